// Stand-in for the engine's DelayModifier: waits for its duration, changes nothing, no drawing.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class DelayModifier extends BaseEntityModifier {
    public DelayModifier(float pDuration) {
        this(pDuration, null);
    }

    public DelayModifier(float pDuration, IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
    }

    @Override
    protected void apply(IEntity pItem, float pPercentage) {
    }
}
