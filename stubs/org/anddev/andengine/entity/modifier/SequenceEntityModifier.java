// Stand-in for the engine's SequenceEntityModifier: runs its parts one after another, no drawing.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/** Time left over when a part ends goes on to the next part in the same update. */
public class SequenceEntityModifier extends BaseEntityModifier {
    private final IEntityModifier[] mParts;
    private int mIndex;

    public SequenceEntityModifier(IEntityModifier... pParts) {
        super(0, null, null);
        mParts = pParts.clone();
    }

    @Override
    protected void onStart(IEntity pItem) {
    }

    @Override
    protected float advance(float pSeconds, IEntity pItem) {
        float used = 0;
        while (mIndex < mParts.length) {
            IEntityModifier part = mParts[mIndex];
            used += part.onUpdate(Math.max(0, pSeconds - used), pItem);
            if (!part.isFinished()) {
                return used;
            }
            mIndex++;
        }
        markFinished();
        return used;
    }

    @Override
    protected void apply(IEntity pItem, float pPercentage) {
    }

    @Override
    public void reset() {
        super.reset();
        mIndex = 0;
        for (IEntityModifier part : mParts) {
            part.reset();
        }
    }
}
