/*
 * Keeps one shared instance, created by init and handed out by getManager; init must run first,
 * since until then getManager returns null and a second call replaces the instance. The preview
 * hands over to the menu by itself after a delay, while the menu and the game are entered by
 * callers. Every switch builds a new scene and passes it to the engine through setScene. Going to
 * the menu also drops the current room held in Constants.
 */
package com.lorvetia.doorsxl.scenes;

import com.lorvetia.doorsxl.MainActivity;
import com.lorvetia.doorsxl.vo.Constants;
import com.lorvetia.doorsxl.vo.enums.TexturesEnum;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Puts the preview, the main menu and the game on the engine, one scene at a time.
 */
public class SceneManager {
	/**
	 * Seconds the preview picture stays before the main menu replaces it.
	 */
	private static final float PREVIEW_DURATION = 2f;

	/**
	 * Set only by init; null before the first call.
	 */
	private static SceneManager manager;

	private final MainActivity activity;

	private SceneManager(MainActivity activity) {
		this.activity = activity;
	}

	public static void init(MainActivity activity) {
		manager = new SceneManager(activity);
	}

	public static SceneManager getManager() {
		return manager;
	}

	public void setPreviewScreen() {
		Scene preview = new Scene();
		preview.attachChild(new Sprite(0, 0, Constants.CAMERA_WIDTH, Constants.CAMERA_HEIGHT,
				TexturesEnum.PREVIEW_GIPNETIX_GAMES.getTextureRegion()));
		// The delay runs on the scene's updates; when its 2 seconds are over the listener calls
		// setMainMenuScreen, so the preview ends with no touch at all.
		preview.registerEntityModifier(new DelayModifier(PREVIEW_DURATION,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						setMainMenuScreen();
					}
				}));
		setScene(preview);
	}

	/**
	 * A new menu each time, so that it shows the progress made. Leaving a room releases its
	 * textures.
	 */
	public void setMainMenuScreen() {
		// The room's textures are unloaded before the reference is cleared; coming from the
		// preview or another menu there is no room, and nothing is released.
		if (Constants.currentStage != null) {
			Constants.currentStage.unloadTextures();
			Constants.currentStage = null;
		}
		setScene(new MenuScene());
	}

	public void setGameScreen() {
		setScene(new GameScene());
	}

	private void setScene(Scene scene) {
		activity.getEngine().setScene(scene);
	}
}
