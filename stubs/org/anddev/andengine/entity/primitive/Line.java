// Stand-in for the engine's Line: a segment between two points (position = first point), no drawing.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

/**
 * getX()/getY() is the first point; the second lies at (width, height) from it. Hit tests use the
 * bounding box of the two points, widened by half the line width.
 */
public class Line extends Shape {
    private final float mLineWidth;

    public Line(float pX1, float pY1, float pX2, float pY2) {
        this(pX1, pY1, pX2, pY2, 1);
    }

    public Line(float pX1, float pY1, float pX2, float pY2, float pLineWidth) {
        super(pX1, pY1, pX2 - pX1, pY2 - pY1);
        mLineWidth = pLineWidth;
    }

    /** Moves both end points. */
    public void setPosition(float pX1, float pY1, float pX2, float pY2) {
        setPosition(pX1, pY1);
        applySize(pX2 - pX1, pY2 - pY1);
    }

    @Override
    protected boolean containsLocal(float pX, float pY) {
        float pad = mLineWidth / 2;
        return pX >= Math.min(0, getWidth()) - pad && pX <= Math.max(0, getWidth()) + pad
                && pY >= Math.min(0, getHeight()) - pad && pY <= Math.max(0, getHeight()) + pad;
    }
}
