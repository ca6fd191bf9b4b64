/*
 * Runs one puzzle stage at a time. createLevel clears the scene, builds the stage class found at
 * index Constants.CURRENT_LEVEL by reflection, passing this scene and a shared container, and
 * shows a preload image on top until hidePreloadScreen is called. A single update handler polls
 * static flags in Constants: a completed level advances the index and rebuilds, a refresh request
 * rebuilds the same index, and each frame is passed on to the stage once it reports loaded.
 */
package com.lorvetia.doorsxl.scenes;

import com.lorvetia.doorsxl.objects.Inventory;
import com.lorvetia.doorsxl.objects.StageEntity;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.scenes.stages.Stage1;
import com.lorvetia.doorsxl.scenes.stages.Stage10;
import com.lorvetia.doorsxl.scenes.stages.Stage11;
import com.lorvetia.doorsxl.scenes.stages.Stage12;
import com.lorvetia.doorsxl.scenes.stages.Stage13;
import com.lorvetia.doorsxl.scenes.stages.Stage14;
import com.lorvetia.doorsxl.scenes.stages.Stage2;
import com.lorvetia.doorsxl.scenes.stages.Stage3;
import com.lorvetia.doorsxl.scenes.stages.Stage4;
import com.lorvetia.doorsxl.scenes.stages.Stage5;
import com.lorvetia.doorsxl.scenes.stages.Stage6;
import com.lorvetia.doorsxl.scenes.stages.Stage7;
import com.lorvetia.doorsxl.scenes.stages.Stage8;
import com.lorvetia.doorsxl.scenes.stages.Stage9;
import com.lorvetia.doorsxl.utils.Saver;
import com.lorvetia.doorsxl.vo.Constants;
import com.lorvetia.doorsxl.vo.enums.TexturesEnum;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.scene.Scene;

public class GameScene extends Scene {
	private static final String TAG = GameScene.class.getSimpleName();

	private GameScenes currentStage;
	/**
	 * Parent for the stage's content; it is emptied on every rebuild and handed to each stage's
	 * constructor.
	 */
	private StageEntity mainContainer = new StageEntity(0f, 0f, this.getZIndex());

	/**
	 * Full-stage cover placed 999 depths above the scene, so it hides the stage while it loads.
	 */
	private StageSprite preloadImage = new StageSprite(0f, 0f, Constants.STAGE_WIDTH, Constants.STAGE_HEIGHT,
			TexturesEnum.PRELOAD_IMAGE.getTextureRegion(), this.getZIndex() + 999);

	/**
	 * A stage's position in this list is its level index: index 0 is Stage1 and index 13 is
	 * Stage14.
	 */
	private ArrayList<Class> scenes = new ArrayList<Class>() {
		{
			add(Stage1.class);
			add(Stage2.class);
			add(Stage3.class);
			add(Stage4.class);
			add(Stage5.class);
			add(Stage6.class);
			add(Stage7.class);
			add(Stage8.class);
			add(Stage9.class);
			add(Stage10.class);
			add(Stage11.class);
			add(Stage12.class);
			add(Stage13.class);
			add(Stage14.class);
		}
	};

	private Inventory inventory;

	public GameScene() {
		// Created before createLevel runs, so a stage constructor can already reach it through
		// getInventory.
		inventory = new Inventory(this);
		createLevel();
	}

	private void registerGlobalUpdateHandler() {
		this.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Advances only while a next entry exists. At index 13 (size 14 minus 1) the flag
				// stays set and nothing happens. For example, index 4 becomes 5 and Stage6 loads.
				if (Constants.isLevelComplete && Constants.CURRENT_LEVEL < scenes.size() - 1) {
					Constants.isLevelComplete = false;
					Constants.CURRENT_LEVEL = Constants.CURRENT_LEVEL + 1;

					if (Constants.CURRENT_LEVEL >= Constants.CHRISTMAS_STARTING_LEVEL) {
						Constants.CHRISTMAS_CURRENT_LEVEL++;
					}
					createLevel();
				}

				if (Constants.isNeedRefresh) {
					// Rebuilds the current index, then clears the request.
					createLevel();
					Constants.isNeedRefresh = false;
				}
				if (currentStage != null && currentStage.isLoaded())
					currentStage.onEnterFrame();

			}

			@Override
			public void reset() {
			}
		});
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void hidePreloadScreen() {
		preloadImage.setVisible(false);
	}

	private void createLevel() {
		mainContainer.detachChildren();
		detachChildren();
		clearTouchAreas();
		// Removes every handler, including the one that may be running this call from onUpdate, so
		// the global handler must be registered again right after.
		clearUpdateHandlers();
		registerGlobalUpdateHandler();

		attachChild(mainContainer);
		// Attached after the container and made visible again for each new stage.
		attachChild(preloadImage);

		preloadImage.setVisible(true);
		try {
			currentStage = (GameScenes) scenes.get(Constants.CURRENT_LEVEL)
					.getConstructor(GameScene.class, StageEntity.class)
					.newInstance(this, mainContainer);
		} catch (Exception e) {
			// Any reflective failure, or an index outside the list, surfaces as an unchecked
			// exception.
			throw new RuntimeException(e);
		}
		Constants.currentStage = currentStage;

		// Progress is persisted only when this index passes the highest one reached so far.
		if (Constants.CURRENT_LEVEL > Constants.COMPLETED_LEVELS) {
			Saver.saveLastLevel();
			Constants.COMPLETED_LEVELS = Constants.CURRENT_LEVEL;
		}
	}

	public void refineInventory() {
		inventory.refineInventory();
	}
}
