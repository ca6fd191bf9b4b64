// Stand-in for the engine's AlphaModifier: fades the alpha from one value to another, no drawing.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;

public class AlphaModifier extends BaseEntityModifier {
    private final float mFrom, mTo;

    public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) {
        this(pDuration, pFromAlpha, pToAlpha, null);
    }

    public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha, IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
        mFrom = pFromAlpha;
        mTo = pToAlpha;
    }

    @Override
    protected void apply(IEntity pItem, float pPercentage) {
        ((Entity) pItem).setAlpha(lerp(mFrom, mTo, pPercentage));
    }
}
