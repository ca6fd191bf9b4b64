package com.lorvetia.doorsxl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvetia.doorsxl.scenes.GameScene;
import com.lorvetia.doorsxl.scenes.MenuScene;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.Constants;
import com.lorvetia.doorsxl.vo.enums.TexturesEnum;

import java.lang.reflect.Field;
import java.time.Duration;

import org.anddev.andengine.entity.scene.Scene;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Plays the game as a person would: starts MainActivity, runs its clock, touches the render view at
 * design points (800x480) and tilts the device.
 */
public class GameDriver {
    public final MainActivity activity;
    private final View view;
    private final Sensor accelerometer;

    private GameDriver(MainActivity activity, Sensor accelerometer) {
        this.activity = activity;
        this.view = activity.findViewById(R.id.xmllayoutRenderSurfaceView);
        this.accelerometer = accelerometer;
    }

    /** Resets the game's static state, starts MainActivity and waits for the main menu. */
    public static GameDriver startToMenu() {
        GameDriver game = start();
        game.idle(3);
        assertTrue(game.scene() instanceof MenuScene);
        return game;
    }

    /** Resets the game's static state and starts MainActivity; the preview shows. */
    public static GameDriver start() {
        TexturesEnum.clearLastTextures();
        Constants.CURRENT_LEVEL = 0;
        Constants.COMPLETED_LEVELS = 0;
        Constants.IS_AD_CLICKED = false;
        Constants.IS_LAST_LEVEL = false;
        Constants.isLevelComplete = false;
        Constants.isNeedRefresh = false;
        Constants.currentStage = null;
        Constants.sceneManager = null;
        Constants.unlockedHintsCount.clear();
        Constants.ACC_X = Constants.ACC_Y = Constants.ACC_Z = 0;
        Constants.IS_SHAKE = false;
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            shadowOf(sensors).addSensor(accelerometer);
        }
        return new GameDriver(Robolectric.buildActivity(MainActivity.class).setup().get(), accelerometer);
    }

    public Scene scene() {
        return activity.getEngine().getScene();
    }

    public GameScene gameScene() {
        return (GameScene) scene();
    }

    public TopRoom room() {
        return (TopRoom) Constants.currentStage;
    }

    /** Runs the game's clock for the given seconds, frame by frame. */
    public void idle(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
    }

    /** Opens a room from the level selector's rule (CURRENT_LEVEL) and waits until it is built. */
    public void playRoom(int level) {
        Constants.CURRENT_LEVEL = level - 1;
        Constants.sceneManager.setGameScreen();
        waitForRoom();
    }

    /** Runs the clock until the current room reports it is built (it is built on a worker thread). */
    public void waitForRoom() {
        long end = System.currentTimeMillis() + 20000;
        while (Constants.currentStage == null || !Constants.currentStage.isLoaded()) {
            assertTrue("room not loaded in time", System.currentTimeMillis() < end);
            idle(0.05);
            SystemClock.sleep(0);
            Thread.yield();
        }
        idle(0.6);
    }

    public void tap(float x, float y) {
        down(x, y);
        up(x, y);
    }

    /** Taps, then lets the game run for a moment. */
    public void tapAndWait(float x, float y, double seconds) {
        tap(x, y);
        idle(seconds);
    }

    public void down(float x, float y) {
        send(MotionEvent.ACTION_DOWN, x, y);
    }

    public void move(float x, float y) {
        send(MotionEvent.ACTION_MOVE, x, y);
    }

    public void up(float x, float y) {
        send(MotionEvent.ACTION_UP, x, y);
    }

    /** A press that slides from one point to another in steps, then lifts. */
    public void drag(float x1, float y1, float x2, float y2, int steps) {
        down(x1, y1);
        for (int i = 1; i <= steps; i++) {
            move(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            idle(0.02);
        }
        up(x2, y2);
    }

    private void send(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                StagePosition.applyH(x), StagePosition.applyV(y), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds the device at the given accelerometer reading (m/s^2) for the given seconds. */
    public void tilt(float x, float y, float z, double seconds) {
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(event);
        idle(seconds);
    }

    /** Reads a private field of the room (or any object) to check what the player sees. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
