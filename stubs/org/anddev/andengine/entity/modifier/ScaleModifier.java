// Stand-in for the engine's ScaleModifier: scales from one value to another, no drawing.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;

public class ScaleModifier extends BaseEntityModifier {
    private final float mFromX, mToX, mFromY, mToY;

    public ScaleModifier(float pDuration, float pFromScale, float pToScale) {
        this(pDuration, pFromScale, pToScale, pFromScale, pToScale, null);
    }

    public ScaleModifier(float pDuration, float pFromScaleX, float pToScaleX, float pFromScaleY, float pToScaleY,
            IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
        mFromX = pFromScaleX;
        mToX = pToScaleX;
        mFromY = pFromScaleY;
        mToY = pToScaleY;
    }

    @Override
    protected void apply(IEntity pItem, float pPercentage) {
        ((Entity) pItem).setScale(lerp(mFromX, mToX, pPercentage), lerp(mFromY, mToY, pPercentage));
    }
}
