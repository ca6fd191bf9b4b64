// Stand-in for the engine's Shape: a sized entity and touch area with hit and collision tests, no drawing.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;

/**
 * The shape covers the local rectangle from (0, 0) to (width, height) (either may be negative, as
 * for a Line). Rotation and scale centres default to its middle and follow size changes until set.
 */
public abstract class Shape extends Entity implements Scene.ITouchArea {
    private float mWidth, mHeight;

    protected Shape(float pX, float pY, float pWidth, float pHeight) {
        super(pX, pY);
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getWidthScaled() {
        return mWidth * getScaleX();
    }

    public float getHeightScaled() {
        return mHeight * getScaleY();
    }

    /** Sets the size without going through overridable setters (subclasses override setSize). */
    protected void applySize(float pWidth, float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    @Override
    protected float getDefaultCenterX() {
        return mWidth / 2;
    }

    @Override
    protected float getDefaultCenterY() {
        return mHeight / 2;
    }

    /**
     * The body is empty and both factors are ignored; in AndEngine the shape keeps these GL source
     * and destination blend factors and applies them when it is drawn.
     */
    public void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction) {
    }

    /** Whether the scene point lies in the shape's rectangle, after all transforms up the tree. */
    public boolean contains(float pX, float pY) {
        float[] p = convertSceneToLocalCoordinates(pX, pY);
        return containsLocal(p[0], p[1]);
    }

    protected boolean containsLocal(float pX, float pY) {
        return pX >= Math.min(0, mWidth) && pX <= Math.max(0, mWidth)
                && pY >= Math.min(0, mHeight) && pY <= Math.max(0, mHeight);
    }

    /** Separating-axis overlap test of the two rectangles in scene coordinates (touching counts). */
    public boolean collidesWith(Shape pOther) {
        float[] a = getSceneCorners();
        float[] b = pOther.getSceneCorners();
        return !hasSeparatingAxis(a, b) && !hasSeparatingAxis(b, a);
    }

    private float[] getSceneCorners() {
        float[] local = {0, 0, mWidth, 0, mWidth, mHeight, 0, mHeight};
        float[] out = new float[8];
        for (int i = 0; i < 8; i += 2) {
            float[] p = convertLocalToSceneCoordinates(local[i], local[i + 1]);
            out[i] = p[0];
            out[i + 1] = p[1];
        }
        return out;
    }

    /** Tests the normals of pPolygon's edges as candidate separating axes. */
    private static boolean hasSeparatingAxis(float[] pPolygon, float[] pOther) {
        for (int i = 0; i < 8; i += 2) {
            int j = (i + 2) % 8;
            float nx = -(pPolygon[j + 1] - pPolygon[i + 1]);
            float ny = pPolygon[j] - pPolygon[i];
            if (nx == 0 && ny == 0) {
                continue; // degenerate edge (zero size): no axis
            }
            float minA = Float.POSITIVE_INFINITY, maxA = Float.NEGATIVE_INFINITY;
            float minB = Float.POSITIVE_INFINITY, maxB = Float.NEGATIVE_INFINITY;
            for (int k = 0; k < 8; k += 2) {
                float pa = pPolygon[k] * nx + pPolygon[k + 1] * ny;
                float pb = pOther[k] * nx + pOther[k + 1] * ny;
                minA = Math.min(minA, pa);
                maxA = Math.max(maxA, pa);
                minB = Math.min(minB, pb);
                maxB = Math.max(maxB, pb);
            }
            if (maxA < minB || maxB < minA) {
                return true;
            }
        }
        return false;
    }
}
