/*
 * Loads the game's short sound effects from the mfx/ asset folder into static fields and offers
 * play helpers that never throw. init() needs Constants.defaultEngine and defaultContext set.
 * Before init() runs, or for any effect it failed to load, a field stays null, and its helper
 * silently plays nothing because every helper catches all exceptions.
 */
package com.lorvetia.doorsxl.vo.enums;

import com.lorvetia.doorsxl.vo.Constants;

import java.io.IOException;

import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;

public class SoundsEnum {
	public static Sound CLICK;
	public static Sound SWITCHER;
	public static Sound ITEM_PICK_UP;
	public static Sound ITEM_TO_INVENTORY;
	public static Sound CHESS_MOVE;
	public static Sound OCULAR;
	public static Sound SUCCESS;
	public static Sound FALL;
	public static Sound LEVEL_COMPLETE;
	public static Sound WIRE_CONNECT;

	public static void init(){
		// Both factories share this base path, so the file names below are relative to mfx/.
		SoundFactory.setAssetBasePath("mfx/");
		MusicFactory.setAssetBasePath("mfx/");
		
		// One try covers every load, so an IOException stops the sequence: effects assigned before
		// the failing file keep their sounds and all later fields stay as they were. For example,
		// a missing switch.mp3 leaves SWITCHER through LEVEL_COMPLETE unset.
		try {
			CLICK = SoundFactory.createSoundFromAsset(Constants.defaultEngine.getSoundManager(), Constants.defaultContext, "click.mp3");
			SWITCHER = SoundFactory.createSoundFromAsset(Constants.defaultEngine.getSoundManager(), Constants.defaultContext, "switch.mp3");
			ITEM_PICK_UP = SoundFactory.createSoundFromAsset(Constants.defaultEngine.getSoundManager(), Constants.defaultContext, "item_pick_up.mp3");
			ITEM_TO_INVENTORY = SoundFactory.createSoundFromAsset(Constants.defaultEngine.getSoundManager(), Constants.defaultContext, "item_to_inventory.mp3");
			CHESS_MOVE = SoundFactory.createSoundFromAsset(Constants.defaultEngine.getSoundManager(), Constants.defaultContext, "chess_move.mp3");
			WIRE_CONNECT = SoundFactory.createSoundFromAsset(Constants.defaultEngine.getSoundManager(), Constants.defaultContext, "wire_connection.mp3");
			OCULAR = SoundFactory.createSoundFromAsset(Constants.defaultEngine.getSoundManager(), Constants.defaultContext, "ocular_use.mp3");
			SUCCESS = SoundFactory.createSoundFromAsset(Constants.defaultEngine.getSoundManager(), Constants.defaultContext, "success.mp3");
			LEVEL_COMPLETE = SoundFactory.createSoundFromAsset(Constants.defaultEngine.getSoundManager(), Constants.defaultContext, "level_complete.mp3");
		} catch (IOException e) {
			
		}
		
	}
	
	/**
	 * Takes any effect, including a null one; the catch turns a NullPointerException or a playback
	 * error into silence.
	 */
	public static void playSound(Sound sound){
		try {
			sound.play();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Each named helper below repeats this pattern for one fixed field.
	 */
	public static void playLevelComplete(){
		try {
			LEVEL_COMPLETE.play();
		} catch (Exception e) {
			
		}
	}
	
	public static void playSuccess(){
		try {
			SUCCESS.play();
		} catch (Exception e){}
		
	}
	
	public static void playOcular(){
		try {
			OCULAR.play();
		} catch (Exception e){}
		
	}

	public static void playConnection(){
		try {
			WIRE_CONNECT.play();
		} catch (Exception e){}
		
	}
	
	public static void playChessMove(){
		try {
			CHESS_MOVE.play();
		} catch (Exception e){}
		
	}

	public static void playClick() {
		try {
			CLICK.play();
		} catch (Exception e){}
	}

	public static void playSwitcher() {
		try {
			SWITCHER.play();
		} catch (Exception e){}
	}
	
	public static void playItemPickup(){
		try {
			ITEM_PICK_UP.play();
		} catch (Exception e){}
	}
	
	public static void playItemToInventory(){
		try {
			ITEM_TO_INVENTORY.play();
		} catch (Exception e){}
	}
	
}
