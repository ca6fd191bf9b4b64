// Stand-in for the engine's Entity: scene-graph node (position, transform, children, modifiers, update handlers), no drawing.
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

/**
 * Position is relative to the parent. The local-to-parent transform is: scale about the scale
 * centre, then rotate (degrees, clockwise on screen) about the rotation centre, then translate by
 * (x, y). Centres default to {@link #getDefaultCenterX()}/{@link #getDefaultCenterY()} (the middle
 * of a shape) until set explicitly.
 * Lists are synchronized (rooms are built on a worker thread while frames run); passes walk them by
 * index with bounds checks and never call game code while holding a list lock.
 */
public class Entity implements IEntity {
    private static final Comparator<Entity> Z_ORDER = new Comparator<Entity>() {
        @Override
        public int compare(Entity a, Entity b) {
            return Integer.compare(a.mZIndex, b.mZIndex);
        }
    };

    private final List<Entity> mChildren = Collections.synchronizedList(new ArrayList<Entity>());
    private final List<IEntityModifier> mModifiers = Collections.synchronizedList(new ArrayList<IEntityModifier>());
    private final List<IUpdateHandler> mUpdateHandlers = Collections.synchronizedList(new ArrayList<IUpdateHandler>());

    private volatile Entity mParent;
    private float mX, mY;
    private boolean mVisible = true;
    private int mZIndex;
    private float mAlpha = 1, mRed = 1, mGreen = 1, mBlue = 1;
    private float mRotation;
    private float mRotationCenterX = Float.NaN, mRotationCenterY = Float.NaN;
    private float mScaleX = 1, mScaleY = 1;
    private float mScaleCenterX = Float.NaN, mScaleCenterY = Float.NaN;

    public Entity(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    // ----- position, visibility, z-index -----

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setPosition(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public void setVisible(boolean pVisible) {
        mVisible = pVisible;
    }

    public int getZIndex() {
        return mZIndex;
    }

    public void setZIndex(int pZIndex) {
        mZIndex = pZIndex;
    }

    // ----- colour -----

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float pAlpha) {
        mAlpha = pAlpha;
    }

    public void setColor(float pRed, float pGreen, float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }

    // ----- rotation and scale -----

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float pRotation) {
        mRotation = pRotation;
    }

    public void setRotationCenter(float pX, float pY) {
        mRotationCenterX = pX;
        mRotationCenterY = pY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public void setScale(float pScaleX, float pScaleY) {
        mScaleX = pScaleX;
        mScaleY = pScaleY;
    }

    public void setScaleCenter(float pX, float pY) {
        mScaleCenterX = pX;
        mScaleCenterY = pY;
    }

    /** Default rotation/scale centre in local coordinates: 0 here, the middle for shapes. */
    protected float getDefaultCenterX() {
        return 0;
    }

    protected float getDefaultCenterY() {
        return 0;
    }

    // ----- coordinates -----

    /** Local point to scene coordinates (through this entity and all its parents). */
    public float[] convertLocalToSceneCoordinates(float pX, float pY) {
        float[] p = {pX, pY};
        for (Entity e = this; e != null; e = e.mParent) {
            e.localToParent(p);
        }
        return p;
    }

    /** Scene point to this entity's local coordinates. */
    public float[] convertSceneToLocalCoordinates(float pX, float pY) {
        float[] p = {pX, pY};
        List<Entity> chain = new ArrayList<Entity>();
        for (Entity e = this; e != null; e = e.mParent) {
            chain.add(e);
        }
        for (int i = chain.size() - 1; i >= 0; i--) {
            chain.get(i).parentToLocal(p);
        }
        return p;
    }

    private void localToParent(float[] p) {
        float scx = Float.isNaN(mScaleCenterX) ? getDefaultCenterX() : mScaleCenterX;
        float scy = Float.isNaN(mScaleCenterY) ? getDefaultCenterY() : mScaleCenterY;
        float x = scx + (p[0] - scx) * mScaleX;
        float y = scy + (p[1] - scy) * mScaleY;
        if (mRotation != 0) {
            float rcx = Float.isNaN(mRotationCenterX) ? getDefaultCenterX() : mRotationCenterX;
            float rcy = Float.isNaN(mRotationCenterY) ? getDefaultCenterY() : mRotationCenterY;
            double a = Math.toRadians(mRotation);
            float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
            float dx = x - rcx, dy = y - rcy;
            x = rcx + dx * cos - dy * sin;
            y = rcy + dx * sin + dy * cos;
        }
        p[0] = x + mX;
        p[1] = y + mY;
    }

    private void parentToLocal(float[] p) {
        float x = p[0] - mX;
        float y = p[1] - mY;
        if (mRotation != 0) {
            float rcx = Float.isNaN(mRotationCenterX) ? getDefaultCenterX() : mRotationCenterX;
            float rcy = Float.isNaN(mRotationCenterY) ? getDefaultCenterY() : mRotationCenterY;
            double a = Math.toRadians(-mRotation);
            float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
            float dx = x - rcx, dy = y - rcy;
            x = rcx + dx * cos - dy * sin;
            y = rcy + dx * sin + dy * cos;
        }
        float scx = Float.isNaN(mScaleCenterX) ? getDefaultCenterX() : mScaleCenterX;
        float scy = Float.isNaN(mScaleCenterY) ? getDefaultCenterY() : mScaleCenterY;
        p[0] = scx + (x - scx) / mScaleX;
        p[1] = scy + (y - scy) / mScaleY;
    }

    // ----- children -----

    public int getChildCount() {
        return mChildren.size();
    }

    /** Attaches at the end; an entity that already has a parent is first detached from it. */
    public void attachChild(IEntity pEntity) {
        Entity child = (Entity) pEntity;
        Entity old = child.mParent;
        if (old != null) {
            old.detachChild(child);
        }
        child.mParent = this;
        mChildren.add(child);
    }

    public boolean detachChild(IEntity pEntity) {
        Entity child = (Entity) pEntity;
        boolean removed = removeByIdentity(mChildren, child) >= 0;
        if (removed && child.mParent == this) {
            child.mParent = null;
        }
        return removed;
    }

    public void detachChildren() {
        synchronized (mChildren) {
            for (Entity child : mChildren) {
                if (child.mParent == this) {
                    child.mParent = null;
                }
            }
            mChildren.clear();
        }
    }

    public boolean detachSelf() {
        Entity parent = mParent;
        return parent != null && parent.detachChild(this);
    }

    /** Stable sort of the children by z-index (the stored value, so getZIndex overrides don't run). */
    public void sortChildren() {
        synchronized (mChildren) {
            Collections.sort(mChildren, Z_ORDER);
        }
    }

    // ----- modifiers and update handlers -----

    @Override
    public void registerEntityModifier(IEntityModifier pEntityModifier) {
        mModifiers.add(pEntityModifier);
    }

    public void clearEntityModifiers() {
        mModifiers.clear();
    }

    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    public void clearUpdateHandlers() {
        mUpdateHandlers.clear();
    }

    /**
     * One frame: the modifiers, then the update handlers, then the children, each by index over the
     * live list, so entries added during the pass run in it and removed ones are skipped.
     */
    public void onUpdate(float pSecondsElapsed) {
        for (int i = 0; ; i++) {
            IEntityModifier modifier = at(mModifiers, i);
            if (modifier == null) {
                break;
            }
            modifier.onUpdate(pSecondsElapsed, this);
            if (modifier.isFinished() && modifier.isRemoveWhenFinished()) {
                int removed = removeByIdentity(mModifiers, modifier);
                if (removed >= 0 && removed <= i) {
                    i--;
                }
            }
        }
        for (int i = 0; ; i++) {
            IUpdateHandler handler = at(mUpdateHandlers, i);
            if (handler == null) {
                break;
            }
            handler.onUpdate(pSecondsElapsed);
        }
        for (int i = 0; ; i++) {
            Entity child = at(mChildren, i);
            if (child == null) {
                break;
            }
            child.onUpdate(pSecondsElapsed);
        }
    }

    private static <T> T at(List<T> pList, int pIndex) {
        synchronized (pList) {
            return pIndex < pList.size() ? pList.get(pIndex) : null;
        }
    }

    private static <T> int removeByIdentity(List<T> pList, T pItem) {
        synchronized (pList) {
            for (int i = 0; i < pList.size(); i++) {
                if (pList.get(i) == pItem) {
                    pList.remove(i);
                    return i;
                }
            }
            return -1;
        }
    }
}
