// Stand-in for the engine's EaseBackOut: eases out past the target, then settles back at 1.
package org.anddev.andengine.util.modifier.ease;

/** The usual "back out" curve: 1 + (s+1)(t-1)^3 + s(t-1)^2 with s = 1.70158 (about 10% overshoot). */
public class EaseBackOut implements IEaseFunction {
    private static final float OVERSHOOT = 1.70158f;
    private static final EaseBackOut INSTANCE = new EaseBackOut();

    private EaseBackOut() {
    }

    public static EaseBackOut getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        if (pDuration <= 0 || pSecondsElapsed >= pDuration) {
            return 1;
        }
        float t = pSecondsElapsed / pDuration - 1;
        return t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1;
    }
}
