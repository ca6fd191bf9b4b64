// Stand-in helper (not a published engine type here): shared timing of the entity modifiers, no drawing.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Runs over a duration in seconds. The first update applies the start value and then calls
 * onModifierStarted; the update that reaches the end applies exactly the end value and then calls
 * onModifierFinished, once. Time beyond the end is not used and is reported to the caller.
 */
public abstract class BaseEntityModifier implements IEntityModifier {
    private final float mDuration;
    private final IEaseFunction mEaseFunction;
    private final IEntityModifierListener mListener;
    private float mElapsed;
    private boolean mStarted, mFinished, mRemoveWhenFinished = true;

    protected BaseEntityModifier(float pDuration, IEntityModifierListener pListener, IEaseFunction pEaseFunction) {
        mDuration = pDuration;
        mListener = pListener;
        mEaseFunction = pEaseFunction == null ? IEaseFunction.DEFAULT : pEaseFunction;
    }

    @Override
    public final float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        float seconds = Math.max(0, pSecondsElapsed);
        if (!mStarted) {
            mStarted = true;
            onStart(pItem);
            if (mListener != null) {
                mListener.onModifierStarted(this, pItem);
            }
        }
        float used = advance(seconds, pItem);
        if (mFinished && mListener != null) {
            mListener.onModifierFinished(this, pItem);
        }
        return used;
    }

    /** Called on the first update: applies the start value. */
    protected void onStart(IEntity pItem) {
        apply(pItem, 0);
    }

    /** Advances time; returns the seconds used and calls markFinished() at the end. */
    protected float advance(float pSeconds, IEntity pItem) {
        float left = mDuration - mElapsed;
        if (pSeconds >= left) {
            mElapsed = mDuration;
            apply(pItem, 1);
            markFinished();
            return Math.max(0, left);
        }
        mElapsed += pSeconds;
        apply(pItem, mEaseFunction.getPercentage(mElapsed, mDuration));
        return pSeconds;
    }

    /** Sets the modified value for the (eased) progress; 0 is the start, 1 exactly the end. */
    protected abstract void apply(IEntity pItem, float pPercentage);

    protected final void markFinished() {
        mFinished = true;
    }

    /** Linear interpolation that returns exactly pTo at 1. */
    protected static float lerp(float pFrom, float pTo, float pPercentage) {
        return pPercentage == 1 ? pTo : pFrom + (pTo - pFrom) * pPercentage;
    }

    @Override
    public void reset() {
        mElapsed = 0;
        mStarted = false;
        mFinished = false;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public boolean isRemoveWhenFinished() {
        return mRemoveWhenFinished;
    }

    @Override
    public void setRemoveWhenFinished(boolean pRemoveWhenFinished) {
        mRemoveWhenFinished = pRemoveWhenFinished;
    }
}
