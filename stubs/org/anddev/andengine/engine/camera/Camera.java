// Stand-in for the engine's Camera: keeps the visible area's size, no drawing.
package org.anddev.andengine.engine.camera;

public class Camera {
    private final float mWidth;
    private final float mHeight;

    /**
     * pX, pY dropped; AndEngine's Camera keeps them.
     */
    public Camera(float pX, float pY, float pWidth, float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}
