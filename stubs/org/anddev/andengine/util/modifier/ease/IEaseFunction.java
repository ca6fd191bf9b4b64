// Stand-in for the engine's IEaseFunction: maps elapsed time to animation progress.
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {
    /** Linear progress. */
    IEaseFunction DEFAULT = new IEaseFunction() {
        @Override
        public float getPercentage(float pSecondsElapsed, float pDuration) {
            return pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
        }
    };

    /** Progress for the elapsed time: 0 at the start, 1 at the end (may leave 0..1 in between). */
    float getPercentage(float pSecondsElapsed, float pDuration);
}
