// Stand-in for the engine's particle ScaleModifier: keeps the time span and scale range; nothing runs it.
package org.anddev.andengine.entity.particle.modifier;

public class ScaleModifier {
    private final float mFromTime;
    private final float mToTime;
    private final float mFromScale;
    private final float mToScale;

    public ScaleModifier(float pFromScale, float pToScale, float pFromTime, float pToTime) {
        mFromTime = pFromTime;
        mToTime = pToTime;
        mFromScale = pFromScale;
        mToScale = pToScale;
    }
}
