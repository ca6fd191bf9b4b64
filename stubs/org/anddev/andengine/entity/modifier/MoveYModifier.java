// Stand-in for the engine's MoveYModifier: moves Y from one value to another (X kept), no drawing.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;

public class MoveYModifier extends BaseEntityModifier {
    private final float mFrom, mTo;

    public MoveYModifier(float pDuration, float pFromY, float pToY) {
        this(pDuration, pFromY, pToY, null);
    }

    public MoveYModifier(float pDuration, float pFromY, float pToY, IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
        mFrom = pFromY;
        mTo = pToY;
    }

    @Override
    protected void apply(IEntity pItem, float pPercentage) {
        Entity entity = (Entity) pItem;
        entity.setPosition(entity.getX(), lerp(mFrom, mTo, pPercentage));
    }
}
