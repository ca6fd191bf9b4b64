// Stand-in for the engine's LayoutGameActivity: runs the game's load steps in the activity lifecycle and drives the engine, no drawing.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;

public abstract class LayoutGameActivity extends Activity {
    protected Engine mEngine;
    private boolean mGameLoaded;
    private SensorEventListener mAccelerometerListener;

    public abstract Engine onLoadEngine();

    public abstract void onLoadResources();

    public abstract Scene onLoadScene();

    public abstract void onLoadComplete();

    protected abstract int getLayoutID();

    protected abstract int getRenderSurfaceViewID();

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mEngine = onLoadEngine();
        onSetContentView();
    }

    /** Inflates the layout and hands the engine to its render view. */
    protected void onSetContentView() {
        setContentView(getLayoutID());
        RenderSurfaceView view = findViewById(getRenderSurfaceViewID());
        if (view == null) {
            throw new IllegalStateException("No RenderSurfaceView with id " + getRenderSurfaceViewID());
        }
        view.setEngine(mEngine);
    }

    @Override
    protected void onResume() {
        // The game loads and the engine starts on every resume here; the engine's activity waits
        // until the window also has focus.
        super.onResume();
        if (!mGameLoaded) {
            mGameLoaded = true;
            onLoadResources();
            mEngine.setScene(onLoadScene());
            onLoadComplete();
        }
        mEngine.start();
        onResumeGame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseGame();
        mEngine.stop();
    }

    @Override
    protected void onDestroy() {
        // Only the sensor and the engine are stopped here; the engine's activity also interrupts
        // the update thread and calls onUnloadResources.
        super.onDestroy();
        disableAccelerometerSensor();
        mEngine.stop();
    }

    public void onResumeGame() {
    }

    public void onPauseGame() {
    }

    public Engine getEngine() {
        return mEngine;
    }

    /** Registers with Android's accelerometer; returns whether the SensorManager accepted it. */
    public boolean enableAccelerometerSensor(final IAccelerometerListener pListener) {
        // This stub registers its own listener with the SensorManager; the engine's activity
        // passes the listener to the Engine instead.
        disableAccelerometerSensor();
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometerListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent pEvent) {
                if (pEvent.sensor != null && pEvent.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                    return;
                }
                pListener.onAccelerometerChanged(
                        new AccelerometerData(pEvent.values[0], pEvent.values[1], pEvent.values[2]));
            }

            @Override
            public void onAccuracyChanged(Sensor pSensor, int pAccuracy) {
            }
        };
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        return sensorManager.registerListener(mAccelerometerListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void disableAccelerometerSensor() {
        if (mAccelerometerListener != null) {
            SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(mAccelerometerListener);
            mAccelerometerListener = null;
        }
    }
}
