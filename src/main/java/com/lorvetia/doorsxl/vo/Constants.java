/*
 * Shared static state for the whole game: stage size and scale, activity, resources, engine and
 * manager references, level progress, ad and scene flags, and the latest accelerometer readings.
 * Its helpers turn the stored scale into icon sizes and the stored acceleration into tilt states.
 * Other code must fill STAGE_SCALE_X/Y, defaultResources and ACC_X/ACC_Y before those results mean
 * anything.
 */
package com.lorvetia.doorsxl.vo;

import android.content.res.Resources;
import android.media.AudioManager;

import com.lorvetia.doorsxl.MainActivity;
import com.lorvetia.doorsxl.scenes.GameScenes;
import com.lorvetia.doorsxl.scenes.SceneManager;
import com.lorvetia.doorsxl.utils.StagePosition;

import java.util.ArrayList;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Constants {
	public static int MAX_LEVELS = 14;
	public static int CHRISTMAS_STARTING_LEVEL = 100;
	
	// Main Game Settings
	public static boolean IS_MULTI_TOUCH = false;
	public static Resources defaultResources;
	public static MainActivity defaultContext;
	public static Engine defaultEngine;
	public static int STAGE_HEIGHT = 480;
	public static int STAGE_WIDTH = 800;
	/**
	 * Both start at 0 until assigned; the icon helpers multiply by the smaller one, so a 1.6 by
	 * 1.5 stage scales by 1.5.
	 */
	public static float STAGE_SCALE_Y;
	public static float STAGE_SCALE_X;
	public static float CAMERA_WIDTH;
	public static float CAMERA_HEIGHT;
	public static Integer COMPLETED_LEVELS = 0;
	public static int CHRISTMAS_COMPLETED_LEVELS = 0;	
	public static Integer CURRENT_LEVEL = 0;
	public static int CHRISTMAS_CURRENT_LEVEL = 0;
	public static boolean IS_LAST_LEVEL = false;
	public static boolean STOP_BANNER_AD = false;
	public static boolean LEVEL_SKIPPED = false;
	public static boolean IS_AD_CLICKED = false;
	public static GameScenes currentStage;
	public static SceneManager sceneManager;
	public static TextureManager textureManager;
	
	public static int REFRESH_COUNT = 0;
	
	//Ads Settings
	public static Integer TIMER_TO_NEXT_AD = 6;
	public static Integer BANNER_CLOSE_COUNTER = 3;
	
	public static boolean isNeedRefresh = false;
	public static boolean isPreludeDismiss = false;
	public static boolean isLevelComplete = false;
	
	/**
	 * Icon size for direct tap items, smaller on denser screens, scaled to the stage.
	 */
	public static int getDirectTapIconSize(){
		float fullSize = 50;
		float scaleMultiplier = STAGE_SCALE_X > STAGE_SCALE_Y ? STAGE_SCALE_Y : STAGE_SCALE_X;		
		try {
			// Density is matched exactly, so only 1.5, 2, 2.5 and 3 shrink the base; any other
			// density, or a failure reading it such as a null defaultResources, keeps 50. Example:
			// density 2 with scales 1.6 and 1.5 gives floor(40 * 1.5) = 60.
			if(Constants.defaultResources.getDisplayMetrics().density == 1.5) fullSize = 45;						
			else if(Constants.defaultResources.getDisplayMetrics().density == 2) fullSize = 40;					
			else if(Constants.defaultResources.getDisplayMetrics().density == 2.5) fullSize = 30;
			else if(Constants.defaultResources.getDisplayMetrics().density == 3) fullSize = 25;						
		} catch (Exception e) {
			
		}
			
		return (int) Math.floor(fullSize * scaleMultiplier);
	}
	
	private static int getRealDirectTapIconSize(){
		float fullSize = 85;
		float scaleMultiplier = STAGE_SCALE_X > STAGE_SCALE_Y ? STAGE_SCALE_Y : STAGE_SCALE_X;	
		return (int) Math.floor(fullSize * scaleMultiplier);
	}
	
	public static int getDirectTapIconCount(){
		// Example: if applyH(480) gave 720 and the smaller scale were 1.5, the real size is
		// floor(85 * 1.5) = 127 and the count is ceil(720 / 127) = 6. With both scales still 0 the
		// divisor is 0, and the float division does not throw.
		return (int) Math.ceil(StagePosition.applyH(480.0f) / (float)getRealDirectTapIconSize());
	}
	
	public static double compass_degree = 0;	
	
	public static boolean IS_SHAKE = false;
	public static boolean IS_GYROSCOPE_EXIST = false;
	public static AudioManager audioManager;
	public static float ACC_X;
    public static float ACC_Y;
    public static float ACC_Z;
    
    
    /**
     * Thresholds are strict: an ACC_X of exactly -5 or 5 counts as neither left nor right.
     */
    public static boolean isTiltLeft(){
		if (Constants.ACC_X < -5.0f)
			return true;
		else
			return false;
	}
	
	public static boolean isTiltRight(){
		if (Constants.ACC_X > 5.0f)
			return true;
		else
			return false;
	}
	
	public static boolean isUpsideDown(){
	    if (Constants.ACC_Y < -6.0f)
	        return true;
	    else
	        return false;
	}
	
	public static String ASSETS_PLACEMENT = "gfx/";
	
	public static ArrayList<Integer> unlockedHintsCount = new ArrayList<Integer>();
}
