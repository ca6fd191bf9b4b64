// Stand-in for the engine's ColorBackground: takes a clear colour and keeps none of it, no drawing.
package org.anddev.andengine.entity.scene.background;

public class ColorBackground {
    public ColorBackground(float pRed, float pGreen, float pBlue) {
    }
}
