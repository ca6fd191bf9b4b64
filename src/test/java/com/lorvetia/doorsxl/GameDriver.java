/*
 * Drives MainActivity under Robolectric. start clears the static game state, builds the activity
 * and keeps its render view and an accelerometer. Later calls move the main looper's clock, send
 * touch events to that view and pass sensor events to the registered listeners. Points are given
 * in design coordinates and scaled by StagePosition before they are sent. Most helpers end by
 * running the clock, because the game reacts to touches and runs its modifiers only as time
 * passes. Private fields of game objects are read by reflection to check what the player would
 * see.
 */
package com.lorvetia.doorsxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.lorvetia.doorsxl.objects.Door;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.scenes.GameScene;
import com.lorvetia.doorsxl.scenes.MenuScene;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.Constants;
import com.lorvetia.doorsxl.vo.enums.TexturesEnum;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.entity.IEntity;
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
    /** One frame of the game's clock (16 ms); some rooms count frames. */
    public static final double FRAME = 0.016;
    /** Design y of the inventory slots, top to bottom; they all sit at design x 34. */
    private static final float[] SLOT_Y = {102, 172, 239, 307, 376};

    /**
     * Public so that tests can press dialog buttons, check started activities and read
     * preferences.
     */
    public final MainActivity activity;
    private final View view;
    /**
     * The same sensor object is used for every tilt event, so events match the sensor the game
     * listens to.
     */
    private final Sensor accelerometer;

    private GameDriver(MainActivity activity, Sensor accelerometer) {
        this.activity = activity;
        // Touches go to this view, found by its layout id, and not to the activity.
        this.view = activity.findViewById(R.id.xmllayoutRenderSurfaceView);
        this.accelerometer = accelerometer;
    }

    /** Resets the game's static state, starts MainActivity and waits for the main menu. */
    public static GameDriver startToMenu() {
        GameDriver game = start();
        // Three seconds cover the 2 s preview delay and the switch to the menu.
        game.idle(3);
        assertTrue(game.scene() instanceof MenuScene);
        return game;
    }

    /** Resets the game's static state and starts MainActivity; the preview shows. */
    public static GameDriver start() {
        // Constants and TexturesEnum hold static state that an earlier test in the same run may
        // have left, so progress, flags, the current room, the scene manager, the hint counts and
        // the sensor readings are cleared before each start.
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
        // The default SensorManager may offer no accelerometer; one is then made and registered,
        // so that the game can listen and tilt has a sensor to report for.
        if (accelerometer == null) {
            accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            shadowOf(sensors).addSensor(accelerometer);
        }
        // setup creates, starts and resumes the activity, so the engine and the preview exist when
        // this returns.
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
        // The time is rounded to whole milliseconds, so FRAME runs 16 ms of clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
    }

    /** Opens a room from the level selector's rule (CURRENT_LEVEL) and waits until it is built. */
    public void playRoom(int level) {
        // CURRENT_LEVEL counts from 0, so playRoom(9) sets 8. The scene manager in Constants must
        // already be set by the activity.
        Constants.CURRENT_LEVEL = level - 1;
        Constants.sceneManager.setGameScreen();
        waitForRoom();
    }

    /** Runs the clock until the current room reports it is built (it is built on a worker thread). */
    public void waitForRoom() {
        // A wall-clock limit of 20 s, because the room is built on another thread that the looper
        // clock does not drive.
        long end = System.currentTimeMillis() + 20000;
        while (Constants.currentStage == null || !Constants.currentStage.isLoaded()) {
            assertTrue("room not loaded in time", System.currentTimeMillis() < end);
            // Each pass delivers 50 ms of posted work, then sleeps and yields so the building
            // thread gets time to run.
            idle(0.05);
            SystemClock.sleep(0);
            Thread.yield();
        }
        // A further 0.6 s after the load, so every test starts at the same point in time after the
        // room is built.
        idle(0.6);
    }

    public void tap(float x, float y) {
        // Press and release are sent back to back, with no clock run between them.
        down(x, y);
        up(x, y);
    }

    /** Taps, then lets the game run for a moment. */
    public void tapAndWait(float x, float y, double seconds) {
        tap(x, y);
        idle(seconds);
    }

    /** Taps the same point the given number of times, with no clock run between the taps. */
    public void tapTimes(float x, float y, int times) {
        for (int i = 0; i < times; i++) {
            tap(x, y);
        }
    }

    /** Taps the same point the given number of times, each tap followed by the given seconds. */
    public void tapTimes(float x, float y, int times, double seconds) {
        for (int i = 0; i < times; i++) {
            tapAndWait(x, y, seconds);
        }
    }

    /** A tap that runs the clock 0.05 s after the press and again 0.05 s after the release. */
    public void tapSlowly(float x, float y) {
        down(x, y);
        idle(0.05);
        up(x, y);
        idle(0.05);
    }

    /** Slow taps (see tapSlowly) on the same point the given number of times. */
    public void tapSlowlyTimes(float x, float y, int times) {
        for (int i = 0; i < times; i++) {
            tapSlowly(x, y);
        }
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
            // Step i goes i/steps of the way: with 4 steps from x 100 to 300 the moves are at 150,
            // 200, 250 and 300, so the last move already lands on the end point.
            move(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            // Each step runs 20 ms of clock, so a drag of n steps takes n times 20 ms of game
            // time.
            idle(0.02);
        }
        up(x2, y2);
    }

    private void send(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with one pointer and no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                StagePosition.applyH(x), StagePosition.applyV(y), 0);
        view.dispatchTouchEvent(event);
        // MotionEvent objects come from a pool; this one goes back to it once dispatchTouchEvent
        // has returned.
        event.recycle();
    }

    /** Runs the clock frame by frame until the condition holds; fails after maxFrames frames. */
    public void runUntil(BooleanSupplier done, int maxFrames) {
        // The condition is checked before each frame, so if it already holds no frame runs; the
        // final assert reads it again after the last frame.
        for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++) {
            idle(FRAME);
        }
        assertTrue("condition not reached in " + maxFrames + " frames", done.getAsBoolean());
    }

    /** Takes the item at a point, checks its big preview shows and taps the preview to send it to the next slot. */
    public void pickUp(float x, float y) {
        tapAndWait(x, y, 0.1);
        // itemPreview is the inventory's big picture of the taken item, read by reflection.
        assertTrue("item preview shown", ((StageSprite) field(gameScene().getInventory(), "itemPreview")).isVisible());
        takePreview(0.7);
    }

    /** Taps the big item preview at (435, 240), which sends the item to its slot, then runs the clock. */
    public void takePreview(double seconds) {
        tapAndWait(435, 240, seconds);
    }

    /** Selects the item in the given inventory slot (0 is the top one) and waits 0.1 s. */
    public void selectSlot(int slot) {
        // Slots 0 to 4 only; a larger index throws ArrayIndexOutOfBoundsException.
        tapAndWait(34, SLOT_Y[slot], 0.1);
    }

    /** Selects the item in the given slot, touches the point with it and checks the selection frame is gone. */
    public void useItem(int slot, float x, float y) {
        selectSlot(slot);
        tapAndWait(x, y, 0.1);
        // The selection frame being hidden after the touch is what counts as the item having been
        // used.
        assertFalse("item used", ((StageSprite) field(gameScene().getInventory(), "selectRect")).isVisible());
    }

    /** Taps the unzoom button (34, 443) back to the room's main view and waits 0.1 s. */
    public void unzoom() {
        tapAndWait(34, 443, 0.1);
    }

    /** Unzooms with a slow tap (see tapSlowly) and then waits 0.1 s. */
    public void unzoomSlowly() {
        tapSlowly(34, 443);
        idle(0.1);
    }

    /** Checks that both door leaves of the current room are open. */
    public void assertDoorsOpen() {
        assertTrue("left door open", ((Door) field(room(), "leftDoor")).isOpen());
        assertTrue("right door open", ((Door) field(room(), "rightDoor")).isOpen());
    }

    /** Taps the open doorway, runs the clock for the fade, then checks the next room as waitForNextRoom does. */
    public void enterNextRoom(float doorX, float doorY, double fadeSeconds, int level,
            Class<? extends TopRoom> nextRoom) {
        tapAndWait(doorX, doorY, fadeSeconds);
        waitForNextRoom(level, nextRoom);
    }

    /** Waits until the next room is built and checks it is the given room class at the given CURRENT_LEVEL. */
    public void waitForNextRoom(int level, Class<? extends TopRoom> nextRoom) {
        waitForRoom();
        assertEquals("CURRENT_LEVEL", level, Constants.CURRENT_LEVEL.intValue());
        // isInstance also accepts a subclass of the given room class.
        assertTrue("next room is " + nextRoom.getSimpleName(), nextRoom.isInstance(Constants.currentStage));
        assertTrue("next room loaded", Constants.currentStage.isLoaded());
    }

    /** Holds the device at the given accelerometer reading (m/s^2) for the given seconds. */
    public void tilt(float x, float y, float z, double seconds) {
        // The readings are x, y and z, in that order, for the accelerometer kept at start.
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The event reaches every listener registered with the application's sensor manager, then
        // the clock runs so the game can act on it.
        shadowOf(sensors).sendSensorEventToListeners(event);
        idle(seconds);
    }

    /** Reads a private field of the room (or any object) to check what the player sees. */
    public static <T> T field(Object owner, String name) {
        return field(owner.getClass(), owner, name);
    }

    /** Reads a private static field, such as what the game registered with a stand-in. */
    public static <T> T staticField(Class<?> owner, String name) {
        return field(owner, null, name);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> type, Object owner, String name) {
        // Climbs from the given class to its superclasses, so fields declared in a base class such
        // as TopRoom are found; the first class that declares the name wins, so a field of the
        // same name in a subclass hides the one above it.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // owner is null for a static field. The cast is unchecked, so a wrong T fails only
                // where the caller uses the value.
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // Reached when no class in the chain declares the name; an AssertionError fails the test
        // with the field's name.
        throw new AssertionError("no field " + name);
    }

    /** Reads a sprite field of the room (or any object). */
    public static StageSprite sprite(Object owner, String name) {
        return field(owner, name);
    }

    /** Whether the entity in the given field of the room (or any object) is visible. */
    public static boolean visible(Object owner, String name) {
        // The type witness makes T IEntity; without it T would be Object, and isVisible would not
        // compile.
        return GameDriver.<IEntity>field(owner, name).isVisible();
    }
}
