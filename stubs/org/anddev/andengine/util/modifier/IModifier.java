// Stand-in for the engine's IModifier: something that changes an item over time, updated once per frame.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
    /** Advances by up to pSecondsElapsed; returns the seconds actually used (less once it finishes). */
    float onUpdate(float pSecondsElapsed, T pItem);

    /** Back to the not-started state, so it can run again. */
    void reset();

    boolean isFinished();

    boolean isRemoveWhenFinished();

    /** Whether the owning entity drops it once finished (default true). */
    void setRemoveWhenFinished(boolean pRemoveWhenFinished);
}
