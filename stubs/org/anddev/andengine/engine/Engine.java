// Stand-in for the engine's Engine: a frame loop on the main thread's Handler and touch routing to the scene, no drawing.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {
    private static final long FRAME_MS = 16;

    private final EngineOptions mEngineOptions;
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final SoundManager mSoundManager = new SoundManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFrame = this::onFrame;

    private volatile Scene mScene;
    private volatile boolean mRunning;
    private long mLastFrameMs;

    public Engine(EngineOptions pEngineOptions) {
        mEngineOptions = pEngineOptions;
    }

    public void setScene(Scene pScene) {
        mScene = pScene;
    }

    public Scene getScene() {
        return mScene;
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public FontManager getFontManager() {
        return mFontManager;
    }

    public SoundManager getSoundManager() {
        return mSoundManager;
    }

    /**
     * The controller is dropped; AndEngine's Engine keeps it and lets it turn view motion events
     * into touch events, which onTouch does here by itself.
     */
    public void setTouchController(MultiTouchController pTouchController) {
    }

    /** Starts posting frames to the main thread, one about every 16 ms. */
    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mLastFrameMs = SystemClock.uptimeMillis();
        mHandler.postDelayed(mFrame, FRAME_MS);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
    }

    private void onFrame() {
        if (!mRunning) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float seconds = (now - mLastFrameMs) / 1000f;
        mLastFrameMs = now;
        Scene scene = mScene;
        if (scene != null) {
            scene.onUpdate(seconds);
        }
        if (mRunning) {
            mHandler.postDelayed(mFrame, FRAME_MS);
        }
    }

    /**
     * Converts the view's pixel coordinates to camera units and hands the event to the current
     * scene, synchronously. Only the primary pointer counts; a cancel ends the touch as an up.
     */
    public boolean onTouch(View pView, MotionEvent pEvent) {
        Scene scene = mScene;
        if (scene == null) {
            return false;
        }
        int action;
        switch (pEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                action = MotionEvent.ACTION_DOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                action = MotionEvent.ACTION_MOVE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                action = MotionEvent.ACTION_UP;
                break;
            default:
                return true;
        }
        float x = pEvent.getX();
        float y = pEvent.getY();
        Camera camera = mEngineOptions.getCamera();
        if (pView.getWidth() > 0 && pView.getHeight() > 0) {
            x = x * camera.getWidth() / pView.getWidth();
            y = y * camera.getHeight() / pView.getHeight();
        }
        scene.dispatchTouchEvent(new TouchEvent(action, x, y));
        return true;
    }
}
