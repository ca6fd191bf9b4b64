// Stand-in for the engine's LoopEntityModifier: repeats a modifier a number of times or for ever, no drawing.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/** Count 1 plays once; without a count it never finishes. Left-over time starts the next round. */
public class LoopEntityModifier extends BaseEntityModifier {
    private static final int FOREVER = -1;

    private final IEntityModifier mModifier;
    private final int mLoopCount;
    private int mLoopsDone;

    public LoopEntityModifier(IEntityModifier pModifier) {
        this(pModifier, FOREVER);
    }

    public LoopEntityModifier(IEntityModifier pModifier, int pLoopCount) {
        super(0, null, null);
        mModifier = pModifier;
        mLoopCount = pLoopCount;
    }

    @Override
    protected void onStart(IEntity pItem) {
    }

    @Override
    protected float advance(float pSeconds, IEntity pItem) {
        float used = 0;
        while (true) {
            float round = mModifier.onUpdate(Math.max(0, pSeconds - used), pItem);
            used += round;
            if (!mModifier.isFinished()) {
                return used;
            }
            mLoopsDone++;
            if (mLoopCount != FOREVER && mLoopsDone >= mLoopCount) {
                markFinished();
                return used;
            }
            mModifier.reset();
            if (round <= 0 || pSeconds - used <= 0) {
                return used; // the next round starts on the next update
            }
        }
    }

    @Override
    protected void apply(IEntity pItem, float pPercentage) {
    }

    @Override
    public void reset() {
        super.reset();
        mLoopsDone = 0;
        mModifier.reset();
    }
}
