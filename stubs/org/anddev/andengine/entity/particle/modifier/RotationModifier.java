// Stand-in for the engine's particle RotationModifier: keeps the time span and rotation range; nothing runs it.
package org.anddev.andengine.entity.particle.modifier;

public class RotationModifier {
    private final float mFromTime;
    private final float mToTime;
    private final float mFromRotation;
    private final float mToRotation;

    public RotationModifier(float pFromRotation, float pToRotation, float pFromTime, float pToTime) {
        mFromTime = pFromTime;
        mToTime = pToTime;
        mFromRotation = pFromRotation;
        mToRotation = pToRotation;
    }
}
