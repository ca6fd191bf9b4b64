// Stand-in for the engine's ColorInitializer: keeps the start colour; nothing runs it.
package org.anddev.andengine.entity.particle.initializer;

public class ColorInitializer {
    private final float mRed;
    private final float mGreen;
    private final float mBlue;

    public ColorInitializer(float pRed, float pGreen, float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }
}
