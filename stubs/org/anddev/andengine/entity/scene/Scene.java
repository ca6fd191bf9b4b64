// Stand-in for the engine's Scene: root entity holding touch areas and touch listeners; a background is taken and dropped, no drawing.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
    private final List<ITouchArea> mTouchAreas = Collections.synchronizedList(new ArrayList<ITouchArea>());
    private volatile IOnAreaTouchListener mOnAreaTouchListener;
    private volatile IOnSceneTouchListener mOnSceneTouchListener;

    public Scene() {
        super(0, 0);
    }

    /**
     * Both setBackground overloads discard their argument, whereas AndEngine's Scene keeps the
     * background and draws it behind its children every frame.
     */
    public void setBackground(ColorBackground pBackground) {
    }

    public void setBackground(SpriteBackground pBackground) {
    }

    public void registerTouchArea(ITouchArea pTouchArea) {
        mTouchAreas.add(pTouchArea);
    }

    public void unregisterTouchArea(ITouchArea pTouchArea) {
        synchronized (mTouchAreas) {
            for (int i = 0; i < mTouchAreas.size(); i++) {
                if (mTouchAreas.get(i) == pTouchArea) {
                    mTouchAreas.remove(i);
                    return;
                }
            }
        }
    }

    public void clearTouchAreas() {
        mTouchAreas.clear();
    }

    public void setOnAreaTouchListener(IOnAreaTouchListener pListener) {
        mOnAreaTouchListener = pListener;
    }

    public void setOnSceneTouchListener(IOnSceneTouchListener pListener) {
        mOnSceneTouchListener = pListener;
    }

    /**
     * pEvent is in scene coordinates. Every registered area whose shape contains the point, visible
     * or not, goes to the area listener in registration order until a call returns true; if none
     * does, the scene listener gets the event.
     */
    public boolean dispatchTouchEvent(TouchEvent pEvent) {
        for (int i = 0; ; i++) {
            ITouchArea area;
            synchronized (mTouchAreas) {
                if (i >= mTouchAreas.size()) {
                    break;
                }
                area = mTouchAreas.get(i);
            }
            IOnAreaTouchListener listener = mOnAreaTouchListener;
            // With no area listener set, no area receives the touch here, since these areas have
            // no handler of their own; AndEngine first calls the hit area's own onAreaTouched and
            // only then the area listener, so an area can react even without a listener.
            if (listener == null) {
                break;
            }
            if (area instanceof Shape && ((Shape) area).contains(pEvent.getX(), pEvent.getY())) {
                float[] local = ((Shape) area).convertSceneToLocalCoordinates(pEvent.getX(), pEvent.getY());
                if (listener.onAreaTouched(pEvent, area, local[0], local[1])) {
                    return true;
                }
            }
        }
        IOnSceneTouchListener sceneListener = mOnSceneTouchListener;
        return sceneListener != null && sceneListener.onSceneTouchEvent(this, pEvent);
    }

    /** Marks what can receive area touches (every Shape). */
    public interface ITouchArea {
    }

    public interface IOnAreaTouchListener {
        boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX,
                float pTouchAreaLocalY);
    }

    public interface IOnSceneTouchListener {
        boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
    }
}
