/*
 * Base room for one level of a door-opening puzzle built on AndEngine: subclasses place sprites
 * into the shared main container, and this class adds the door pair, the framing background, zoom
 * zones, an ocular overlay and a hints panel. The constructor registers the room as the scene's
 * touch listener and posts a task that runs initRoom and builds the hints panel on a worker
 * thread, then calls runRoom on the UI thread to mark the room loaded. Every sprite takes its
 * z-order from the shared getDepth counter, so the order of creation fixes the stacking. Finishing
 * a level means opening both doors (by code check, forceOpenDoors or passLevel) and then tapping
 * the area behind them. unloadTextures frees what getSkin, getTiledSkin and the two background
 * atlases loaded.
 */
package com.lorvetia.doorsxl.scenes;

import android.opengl.GLES20;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.lorvetia.doorsxl.objects.Door;
import com.lorvetia.doorsxl.objects.FadeInScene;
import com.lorvetia.doorsxl.objects.StageEntity;
import com.lorvetia.doorsxl.objects.StageObject;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.objects.UnseenButton;
import com.lorvetia.doorsxl.utils.Saver;
import com.lorvetia.doorsxl.utils.ShowLog;
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.Constants;
import com.lorvetia.doorsxl.vo.enums.SoundsEnum;
import com.lorvetia.doorsxl.vo.enums.TexturesEnum;
import com.lorvetia.doorsxl.vo.factories.TextureFactory;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Listens to both area touches and whole-scene touches of the scene passed to the constructor;
 * subclasses override onAreaTouched and onSceneTouchEvent to add room logic.
 */
public class TopRoom implements GameScenes, Scene.IOnAreaTouchListener, Scene.IOnSceneTouchListener{
	protected ArrayList<UnseenButton> buttons;
	protected ArrayList<IEntity> stageEntities;
	protected GameScene mainScene;
	protected StageEntity mainContainer;
	protected StageEntity[] zoneContainers;
	/**
	 * Holds the runtime class's simple name, so a subclass sees its own name here.
	 */
	protected String TAG = this.getClass().getSimpleName();
	protected int ZONE_MAIN = 0;
	/**
	 * Stage sprites start at this x while the background image starts at atlas x 0, so side
	 * regions are cut at stage x minus this value.
	 */
	protected int allStageShiftedOn = 70;
	/**
	 * Index of the last opened hint: hint buttons up to it are open, the next is the ad button,
	 * the rest are locked.
	 */
	private int unlockedHints = 0; 
	/* [LAYERS] */
	private int depth;
	
	/* [BACK_RELATION] */
	protected StageSprite[] sides;
	protected StageSprite nextLevelButton;
	protected StageSprite ocular, ocular_glass;
	protected Door leftDoor,rightDoor;
	/**
	 * Two z-indices reserved right after the doors', stored for sprites that must sit between the
	 * doors and the background pieces.
	 */
	protected int extraDoorLeftDepth,extraDoorRightDepth;
	
	/* [PROGRESS_VARIABLES] */
	private boolean isLevelComplete, isRoomLoaded, isScreenLocked;
	protected boolean isLastStage, isStageFinish;
	
	/* [STATIC_VARIABLES] */
	protected static ArrayList<ITexture> clearList;
	
	/**
	 * code is the target and clickedData the player's input for checkTheCodeContains and
	 * checkTheCodeEquals; clickedData must be non-null before either runs.
	 */
	protected String code, defaultBackName;
	protected String clickedData;
	/**
	 * Index into zoneContainers of the zone on screen; ZONE_MAIN (0) is the main view.
	 */
	protected int currentViewIndex = 0;
	/**
	 * Created on the first getSideSkin or getExtraSkin call and unloaded separately from
	 * clearList.
	 */
	private BitmapTextureAtlas extraSidesAtlas,sidesAtlas;
	
	protected UnseenButton closeHints;
	protected StageSprite hintsBackground;
	/**
	 * doInBackground builds one hint button per entry here, so entries must be added before the
	 * posted task runs.
	 */
	protected ArrayList<StageSprite> hintViews = new ArrayList<>();
	protected ArrayList<StageSprite> hintButtons = new ArrayList<>();

	public TopRoom(GameScene scene, StageEntity container){
		
		// Replaces the static list, dropping any textures an earlier room left tracked there.
		clearList = new ArrayList<>();
		this.buttons = new ArrayList<>();
		this.stageEntities = new ArrayList<>();
		this.mainScene = scene;
		this.mainContainer = container;
		this.isLevelComplete = false;
		this.isRoomLoaded = false;
		this.isLastStage = false;
		this.isStageFinish=false;
		this.isScreenLocked = false;
		this.depth = 0;
		// Background file loaded from the folder "stage" + (CURRENT_LEVEL + 1) by both skin
		// atlases.
		this.defaultBackName = "stage_back.jpg";
		
		this.extraSidesAtlas = null;
		this.sidesAtlas = null;
		
		// The task is posted to the UI thread, which AsyncTask requires, so it starts only once the
		// whole room object exists. Room building then runs on its worker thread, and runRoom only
		// runs afterwards in onPostExecute.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new DownloadImageTask().execute();
			}
		});

		// From here on every touch on the scene reaches this room's onAreaTouched and
		// onSceneTouchEvent.
		scene.setOnAreaTouchListener(this);
		scene.setOnSceneTouchListener(this);
	}
	
	/**
	 * Only sets the flag read by isScreenLocked; any blocking of input is up to the code that
	 * checks it.
	 */
	protected void lockScreen(){
		this.isScreenLocked = true;
	}
	protected void unlockScreen(){
		this.isScreenLocked = false;
	}
	
	/**
	 * The glass covers the stage from x 70 to 800 and starts fully transparent; the ocular button
	 * takes a later depth so it is stacked above the glass and is the only one of the two
	 * registered for touch.
	 */
	protected void initOcular(){
		ocular_glass = new StageSprite(70,0,730,480,TexturesEnum.OCULAR_GLASS.getTextureRegion(),getDepth());
		ocular_glass.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		ocular_glass.setAlpha(0);
		ocular = new StageSprite(739,235,60,78,TexturesEnum.OCULAR.getTextureRegion(),getDepth());
		
		attachChild(ocular_glass);
		attachAndRegisterTouch(ocular);
	}
	
	/**
	 * An extended method for checking whether current view is main or not
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isCurrentZoneMain(){
		return this.currentViewIndex == this.ZONE_MAIN;
	}
	
	/**
	 * An extended method for checking whether current view is match to given index
	 * 
	 * @return boolean
	 */
	public boolean isCurrentZone(int i){
		return this.currentViewIndex == i;
	}
	
	
	/**
	 * Creates a hidden container for every given zone index and attaches it to the main container
	 * 
	 * @param zones
	 */
	protected void initZoneContainers(int[] zones) {
		// Zone values are used as array slots, so they must be exactly 0..length-1 in any order,
		// e.g. {0,1,2}; a value at or past the length throws, and a skipped value leaves a null
		// slot that showZone would dereference.
		zoneContainers = new StageEntity[zones.length];
		for (int i = 0; i < zones.length; i++) {
			zoneContainers[zones[i]] = new StageEntity(0,0,getDepth());
			zoneContainers[zones[i]].setVisible(false);
			attachChild(zoneContainers[zones[i]]);
		}
	}
	
	/**
	 * Attach child to main container
	 * 
	 * @param child
	 */
	protected void attachChild(IEntity child) {
		mainContainer.attachChild(child);
	}
	
	/**
	 * Attach child and register clicking area in one action 
	 * 
	 * @param child
	 */
	protected void attachAndRegisterTouch(IEntity child) {
		mainContainer.attachChild(child);
		// The cast throws ClassCastException unless the entity also implements Scene.ITouchArea.
		mainScene.registerTouchArea((Scene.ITouchArea) child);
	}
	
	/**
	 * Attach child and register clicking area in one action 
	 * 
	 * @param child
	 */
	protected void attachAndRegisterTouch(Shape child) {
		// Chosen at compile time for Shape-typed arguments, so no cast is needed.
		mainContainer.attachChild(child);
		mainScene.registerTouchArea(child);
	}
		
	/**
	 * Register clicking area 
	 * 
	 * @param area
	 */
	protected void registerTouchArea(Scene.ITouchArea area) {
		mainScene.registerTouchArea(area);
	}
	
	/**
	 * Working with touched area
	 * 
	 * @return result of onAreaTouched
	 */
	private boolean handleAreaTouch(final TouchEvent touch,final Scene.ITouchArea area, final float touchX, final float touchY){
		// Delegates to the overridable handler, so a subclass override is what runs.
		return this.onAreaTouched(touch, area, touchX, touchY);
	}
	
	/**
	 * Working with touch event
	 * 
	 * @param scene
	 * @param pSceneTouchEvent
	 * @return result of onSceneTouchEvent
	 */
	private boolean handleSceneTouch(Scene scene,TouchEvent pSceneTouchEvent){
		return this.onSceneTouchEvent(scene, pSceneTouchEvent);
	}
	
	/**
	 * Handles touches on registered areas: inventory, doors, hints and home button
	 * 
	 * @return true if the touch was consumed
	 */
	@Override
	public boolean onAreaTouched(TouchEvent touch, final Scene.ITouchArea area, final float touchX, float touchY) {
		// Any exception inside is swallowed and the touch reported as not consumed.
		try{
		    if(touch.isActionDown()) {
		    	// Every down touch goes to the inventory first, even when it also hits the door
		    	// area or a hint control below.
		    	mainScene.getInventory().processItemClick(area);
		    	
		    	// The area behind the doors only counts once it is almost fully opaque.
		    	if(nextLevelButton.equals(area) && nextLevelButton.getAlpha() > 0.9F){
		    		if(leftDoor.isOpen() && rightDoor.isOpen()){
		    			isLevelComplete = true;
		    		}
		    		
		    		// isStageFinish lets the fade and sound run only once per room.
		    		if(this.isLevelComplete && leftDoor.isOpen() && rightDoor.isOpen() && !isStageFinish){
		    			// On the last stage the level counter is advanced and saved and the game
		    			// returns to the main menu instead of fading to the next stage.
		    			if(isLastStage){
		    				++Constants.CURRENT_LEVEL;
		    				Saver.saveLastLevel();
		    				Constants.IS_LAST_LEVEL = true;
		    				Constants.sceneManager.setMainMenuScreen();
		    				return true;
		    			}
		    			
		    			this.attachChild(new FadeInScene(this));
				    	SoundsEnum.playLevelComplete();
				    	
			    		isStageFinish = true;
		    		}
		    	}
		    		
		    	// Hint controls react only while the hints panel is shown.
		    	if(hintsBackground.isVisible()){
		    		boolean hintViewOpen = false;
		    		
		    		for(StageSprite v : hintViews)
		    			if(v.isVisible())
		    				hintViewOpen = true;
		    		
		    		// While a hint picture is open, taps on hint buttons are ignored.
		    		if(!hintViewOpen){
			    		for(StageSprite b:hintButtons){
			    			if(b.equals(area)){
			    				// Selected buttons are not open yet: an empty data string marks
			    				// the ad button and starts a reward video, while a "LOCK" button
			    				// only clicks.
			    				if(b.isSelected()){
			    					if(b.getObjData().length() == 0){
			    						Constants.defaultContext.displayRewardVideo();
			    						return true;
			    					}
			    					SoundsEnum.playClick();
			    					return true;
			    				}else{
				    				// An open button shows the hint picture at its stored index
				    				// and hides all buttons so the picture is unobstructed.
				    				hintViews.get(b.getValue()).setVisible(true);
				    				for(StageSprite z : hintButtons)
				    					z.setVisible(false);
				    			}
			    				return true;
			    			}
			    		}
		    		}
		    		// The first close tap only closes an open hint picture and brings the buttons
		    		// back; a tap with no picture open shows an interstitial ad and hides the
		    		// panel.
		    		if(closeHints.equals(area)){
		    			boolean wasAction = false;
		    			for(StageSprite v : hintViews)
		    				if(v.isVisible()){
		    					v.setVisible(false);
		    					wasAction = true;
		    				}
		    			if(!wasAction){
		    				Constants.defaultContext.displayInterstitialAd();
		    				hintsBackground.setVisible(false);
		    			}else
		    				for(StageSprite b:hintButtons)
		    					b.setVisible(true);
		    		}
		    	}
		    }
		    
		    // Up touches are given to the inventory's home button check.
		    if(touch.isActionUp()) {
		    	mainScene.getInventory().processHomeButton(area);
		    }
		    
		}catch(Exception e){
			
		}
	    
		// Reaching here returns false, so the touch is not consumed.
		return false;
	}
	
	/**
	 * Easy way for manage object order on Scene
	 * 
	 * @return depth
	 */
	public int getDepth() {
		// Post-increment: the first call returns 0, the next 1, and so on, so later-created
		// sprites get higher z-indices.
		return depth++;
	}
	
	/**
	 * Build front area with position and size
	 * 
	 * @return void
	 */
	protected void initSides(final int doorLeftShift, final int doorTopShift,
	final int doorWithShift, final int doorHeightShift) {
		
		// The door image is split into 2 columns and 1 row, one tile per door half.
		TiledTextureRegion doorSkin = getTiledSkin("stage"+(Constants.CURRENT_LEVEL+1)+"/door.jpg", 512, 512, 2, 1);
		// The area behind the doors shows the matching piece of the background; e.g. a door at
		// stage x 300 is cut from atlas x 230.
		nextLevelButton = new StageSprite(doorLeftShift,doorTopShift,doorWithShift,doorHeightShift,getSideSkin(doorLeftShift - allStageShiftedOn, doorTopShift, doorWithShift, doorHeightShift),getDepth());
		
		attachAndRegisterTouch(nextLevelButton);
		
		// Integer division: an odd width such as 201 gives two halves of 100, leaving the
		// rightmost pixel uncovered.
		float tileWith = doorWithShift/2;
		leftDoor = new Door(doorLeftShift,doorTopShift,tileWith,doorHeightShift,doorSkin,getDepth(),0, -1);
		// deepCopy gives the right half its own region, so its tile can change independently of
		// the left half.
		rightDoor = new Door(doorLeftShift + tileWith,doorTopShift,tileWith,doorHeightShift,doorSkin.deepCopy(),getDepth(), 1, 1);
		
		attachAndRegisterTouch(leftDoor);
		attachAndRegisterTouch(rightDoor);
		
		// Taken after the doors and before initBackground hands depths to the background pieces.
		extraDoorLeftDepth = getDepth();
		extraDoorRightDepth = getDepth();
		
		initBackground(doorLeftShift,doorTopShift,doorWithShift,doorHeightShift);
	}

	/**
	 * Initial stage background with 4 sides
	 */
	protected void initBackground(final int doorLeftShift, final int doorTopShift,
	final int doorWithShift, final int doorHeightShift){

		// Four pieces frame the door hole: a full-width top strip, the part left of the door, the
		// part right of it and a full-width bottom strip. With door x 300, width 200 and shift 70,
		// the left piece is 230 wide at x 70 and the right piece starts at x 500.
		StageSprite[] sta = new StageSprite[4];
		int staticWidth = Constants.STAGE_WIDTH - allStageShiftedOn;
		int staticHeight = Constants.STAGE_HEIGHT;
		sta[0] = new StageSprite(allStageShiftedOn,0,staticWidth,doorTopShift,getSideSkin(0,0,staticWidth,doorTopShift),getDepth());
		sta[1] = new StageSprite(allStageShiftedOn,doorTopShift,doorLeftShift - allStageShiftedOn,doorHeightShift,getSideSkin(0,doorTopShift,doorLeftShift - allStageShiftedOn,doorHeightShift),getDepth());
		sta[2] = new StageSprite(doorLeftShift + doorWithShift,doorTopShift,staticWidth - (doorLeftShift - allStageShiftedOn) - doorWithShift,doorHeightShift,getSideSkin(doorLeftShift - allStageShiftedOn + doorWithShift,doorTopShift,staticWidth - (doorLeftShift - allStageShiftedOn) - doorWithShift,doorHeightShift),getDepth());
		sta[3] = new StageSprite(allStageShiftedOn,doorTopShift+doorHeightShift,staticWidth,staticHeight-doorTopShift-doorHeightShift,getSideSkin(0,doorTopShift+doorHeightShift,staticWidth,staticHeight-doorTopShift-doorHeightShift),getDepth());
		
		sides = sta;
		
		attachChild(sides[0]);
		attachChild(sides[1]);
		attachChild(sides[2]);
		attachChild(sides[3]);
	}
	
	/**
	 * Initial cutting side extra background pieces
	 */
	protected void initExtraBackground(){
		// Fixed layout on a 480-wide image: top 164 and bottom 165 rows span the full width, and
		// the middle side pieces of 137 and 138 leave a hole from x 137 to 342 and y 164 to 435.
		attachChild(new StageSprite(0,0,480,164,getExtraSkin(0,0,480,164),getDepth()));
		attachChild(new StageSprite(0,164,137,271,getExtraSkin(0,164,137,271),getDepth()));
		attachChild(new StageSprite(342,164,138,271,getExtraSkin(342,164,138,271),getDepth()));
		attachChild(new StageSprite(0,435,480,165,getExtraSkin(0,435,480,165),getDepth()));
	}
	
	/**
	 * Opens both doors once and marks the level as complete
	 */
	protected void openDoors(){
		// The guard makes repeated calls open the doors once; if the flag was already set through
		// setLevelComplete, the doors are not opened here.
		if(!isLevelComplete){
			leftDoor.openDoor();
			rightDoor.openDoor();
			isLevelComplete = true;
		}
	}
	
	@Override
	public void forceOpenDoors(){
		this.openDoors();
	}
	
	/**
	 * Access to sides background texture by left coordinates of source atlas
	 * 
	 * @return TextureRegion
	 */
	public TextureRegion getSideSkin(final int pixelLeftShift,final int pixelTopShift,final int pixelWidth,final int pixelHeight){
		// The first call loads the whole background into a 1024x512 atlas using the level number
		// at that moment; later calls only cut new regions from it.
		if(sidesAtlas == null){
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(Constants.ASSETS_PLACEMENT);
			sidesAtlas = new BitmapTextureAtlas(1024,512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			BitmapTextureAtlasTextureRegionFactory.createFromAsset(sidesAtlas,Constants.defaultContext,"stage"+(Constants.CURRENT_LEVEL+1)+"/"+defaultBackName,0,0);
			
			Constants.defaultEngine.getTextureManager().loadTexture(this.sidesAtlas);
		}
		return new TextureRegion(this.sidesAtlas, pixelLeftShift, pixelTopShift, pixelWidth, pixelHeight);
	}
	
	/**
	 * Another extended case of sides access by pixels
	 * 
	 * @return TextureRegion
	 */
	public TextureRegion getExtraSkin(final int pixelLeftShift,final int pixelTopShift,final int pixelWidth,final int pixelHeight){
		// Same background image as getSideSkin, but in a 512x1024 atlas for the extra pieces.
		if(extraSidesAtlas == null){
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(Constants.ASSETS_PLACEMENT);
			extraSidesAtlas = new BitmapTextureAtlas(512,1024,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			BitmapTextureAtlasTextureRegionFactory.createFromAsset(extraSidesAtlas,Constants.defaultContext,"stage"+(Constants.CURRENT_LEVEL+1)+"/"+defaultBackName,0,0);
			
			Constants.defaultEngine.getTextureManager().loadTexture(this.extraSidesAtlas);
		}
		return new TextureRegion(this.extraSidesAtlas, pixelLeftShift, pixelTopShift, pixelWidth, pixelHeight);
	}
	
	/**
	 * Loads a texture and remembers it so it can be unloaded later
	 * 
	 * @return TextureRegion
	 */
	public TextureRegion getSkin(String rePath,int atlasWidth,int atlasHeight){
		TextureRegion region = TextureFactory.getTexture(rePath,atlasWidth,atlasHeight);
		// Recorded in the shared list so unloadTextures can free it.
		clearList.add(region.getTexture());
		
		return region;
	}
	
	/**
	 * Loads a tiled texture and remembers it so it can be unloaded later
	 * 
	 * @return TiledTextureRegion
	 */
	public TiledTextureRegion getTiledSkin(String rePath,int atlasWidth,int atlasHeight,int columns,int rows){
		TiledTextureRegion region = TextureFactory.getTiledTexture(rePath,atlasWidth,atlasHeight,columns,rows);
		clearList.add(region.getTexture());
		
		return region;
	}
	
	protected boolean isInventoryItem(StageSprite i){
		return mainScene.getInventory().isInventoryItem(i);
	}
	
	protected StageSprite getSelectedItem(){
		return mainScene.getInventory().getSelectedItem();
	}
	
	protected boolean isSelectedItem(StageSprite i){
		// Null on either side reports not selected instead of failing.
		if(i == null || mainScene.getInventory().getSelectedItem() == null)
			return false;
		else
			return mainScene.getInventory().getSelectedItem().equals(i);
	}
	
	protected void removeSelectedItem(){
		mainScene.getInventory().removeSelectedItem();
	}
	
	protected void dropSelection(){
		mainScene.getInventory().dropSelection();
	}
	
	protected void hideSelectedItem(){
		mainScene.getInventory().hideSelectedItem();
	}
	
	protected boolean addItem(StageSprite item){
		return mainScene.getInventory().addItem(item);
	}
	
	/**
	 * All scene loaded textures will be destroyed
	 * 
	 * @return void 
	 */
	@Override
	public void unloadTextures(){
		// A failure while unloading tracked textures is swallowed so the two atlases below are
		// still unloaded.
		try{ //textures loaded through getSkin/getTiledSkin
			for(ITexture texture : clearList)
				Constants.defaultEngine.getTextureManager().unloadTexture(texture);
		}catch(Exception e){
			
		}
		if(this.sidesAtlas != null)
			Constants.defaultEngine.getTextureManager().unloadTexture(this.sidesAtlas);
		
		if(this.extraSidesAtlas != null)
			Constants.defaultEngine.getTextureManager().unloadTexture(this.extraSidesAtlas);
		
		clearList = new ArrayList<>();
		// Resets the factory's asset base path; getSideSkin and getExtraSkin set it again before
		// creating an atlas.
		BitmapTextureAtlasTextureRegionFactory.reset();
	}
	
	@Override
	public void updateHints(){
		// Opens the next hint: e.g. from 1 to 2, button 2 opens and button 3 becomes the ad
		// button. When no button exists at the new index, get throws.
		this.unlockedHints++;		
	    hintButtons.get(this.unlockedHints).setSelected(false);
	    
	    for(int i = 0; i < hintButtons.size();i++){
    		// The opened button hides its ad sprite and shows its number.
    		if(i == this.unlockedHints && hintButtons.get(i).getBindObject() != null){
		    	hintButtons.get(i).getBindSprite().setVisible(false);
		    	hintButtons.get(i).getBindObject().setVisible(true);
		    }
	    	// The following button loses its "LOCK" data, so a tap on it now plays a reward video,
	    	// and its lock icon is swapped for the ad icon.
	    	if(i == this.unlockedHints + 1){
	    		hintButtons.get(i).setObjData("");
	    		hintButtons.get(i).getBindSprite().setVisible(true);
	    		hintButtons.get(i).getBindSprite2().setVisible(false);
	    	}
	    }
	    
	    
	    // Stores the count per level, so the list needs an entry at CURRENT_LEVEL.
	    Constants.unlockedHintsCount.set(Constants.CURRENT_LEVEL,this.unlockedHints);
	    Saver.saveHints();
	    
		for(StageSprite h:hintViews)
			h.setVisible(false);
		
		for(StageSprite b:hintButtons)
			b.setVisible(true);
	}
	
	@Override
	public void showHintsView(){
		hintsBackground.setVisible(true);
	}
		
	@Override
	public void onEnterFrame() {	
	
	};
	@Override
	public void onKeyPressed(){
	
	};
	
	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent event) {
		// Scene touches outside areas are never consumed here.
		return false;
	}
	
	@Override
	public boolean isLoaded() {
		return isRoomLoaded;
	}	
	
	/**
	 * Marks the room as loaded and hides the preload screen
	 * 
	 * @return void
	 */
	protected void runRoom() {
		// Set before hiding the preload screen, so the room reports loaded even if that call
		// fails.
		isRoomLoaded = true;
		mainScene.hidePreloadScreen();
	}
	
	protected boolean isScreenLocked(){
		return this.isScreenLocked;
	}
	
	/**
	 * Attaches the room buttons, registers their touch areas and sorts the main container
	 * 
	 * @return void
	 */
	protected void initRoom() {
		// Every entry in buttons must implement Scene.ITouchArea or the cast throws.
		for (IEntity child : buttons) {
			attachChild(child);
			registerTouchArea((Scene.ITouchArea) child);
		}
		// Applies the z-indices from getDepth to the drawing order.
		mainContainer.sortChildren();
	}
	
	/**
	 * Checking code integrity (contains)
	 * 
	 * @return void
	 */
	protected void checkTheCodeContains(){
		// Matches when the code appears anywhere in the input; e.g. code "123" accepts input
		// "9123".
		if(this.clickedData.contains(this.code)){
			this.openDoors();
		}
	}
		
	/**
	 * Another one version of code cheking
	 * 
	 * @see [checkTheCodeContains()]
	 * @return void
	 */
	protected void checkTheCodeEquals(){
		if(this.clickedData.equals(this.code)){
			this.openDoors();
		}
	}
	
	public boolean isLevelComplete() {
		return isLevelComplete;
	}
	public void setLevelComplete(boolean isLevelComplete) {
		this.isLevelComplete = isLevelComplete;
	}

	public void passLevel() {
		this.openDoors();
	}

	protected void showZone(int zone) {
		// Zones cannot be changed once the level is complete.
		if (!isLevelComplete()) {
			// An active ocular view is closed before the zone changes, while the rooms still see
			// the zone being left.
			if(ocular_glass.isSelected()){
				this.ocular_glass.hide();
				this.ocular_glass.setSelected(false);
				this.onOcularViewChanged();
			}
			// Returning to main hides only the current zone's container, leaving the main view
			// underneath.
			if (zone == this.ZONE_MAIN) {
				this.zoneContainers[currentViewIndex].setVisible(false);
				currentViewIndex = this.ZONE_MAIN;
			} else {
				this.zoneContainers[zone].setVisible(true);
				// Entering a zone shows the inventory's unzoom button.
				mainScene.getInventory().showUnzoomButton();
				currentViewIndex = zone;
			}
			SoundsEnum.playClick();
		}
	}
	
	@Override
	public void closeCurrentZone(){
		// Returns to the main view through showZone, so it has no effect once the level is
		// complete.
		ShowLog.show("close current zone");
		this.showZone(this.ZONE_MAIN);
	}
	
	protected void onOcularViewChanged(){};
	
	protected void onOcularButtonClick(){};
	
	/**
	 * Runs initRoom and builds the hint panel off the UI thread, then calls runRoom on the UI
	 * thread when done.
	 */
	class DownloadImageTask extends AsyncTask<Void, Void, Boolean> {
		 
	    @Override
	    protected Boolean doInBackground(Void... params) {
	    	
	    	// onProgressUpdate only calls super, so this update has no visible effect.
	    	publishProgress();
	    	
	    	initRoom();
	    	
	    	int hintWidgetWidth = 532;
	    	int hintWidgetHeight = 373;
	    	
	    	// Panel is 532x373 at (159,47); the close button sits near its top right corner.
	    	hintsBackground = new StageSprite(159,47,hintWidgetWidth,hintWidgetHeight,TexturesEnum.HINTS_BACK.getTextureRegion(),getDepth()).setStartVisible(false);
	    	closeHints = new UnseenButton(627,55,54,53,getDepth());
	    	
	    	// Four 108-pixel buttons per row; above 8 hints five 86.4-pixel buttons are used, so a
	    	// row always spans 432 pixels starting at x 45.
	    	int count = 4;
	    	float buttonSide = 108;
	    	
	    	// The count saved for this level: hints up to this index are open, the next one is
	    	// the ad-play button and the rest are locked.
	    	unlockedHints = Constants.unlockedHintsCount.get(Constants.CURRENT_LEVEL);
	    	
	    	if(hintViews.size() > 8){
	    		buttonSide = 86.4f;
	    		count = 5;
	    	}
	    	
			int row = 0;
			float startY = 55 + 10;
			
			boolean adButtonPlaced = false;
			
	    	for(int i=0;i<hintViews.size();i++){
	    		int shift = 45;
	    		StageSprite button;
	    		button = new StageSprite(shift + buttonSide * row,startY,buttonSide,buttonSide,TexturesEnum.HINT_BUTTON.getTextureRegion(),getDepth());
	    		
	    		TiledTextureRegion buttonsValue = TexturesEnum.HINT_NUMBER.getTiledTextureRegion().deepCopy();
	    		// Every button carries a number object showing i+1, hidden on closed buttons so
	    		// updateHints can reveal it later.
	    		StageObject bobj = new StageObject(22,22,52,52,buttonsValue,i+1,getDepth());
	    		
	    		bobj.setPosition(button.getWidth()/2 - bobj.getWidth()/2,button.getHeight()/2 - bobj.getHeight()/2);
	    		
	    		// Buttons up to the unlocked index are open and unselected, so a tap shows the
	    		// picture stored under their value.
	    		if(i<=unlockedHints){
	    			button.attachChild(bobj);
	    			button.setBindObject(bobj);
	    			button.setSelected(false);
	    			button.setValue(i);
	    		}else{
	    			// Only the first closed button gets the visible ad icon and an empty data
	    			// string; the rest get a hidden ad icon, a lock icon and "LOCK".
	    			if(!adButtonPlaced){
	    				StageSprite l = new StageSprite(20,20,55,55,TexturesEnum.HINT_AD_PLAY.getTextureRegion(),getDepth()).setObjData("1");
	    				l.setPosition(button.getWidth()/2 - l.getWidth()/2,button.getHeight()/2 - l.getHeight()/2);
	    				button.attachChild(l);
	    				
	    				button.setObjData("");
	    				button.setBindSprite(l);
	    				
	    				adButtonPlaced = true;
	    			}else{
	    				StageSprite l = new StageSprite(20,20,55,55,TexturesEnum.HINT_AD_PLAY.getTextureRegion(),getDepth()).setObjData("1");
	    				l.setPosition(button.getWidth()/2 - l.getWidth()/2,button.getHeight()/2 - l.getHeight()/2);
	    				l.setVisible(false);
	    				button.attachChild(l);
	    				
	    				StageSprite t = new StageSprite(34,26,44,52,TexturesEnum.HINT_LOCK.getTextureRegion(),getDepth()).setObjData("1");
	    				t.setPosition(button.getWidth()/2 - t.getWidth()/2,button.getHeight()/2 - t.getHeight()/2);
	    				button.attachChild(t);
	    				
	    				button.setObjData("LOCK");
		    			button.setBindSprite(l);
		    			button.setBindSprite2(t);
	    			}
	    			
	    			
	    			button.setSelected(true);
	    			button.setValue(i);
	    			bobj.setVisible(false);
	    			button.attachChild(bobj);
	    			
	    			button.setBindObject(bobj);
	    			
	    		}
	    		
	    		row++;
	    		
	    		// Wraps to the next row after count buttons; e.g. with 9 hints rows sit at y 65
	    		// and 151.4.
	    		if(row == count){
	    			startY += buttonSide;
	    			row = 0;
	    		}
	    		
	    		hintButtons.add(button);
	    		hintsBackground.attachChild(button);
	    		registerTouchArea(button);
	    		
				// Each hint picture is 432x286 inside the panel and starts hidden until its button
				// is tapped.
				hintViews.get(i).setSize(432, 286);
				float shiftY = 55;
				float shiftX = 38;
				hintViews.get(i).setPosition(StagePosition.applyH(shiftX), StagePosition.applyV(shiftY));
				hintViews.get(i).setZIndex(getDepth());
				hintViews.get(i).setVisible(false);
				hintsBackground.attachChild(hintViews.get(i));
	    	}
	    	
	    	
	    	// The close button is attached to the main container, not the panel, so onAreaTouched
	    	// checks the panel's visibility before acting on it.
	    	attachChild(closeHints);
	    	registerTouchArea(closeHints);
	    	
	    	hintsBackground.setVisible(false);
	    	hintsBackground.sortChildren();
	    	attachChild(hintsBackground);
	    	 
	        // Called after the room and hint panel are built.
	        mainScene.refineInventory();
	        
	        return true;
	    }
	 
	    @Override
	    protected void onProgressUpdate(Void... values) {
	        super.onProgressUpdate(values);
	    }
	 
	    @Override
	    protected void onPostExecute(Boolean result) {
	        super.onPostExecute(result);
	        
	        try{
	        	// An IllegalArgumentException from runRoom is swallowed; the loaded flag is
	        	// already set by then.
	        	runRoom();
	        }catch(IllegalArgumentException e){ 
	        	
	        }
	    }
	}
}
