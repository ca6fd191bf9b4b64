// Stand-in for the engine's PathModifier: moves the position along a polyline, no drawing.
package org.anddev.andengine.entity.modifier;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;

/** Constant speed: the time on each segment is proportional to its length. */
public class PathModifier extends BaseEntityModifier {
    private final float[] mXs, mYs;

    public PathModifier(float pDuration, Path pPath, IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
        // Zero or one point is accepted here and handled later in apply, while AndEngine's
        // PathModifier rejects a path with fewer than two waypoints by throwing an
        // IllegalArgumentException.
        int n = pPath.mPoints.size();
        mXs = new float[n];
        mYs = new float[n];
        for (int i = 0; i < n; i++) {
            mXs[i] = pPath.mPoints.get(i)[0];
            mYs[i] = pPath.mPoints.get(i)[1];
        }
    }

    @Override
    protected void apply(IEntity pItem, float pPercentage) {
        int n = mXs.length;
        if (n == 0) {
            return;
        }
        Entity entity = (Entity) pItem;
        if (pPercentage >= 1) {
            entity.setPosition(mXs[n - 1], mYs[n - 1]);
            return;
        }
        float total = 0;
        for (int i = 1; i < n; i++) {
            total += segmentLength(i);
        }
        float distance = Math.max(0, pPercentage) * total;
        for (int i = 1; i < n; i++) {
            float length = segmentLength(i);
            if (distance <= length && length > 0) {
                float t = distance / length;
                entity.setPosition(mXs[i - 1] + (mXs[i] - mXs[i - 1]) * t, mYs[i - 1] + (mYs[i] - mYs[i - 1]) * t);
                return;
            }
            distance -= length;
        }
        entity.setPosition(mXs[0], mYs[0]); // zero-length path: stays on the first point
    }

    private float segmentLength(int pEnd) {
        return (float) Math.hypot(mXs[pEnd] - mXs[pEnd - 1], mYs[pEnd] - mYs[pEnd - 1]);
    }

    /** The points of a path, added in order with {@link #to(float, float)}. */
    public static class Path {
        private final List<float[]> mPoints;

        public Path(int pPointCount) {
            mPoints = new ArrayList<float[]>(pPointCount);
        }

        public Path to(float pX, float pY) {
            mPoints.add(new float[] {pX, pY});
            return this;
        }
    }
}
