// Stand-in for the engine's particle ColorModifier: keeps the time span and colour ranges; nothing runs it.
package org.anddev.andengine.entity.particle.modifier;

public class ColorModifier {
    private final float mFromTime;
    private final float mToTime;
    private final float mFromRed;
    private final float mToRed;
    private final float mFromGreen;
    private final float mToGreen;
    private final float mFromBlue;
    private final float mToBlue;

    public ColorModifier(float pFromRed, float pToRed, float pFromGreen, float pToGreen,
            float pFromBlue, float pToBlue, float pFromTime, float pToTime) {
        mFromTime = pFromTime;
        mToTime = pToTime;
        mFromRed = pFromRed;
        mToRed = pToRed;
        mFromGreen = pFromGreen;
        mToGreen = pToGreen;
        mFromBlue = pFromBlue;
        mToBlue = pToBlue;
    }
}
