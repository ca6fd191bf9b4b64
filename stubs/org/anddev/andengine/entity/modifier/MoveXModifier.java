// Stand-in for the engine's MoveXModifier: moves X from one value to another (Y kept), no drawing.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class MoveXModifier extends BaseEntityModifier {
    private final float mFrom, mTo;

    public MoveXModifier(float pDuration, float pFromX, float pToX) {
        this(pDuration, pFromX, pToX, null, null);
    }

    public MoveXModifier(float pDuration, float pFromX, float pToX, IEntityModifierListener pListener) {
        this(pDuration, pFromX, pToX, pListener, null);
    }

    public MoveXModifier(float pDuration, float pFromX, float pToX, IEaseFunction pEaseFunction) {
        this(pDuration, pFromX, pToX, null, pEaseFunction);
    }

    private MoveXModifier(float pDuration, float pFromX, float pToX, IEntityModifierListener pListener,
            IEaseFunction pEaseFunction) {
        super(pDuration, pListener, pEaseFunction);
        mFrom = pFromX;
        mTo = pToX;
    }

    @Override
    protected void apply(IEntity pItem, float pPercentage) {
        Entity entity = (Entity) pItem;
        entity.setPosition(lerp(mFrom, mTo, pPercentage), entity.getY());
    }
}
