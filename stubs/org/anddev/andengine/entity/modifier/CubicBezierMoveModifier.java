// Stand-in for the engine's CubicBezierMoveModifier: moves the position along a cubic Bezier curve, no drawing.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/** Starts at point 1, ends exactly at point 4; points 2 and 3 are the control points. */
public class CubicBezierMoveModifier extends BaseEntityModifier {
    private final float mX1, mY1, mX2, mY2, mX3, mY3, mX4, mY4;

    public CubicBezierMoveModifier(float pDuration, float pX1, float pY1, float pX2, float pY2, float pX3, float pY3,
            float pX4, float pY4, IEaseFunction pEaseFunction) {
        super(pDuration, null, pEaseFunction);
        mX1 = pX1;
        mY1 = pY1;
        mX2 = pX2;
        mY2 = pY2;
        mX3 = pX3;
        mY3 = pY3;
        mX4 = pX4;
        mY4 = pY4;
    }

    @Override
    protected void apply(IEntity pItem, float pPercentage) {
        Entity entity = (Entity) pItem;
        if (pPercentage == 1) {
            entity.setPosition(mX4, mY4);
            return;
        }
        float t = pPercentage, u = 1 - t;
        float a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
        entity.setPosition(a * mX1 + b * mX2 + c * mX3 + d * mX4, a * mY1 + b * mY2 + c * mY3 + d * mY4);
    }
}
