/*
 * Keeps game progress in a statically held SharedPreferences and copies it to and from static
 * fields of Constants; setSharedPreferences must run before any other method, since each of them
 * uses the stored instance.
 */
package com.lorvetia.doorsxl.utils;

import android.content.SharedPreferences;

import com.lorvetia.doorsxl.vo.Constants;

public class Saver {
	
	public static String PREF_NAME = "abrakadabra100DoorsXhjal";
	private static String LEVEL_DATA = "lastSavedStagesData";
	private static String UNLOCKED_HINTS = "unlockedHints";
	private static String HINTS_CURRENT_LEVEL_ID = "dawklajdacasmnca";
	private static String AD_CLICKED = "dawkladbanajdacasmnca";
	
	private static SharedPreferences sharedPreferences;
	
	public static void setSharedPreferences(SharedPreferences shared) {
		sharedPreferences = shared;
	}
	
	public static void loadLastLevel() {
		
		if(sharedPreferences.contains(LEVEL_DATA)){
			Constants.COMPLETED_LEVELS = new Integer(sharedPreferences.getInt(LEVEL_DATA, 0));
		}
		if(sharedPreferences.contains(AD_CLICKED)){
			Constants.IS_AD_CLICKED = sharedPreferences.getBoolean(AD_CLICKED, false);
		}
		int unlockedHintsPreviousLevel;
		// Appends one hint count per level, 0 when none was saved, so a second call appends
		// another full set; saveHints reads indexes 0 to MAX_LEVELS-1 from this list.
		for(int i=0; i<Constants.MAX_LEVELS; i++) {
			if(sharedPreferences.contains(HINTS_CURRENT_LEVEL_ID+i)) {
				unlockedHintsPreviousLevel = sharedPreferences.getInt(HINTS_CURRENT_LEVEL_ID+i, 0);
			} else {
				unlockedHintsPreviousLevel = 0;
			}
			Constants.unlockedHintsCount.add(unlockedHintsPreviousLevel);
		}
		// A saved progress of level 6 is moved on to level 7
		if(Constants.COMPLETED_LEVELS==6) {
			Constants.COMPLETED_LEVELS = 7;
			Constants.CURRENT_LEVEL = 7;
			// saveLastLevel stores CURRENT_LEVEL, so it is set to 7 too, making the stored value 7
			// so this step does not repeat on the next load.
			saveLastLevel();
		}
	}
	
	public static void saveLastLevel(){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Written from CURRENT_LEVEL but read back by loadLastLevel into COMPLETED_LEVELS.
		editor.putInt(LEVEL_DATA, Constants.CURRENT_LEVEL);
		editor.commit();
	}
	
	public static void saveHints(){
		for(int i=0; i<Constants.MAX_LEVELS; i++) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(HINTS_CURRENT_LEVEL_ID+i, Constants.unlockedHintsCount.get(i));
			ShowLog.show("SAVER UNLOCKED HINTS " + Constants.unlockedHintsCount.get(i));
			editor.commit();
		}
	}
	
	public static void saveAdClicked(){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(AD_CLICKED, Constants.IS_AD_CLICKED);
		editor.commit();
	}
	
}
