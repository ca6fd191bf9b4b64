// Stand-in for the engine's TouchEvent: a touch action at a point in scene coordinates.
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

/** pAction is MotionEvent.ACTION_DOWN, ACTION_MOVE or ACTION_UP; ACTION_CANCEL counts as up. */
public class TouchEvent {
    private final int mAction;
    private final float mX, mY;

    public TouchEvent(int pAction, float pX, float pY) {
        mAction = pAction;
        mX = pX;
        mY = pY;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public boolean isActionDown() {
        return mAction == MotionEvent.ACTION_DOWN;
    }

    public boolean isActionMove() {
        return mAction == MotionEvent.ACTION_MOVE;
    }

    public boolean isActionUp() {
        // ACTION_CANCEL also counts as up in this stub; the engine's isActionUp matches ACTION_UP
        // only and reports cancel separately.
        return mAction == MotionEvent.ACTION_UP || mAction == MotionEvent.ACTION_CANCEL;
    }
}
