/*
 * Runs the game inside an AndEngine layout activity and wires it to the device, the ad SDK and the
 * rest of the game through static fields on Constants. onLoadEngine sizes the camera to the
 * display and publishes the context, resources, engine, texture manager and audio manager. It also
 * prepares saves, localized text, the SceneManager, ads and the compass sensors. AndEngine then
 * calls onLoadResources, onLoadScene and onLoadComplete, and the last of these hands control to
 * the SceneManager's preview screen. Sensor callbacks write the accelerometer axes, a shake flag
 * and a compass heading back into Constants for game code to poll. Public methods show dialogs and
 * ads, open store pages and share text; dialog and interstitial requests are posted to the UI
 * thread.
 */
package com.lorvetia.doorsxl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.lorvetia.doorsxl.scenes.SceneManager;
import com.lorvetia.doorsxl.utils.LocaleData;
import com.lorvetia.doorsxl.utils.Saver;
import com.lorvetia.doorsxl.vo.Constants;
import com.lorvetia.doorsxl.vo.enums.FontsEnum;
import com.lorvetia.doorsxl.vo.enums.SoundsEnum;
import com.lorvetia.doorsxl.vo.enums.TexturesEnum;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.LayoutGameActivity;

/**
 * Implements both AndEngine's accelerometer listener, used for shake detection, and the platform
 * SensorEventListener, used for the compass, so two independent sensor paths feed this one object.
 */
public class MainActivity extends LayoutGameActivity implements IAccelerometerListener, SensorEventListener {


    private final String TAG = MainActivity.class.getSimpleName();

    private Camera mCamera;
    private SceneManager sceneManager;
    private Scene mScene;
    /**
     * Time in milliseconds of the last shake sample. Starting at 0 makes the first sample's
     * timeDiff the whole epoch time, so its speed comes out near zero and no shake is reported.
     */
    private long lastShakeTime;
    /**
     * Axis values kept from the previous shake sample, compared against the next one.
     */
    private float lastShakeX;
    private float lastShakeY;
    private float lastShakeZ;
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog; they only need to differ from
     * each other.
     */
    public static final int EXIT_DIALOG = 228;
    public static final int WHEN_NEW_LEVELS = 1488;
    public static final int VIDEO_NOT_READY = 734;

    private CharSequence[] shareWays = new CharSequence[]{"SMS"};

    /**
     * Sensors used for the compass heading; they are registered in onResume and unregistered in
     * onPause.
     */
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagnetometer;

    static final float ALPHA = 0.25f;

    /**
     * Latest raw readings from each sensor, copied in onSensorChanged. The flags stay false until
     * that sensor has reported once, so no heading is computed from a half-filled pair.
     */
    private float[] mLastAccelerometer = new float[3];
    private float[] mLastMagnetometer = new float[3];
    private boolean mLastAccelerometerSet = false;
    private boolean mLastMagnetometerSet = false;

    /**
     * Scratch outputs reused on every event: a 3x3 rotation matrix, and azimuth, pitch and roll in
     * radians.
     */
    private float[] mR = new float[9];
    private float[] mOrientation = new float[3];
    private float mCurrentDegree = 0f;

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // The fullscreen window flag is applied only on API levels below 16.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        hideSystemBars();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideSystemBars();
    }

    @Override
    public Engine onLoadEngine() {

        Resources res = getResources();

        // The camera, the resolution policy and the stage scales below are all built from these
        // display pixel sizes.
        Constants.CAMERA_HEIGHT = res.getDisplayMetrics().heightPixels;
        Constants.CAMERA_WIDTH = res.getDisplayMetrics().widthPixels;

        // Other classes read these statics, so they are assigned before SceneManager.init and
        // before the resource enums are loaded.
        Constants.defaultContext = this;
        Constants.defaultResources = res;

        lastShakeTime = 0;

        // Saver is given its private preferences store before loadLastLevel runs.
        Saver.setSharedPreferences(getSharedPreferences(Saver.PREF_NAME, Context.MODE_PRIVATE));

        Saver.loadLastLevel();

        LocaleData.initTitles();

        // Scale from stage units to screen pixels per axis; for example, a 1920-pixel-wide display
        // over a stage width of 960 gives an X scale of 2.
        Constants.STAGE_SCALE_Y = Constants.CAMERA_HEIGHT / Constants.STAGE_HEIGHT;
        Constants.STAGE_SCALE_X = Constants.CAMERA_WIDTH / Constants.STAGE_WIDTH;

        this.mCamera = new Camera(0, 0, Constants.CAMERA_WIDTH, Constants.CAMERA_HEIGHT);

        // The camera spans the whole display, so the ratio policy keeps the surface at the
        // display's own aspect ratio.
        RatioResolutionPolicy ratioResolutionPolicy =
                new RatioResolutionPolicy(Constants.CAMERA_WIDTH, Constants.CAMERA_HEIGHT);
        EngineOptions engineOptionsMain = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, ratioResolutionPolicy, mCamera);
        engineOptionsMain.setNeedsMusic(true);
        engineOptionsMain.setNeedsSound(true);

        // Touch events are handled on the engine's update thread, so touch handlers run in step
        // with scene updates instead of on the UI thread.
        engineOptionsMain.getTouchOptions().setRunOnUpdateThread(true);
        engineOptionsMain.getRenderOptions().disableExtensionVertexBufferObjects();
        SceneManager.init(this);

        this.sceneManager = SceneManager.getManager();

        Constants.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        Engine engine = new Engine(engineOptionsMain);

        // If MultiTouchController throws MultiTouchException, the engine keeps its default touch
        // controller and IS_MULTI_TOUCH is not set to true.
        try {
            engine.setTouchController(new MultiTouchController());

            Constants.IS_MULTI_TOUCH = true;
        } catch (MultiTouchException e) {
        }

        // =========================================================
        // Appodeal initialization
        // =========================================================

        Appodeal.disableNetwork(this, "amazon_ads");
        // These exclusions are made before Appodeal.initialize, so the initialization that follows
        // runs without these networks.
        Appodeal.disableNetwork(this, "openx");
        Appodeal.disableNetwork(this, "smaato");
        Appodeal.disableNetwork(this, "startapp");
        Appodeal.disableNetwork(this, "avocarrot");
        Appodeal.disableNetwork(this, "pubnative");
        Appodeal.disableNetwork(this, "inner-active");
        Appodeal.disableNetwork(this, "inmobi");

        // Interstitials and the rewarded videos that open hints are requested here.
        Appodeal.initialize(this, "YOUR_APPODEAL_APP_KEY", Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO);

        initCompassData();

        // Published so that resource loading and scenes elsewhere can reach the engine and its
        // texture manager.
        Constants.textureManager = engine.getTextureManager();
        Constants.defaultEngine = engine;

        return engine;
    }

    private void initCompassData(){
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // The gyroscope flag is true if either a default gyroscope sensor exists or the package
        // manager reports the gyroscope feature; the feature check runs only when the sensor
        // lookup finds none.
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
            Constants.IS_GYROSCOPE_EXIST  = true;
        } else
        {
            Constants.IS_GYROSCOPE_EXIST  = false;
        }
        if(!Constants.IS_GYROSCOPE_EXIST ) {
            Constants.IS_GYROSCOPE_EXIST = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
        }
    }

    @Override
    public void onLoadResources() {
        // Loads textures, sounds and fonts after onLoadEngine has set Constants.textureManager and
        // the engine.
        TexturesEnum.init();
        SoundsEnum.init();
        FontsEnum.init();
    }

    /**
     * Callers may be on the engine's update thread, and showDialog has to run on the UI thread.
     * The request is dropped if the activity is already finishing.
     */
    public void showGameDialog(final int id){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()) {
                    showDialog(id);
                }
            }
        });
    }

    /**
     * Any failure to open the store page, such as no app handling the market URI, is swallowed.
     */
    public void downloadMansion(){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorvetia.escapemansion")));
        } catch (Exception e){
        }
    }

    /**
     * Despite the name, this sends plain text through a chooser, so any app that accepts
     * ACTION_SEND with text/plain can be picked.
     */
    public void shareWithSms(){

        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // When the task is reset from the launcher, the activity opened for sharing is cleared
        // from it.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "More Fun");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! \n\nI'm playing 100 Doors XL! It's really cool and i think you would like it! \n\nhttps://play.google.com/store/apps/details?id=com.lorvetia.doorsxl");

        startActivity(Intent.createChooser(sendIntent, "How do you want to share?"));
    }

    public void rateGame(){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorvetia.doorsxl")));
        } catch (Exception e){
        }
    }

    /**
     * The Activity caches each dialog after the first showDialog for its id, so each builder runs
     * once per id. Ids not listed here produce null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog;

        switch (id) {
            case EXIT_DIALOG:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(LocaleData.EXIT_TITLE)
                        .setMessage(LocaleData.EXIT_MSG)
                        .setPositiveButton(LocaleData.EXIT_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        })
                        .setNegativeButton(LocaleData.EXIT_CANCEL, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                break;

            case WHEN_NEW_LEVELS:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(LocaleData.END_TITLE)
                        .setMessage(LocaleData.END_MOVE_LEVELS_MSG)
                        .setPositiveButton(LocaleData.RATE_OK, new DialogInterface.OnClickListener() {
                            // Opens the game's own store page, the same action as rateGame.
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorvetia.doorsxl")));
                                } catch (Exception e){
                                }
                            }
                        })
                        .setNegativeButton(LocaleData.END_TELL_FRIENDS, new DialogInterface.OnClickListener() {
                            // The dialog is dismissed before the share chooser opens, and any
                            // exception from either step is swallowed.
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                    shareWithSms();
                                } catch (Exception e){
                                }
                            }
                        })
                        .create();
                break;

            case VIDEO_NOT_READY:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(LocaleData.VNR_TITLE)
                        .setMessage(LocaleData.VNR_MSG)
                        .setNeutralButton(LocaleData.VNR_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                break;

            default:
                dialog = null;
                break;
        }

        return dialog;
    }

    @Override
    public Scene onLoadScene() {

        // A plain black scene is given to the engine as the first scene; onLoadComplete then lets
        // the SceneManager switch to the preview screen.
        this.mScene = new Scene();

        ColorBackground colorBackground = new ColorBackground(0, 0, 0);

        mScene.setBackground(colorBackground);

        return mScene;
    }

    @Override
    public void onLoadComplete() {


        // Constants.sceneManager is assigned only if setPreviewScreen returns normally. An
        // exception is swallowed and leaves that field as it was.
        try {
            sceneManager.setPreviewScreen();
            Constants.sceneManager = sceneManager;
        } catch (final Exception e) {
        }
    }

    /**
     * Shows an interstitial only when one is already loaded; otherwise the call does nothing.
     * Constants.defaultContext is this activity, set in onLoadEngine.
     */
    public void displayInterstitialAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show(Constants.defaultContext, Appodeal.INTERSTITIAL);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemBars();
        // Compass listeners are live only between onResume and onPause, at the game sensor rate.
        mSensorManager.registerListener(this, mAccelerometer,
                SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, mMagnetometer,
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onResumeGame() {
        super.onResumeGame();
        // AndEngine's own accelerometer path, which feeds onAccelerometerChanged, is switched on
        // and off separately, with onPauseGame.
        enableAccelerometerSensor(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this, mAccelerometer);
        mSensorManager.unregisterListener(this, mMagnetometer);
    }

    @Override
    public void onPauseGame() {
        super.onPauseGame();
        disableAccelerometerSensor();
    }

    @Override
    protected void onDestroy() {
        // Textures held by TexturesEnum are cleared before the superclass tears down the activity.
        TexturesEnum.clearLastTextures();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Shows a rewarded video if one is loaded, or the VIDEO_NOT_READY dialog if not. The reward
     * itself is not given here but in onRewardedVideoFinished, and any exception from the SDK is
     * swallowed.
     */
    public void displayRewardVideo() {

            Log.i(TAG, "MYDATA displayRewardVideo");

        try {
            Log.i(TAG, "MYDATA isLoaded " + Appodeal.isLoaded(Appodeal.REWARDED_VIDEO));
            if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
                Log.i(TAG, "CALL VIDEO");
                Appodeal.show(this, Appodeal.REWARDED_VIDEO);
            } else {
                showGameDialog(VIDEO_NOT_READY);
            }
        } catch (final Exception e) {

        }
    }

    /**
     * AndEngine calls this after onLoadEngine, so the ad callbacks are registered after
     * Appodeal.initialize and once for each activity creation.
     */
    @Override
    protected void onSetContentView() {
        super.onSetContentView();

        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                Log.i(TAG, "-------------> onInterstitialLoaded");
            }
            @Override
            public void onInterstitialFailedToLoad() {
                Log.i(TAG, "-------------> onInterstitialFailedToLoad");
            }
            @Override
            public void onInterstitialShown() {
                Log.i(TAG, "-------------> onInterstitialShown");
            }
            @Override
            public void onInterstitialClicked() {
                Log.i(TAG, "-------------> onInterstitialClicked");
            }
            @Override
            public void onInterstitialClosed() {
                Log.i(TAG, "-------------> onInterstitialClosed");
            }
        });

        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded() {}
            @Override
            public void onRewardedVideoFailedToLoad() {}
            @Override
            public void onRewardedVideoShown() {}
            @Override
            public void onRewardedVideoFinished(int amount, String name) {
                // Hints are granted only when the video finishes, and only if a stage is currently
                // set; with no active stage the reward is dropped.
                if (Constants.currentStage != null) {
                    Constants.currentStage.updateHints();
                }
            }
            @Override
            public void onRewardedVideoClosed(boolean finished) {
            }
        });
    }

    @Override
    public void onAccelerometerChanged(final AccelerometerData pAccelerometerData) {
        // The raw axes are copied on every event, but shake detection below samples at most once
        // every 100 ms or more.
        Constants.ACC_X = pAccelerometerData.getX();
        Constants.ACC_Y = pAccelerometerData.getY();
        Constants.ACC_Z = pAccelerometerData.getZ();

        final long now = System.currentTimeMillis();

        if (now - lastShakeTime > 100) {

            final long timeDiff = now - lastShakeTime;
            lastShakeTime = now;

            final float x = pAccelerometerData.getX();
            final float y = pAccelerometerData.getY();
            final float z = pAccelerometerData.getZ();

            // Change in the sum of the axes, per millisecond, times 10000. For example, a sum
            // change of 15 over 110 ms gives about 1364, which is a shake; a change of 12 gives
            // about 1091, which is not.
            float speed = Math.abs(x + y + z - lastShakeX - lastShakeY - lastShakeZ) / timeDiff * 10000;

            if (speed > 1200) {
                // IS_SHAKE keeps its last value between samples, so readers see the most recent
                // decision until the next sample replaces it.
                Constants.IS_SHAKE = true;
            } else {
                Constants.IS_SHAKE = false;
            }

            lastShakeX = x;
            lastShakeY = y;
            lastShakeZ = z;
        }
    }

    @Override
    public void onBackPressed() {
        // Routes back presses that reach the Activity's default handling to the same exit
        // confirmation.
        showGameDialog(EXIT_DIALOG);
    }

    @Override
    public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
        // The current stage is told about every key press, including back, before any key-specific
        // handling.
        if (Constants.currentStage != null) {
            Constants.currentStage.onKeyPressed();
        }
        if (pKeyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the superclass never handles it and the
            // exit dialog is the only outcome.
            showGameDialog(EXIT_DIALOG);
            return true;
        }
        return super.onKeyDown(pKeyCode, pEvent);
    }

    private void hideSystemBars() {
    }

    private void updateTextDirection(double degree) {
    }

    private float[] lowPass(float[] input, float[] output) {
        if (output == null)return input;

        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        return output;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each event updates only the reading of the sensor that sent it; a heading is produced
        // once both arrays have been filled at least once.
        if(event.sensor == mAccelerometer){
            System.arraycopy(event.values, 0, mLastAccelerometer, 0, event.values.length);
            mLastAccelerometerSet = true;
        }else if(event.sensor == mMagnetometer){
            System.arraycopy(event.values, 0, mLastMagnetometer, 0, event.values.length);
            mLastMagnetometerSet = true;
        }

        if(mLastAccelerometerSet && mLastMagnetometerSet){
            SensorManager.getRotationMatrix(mR, null, mLastAccelerometer, mLastMagnetometer);
            SensorManager.getOrientation(mR, mOrientation);
            float azimuthInRadians = mOrientation[0];
            // The azimuth from getOrientation lies between -180 and 180 degrees. Adding 360 and
            // taking the remainder maps it to 0 up to 360, so -90 becomes 270 and 45 stays 45.
            float azimuthInDegrees = (float)(Math.toDegrees(azimuthInRadians)+360)%360;
            Constants.compass_degree = azimuthInDegrees;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected int getLayoutID() {
        // AndEngine inflates this layout and renders into the surface view found by the id below.
        return R.layout.activity_main;
    }

    @Override
    protected int getRenderSurfaceViewID() {
        return R.id.xmllayoutRenderSurfaceView;
    }
}
