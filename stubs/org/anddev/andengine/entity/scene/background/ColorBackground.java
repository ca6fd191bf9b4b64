// Stand-in for the engine's ColorBackground: stores a clear colour, no drawing.
package org.anddev.andengine.entity.scene.background;

public class ColorBackground {
    private final float mRed, mGreen, mBlue;

    public ColorBackground(float pRed, float pGreen, float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }
}
