// Stand-in for the engine's RotationModifier: turns the rotation (degrees) from one value to another, no drawing.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;

public class RotationModifier extends BaseEntityModifier {
    private final float mFrom, mTo;

    public RotationModifier(float pDuration, float pFromRotation, float pToRotation) {
        this(pDuration, pFromRotation, pToRotation, null);
    }

    public RotationModifier(float pDuration, float pFromRotation, float pToRotation, IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
        mFrom = pFromRotation;
        mTo = pToRotation;
    }

    @Override
    protected void apply(IEntity pItem, float pPercentage) {
        ((Entity) pItem).setRotation(lerp(mFrom, mTo, pPercentage));
    }
}
