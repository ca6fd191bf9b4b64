// Stand-in for the engine's MoveModifier: moves the position in a straight line, no drawing.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;

public class MoveModifier extends BaseEntityModifier {
    private final float mFromX, mToX, mFromY, mToY;

    public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
        this(pDuration, pFromX, pToX, pFromY, pToY, null);
    }

    public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY,
            IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
        mFromX = pFromX;
        mToX = pToX;
        mFromY = pFromY;
        mToY = pToY;
    }

    @Override
    protected void apply(IEntity pItem, float pPercentage) {
        ((Entity) pItem).setPosition(lerp(mFromX, mToX, pPercentage), lerp(mFromY, mToY, pPercentage));
    }
}
