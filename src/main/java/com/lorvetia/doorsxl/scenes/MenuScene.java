/*
 * Builds the main menu: a pulsing moon light, two drifting fog layers, play, rate and exit
 * buttons, a level selector with six slots paged across levels, an optional ad banner and a
 * coming-soon panel. onAreaTouched handles releases by priority: the ad banner first, then the
 * menu buttons, then the selector. Picking an opened level sets CURRENT_LEVEL and asks
 * SceneManager for the game screen. getZIndex hands out rising depths, so items created later draw
 * on top once sortChildren runs. The isLoaded flag blocks touches until construction finishes.
 */
package com.lorvetia.doorsxl.scenes;

import android.graphics.PointF;

import com.lorvetia.doorsxl.MainActivity;
import com.lorvetia.doorsxl.objects.StageEntity;
import com.lorvetia.doorsxl.objects.StageObject;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.objects.UnseenButton;
import com.lorvetia.doorsxl.utils.LocaleData;
import com.lorvetia.doorsxl.utils.Saver;
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.Constants;
import com.lorvetia.doorsxl.vo.enums.SoundsEnum;
import com.lorvetia.doorsxl.vo.enums.TexturesEnum;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.ease.EaseBackOut;

public class MenuScene extends Scene implements Scene.IOnSceneTouchListener,
		Scene.IOnAreaTouchListener {
	/**
	 * Zero-based selector page; page p covers level indices p*6 through p*6+5.
	 */
	private int currentLevelsPage = 0;

	/**
	 * Slot count per page. It must match the six entries in levelsPosition and levelsNumbers,
	 * because both lists are indexed by slot.
	 */
	private int levelsPerPage = 6;

	/**
	 * Set at the end of the constructor; both touch handlers ignore input until then.
	 */
	private boolean isLoaded = false;

	/**
	 * Counter behind getZIndex, starting at 1 here. Because each call takes a new value, creation
	 * order decides draw order.
	 */
	private int depth = 0;

	private StageSprite moonLight;

	private StageSprite fog1;
	private UnseenButton closeTV;


	private StageSprite fog2;

	private StageSprite playButton;
	private UnseenButton prevLevels;
	private UnseenButton nextLevels;

	private StageSprite levelsButton;
	private StageSprite rateButton;
	private StageSprite exitButton;

	private StageSprite selectLevelBack;
	private ArrayList<PointF> levelsPosition;
	private ArrayList<LevelNumber> levelsNumbers;

	private ArrayList<StageSprite> wholeLevels;
	private StageSprite rateUs;

	public MenuScene() {
		this.setBackground(new SpriteBackground(new Sprite(0f, 0f,
				Constants.CAMERA_WIDTH, Constants.CAMERA_HEIGHT, TexturesEnum.MENU_BACK.getTextureRegion())));

		depth = 1;

		// Top-left corners of the six selector slots, three per row in two rows, given as raw
		// coordinates that are converted with StagePosition at placement.
		levelsPosition = new ArrayList<PointF>() {
			{
				add(new PointF(117f, 65f));
				add(new PointF(321f, 65f));
				add(new PointF(526f, 65f));
				add(new PointF(117f, 266f));
				add(new PointF(321f, 266f));
				add(new PointF(526f, 266f));
			}
		};

		moonLight = new StageSprite(85f, 63f, 103f, 103f,
				TexturesEnum.MENU_MOON_LIGHT.getTextureRegion(), this.getZIndex());
		fog1 = new StageSprite(-478f, 166f, 512f, 440f, TexturesEnum.MENU_FOG
				.getTextureRegion(), this.getZIndex());
		// Standard alpha blending, so the fog texture's transparent parts show the background
		// through.
		fog1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The rotation centre is half the 512x440 size (256, 220), so fog1 is turned 90 degrees
		// about its middle.
		fog1.setRotationCenter(StagePosition.applyH(256f), StagePosition.applyV(220f));
		fog1.setRotation(90f);

		fog2 = new StageSprite(767f, 237f, 512f, 440f, TexturesEnum.MENU_FOG
				.getTextureRegion(), this.getZIndex());
		fog2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        playButton = new StageSprite(5f, 354f, 126f, 126f, TexturesEnum.MENU_PLAY
				.getTextureRegion(), this.getZIndex());
		levelsButton = new StageSprite(141f, 354f, 126f, 126f, TexturesEnum.MENU_LEVEL
				.getTextureRegion(), this.getZIndex());
		rateButton = new StageSprite(141f, 354f, 126f, 126f, TexturesEnum.MENU_RATE
				.getTextureRegion(), this.getZIndex());
		exitButton = new StageSprite(669f, 354f, 126f, 126f, TexturesEnum.MENU_EXIT
				.getTextureRegion(), this.getZIndex());

		selectLevelBack = new StageSprite(0f, 0f, Constants.STAGE_WIDTH, Constants.STAGE_HEIGHT, TexturesEnum.LEVEL_SELECTOR_NEW
				.getTextureRegion(), this.getZIndex());
		selectLevelBack.setVisible(false);

		// One number label per slot; the first page starts labelled 1 to 6.
		levelsNumbers = new ArrayList<LevelNumber>() {
			{
				add(new LevelNumber(151f, 24f, MenuScene.this.getZIndex()));
				add(new LevelNumber(357f, 24f, MenuScene.this.getZIndex()));
				add(new LevelNumber(562f, 24f, MenuScene.this.getZIndex()));
				add(new LevelNumber(143f, 225f, MenuScene.this.getZIndex()));
				add(new LevelNumber(357f, 225f, MenuScene.this.getZIndex()));
				add(new LevelNumber(562f, 225f, MenuScene.this.getZIndex()));
			}
		};
		for (int i = 0; i < levelsNumbers.size(); ++i) {
			LevelNumber number = levelsNumbers.get(i);
			number.setNumber(i + 1);
			selectLevelBack.attachChild(number);
		}

		// One opened-level image per level index; a position in this list is the same index later
		// stored in CURRENT_LEVEL.
		wholeLevels = new ArrayList<StageSprite>() {
			{
				add(new StageSprite(0f, 0f, 158f, 126f, TexturesEnum.LEVEL_1_OPENED
						.getTextureRegion(), MenuScene.this.getZIndex()));
				add(new StageSprite(0f, 0f, 158f, 126f, TexturesEnum.LEVEL_2_OPENED
						.getTextureRegion(), MenuScene.this.getZIndex()));
				add(new StageSprite(0f, 0f, 158f, 126f, TexturesEnum.LEVEL_3_OPENED
						.getTextureRegion(), MenuScene.this.getZIndex()));
				add(new StageSprite(0f, 0f, 158f, 126f, TexturesEnum.LEVEL_4_OPENED
						.getTextureRegion(), MenuScene.this.getZIndex()));
				add(new StageSprite(0f, 0f, 158f, 126f, TexturesEnum.LEVEL_5_OPENED
						.getTextureRegion(), MenuScene.this.getZIndex()));
				add(new StageSprite(0f, 0f, 158f, 126f, TexturesEnum.LEVEL_6_OPENED
						.getTextureRegion(), MenuScene.this.getZIndex()));
				add(new StageSprite(0f, 0f, 158f, 126f, TexturesEnum.LEVEL_7_OPENED
						.getTextureRegion(), MenuScene.this.getZIndex()));
				add(new StageSprite(0f, 0f, 158f, 126f, TexturesEnum.LEVEL_8_OPENED
						.getTextureRegion(), MenuScene.this.getZIndex()));
				add(new StageSprite(0f, 0f, 158f, 126f, TexturesEnum.LEVEL_9_OPENED
						.getTextureRegion(), MenuScene.this.getZIndex()));
				add(new StageSprite(0f, 0f, 158f, 126f, TexturesEnum.LEVEL_10_OPENED
						.getTextureRegion(), MenuScene.this.getZIndex()));
				add(new StageSprite(0f, 0f, 158f, 126f, TexturesEnum.LEVEL_11_OPENED
						.getTextureRegion(), MenuScene.this.getZIndex()));
				add(new StageSprite(0f, 0f, 158f, 126f, TexturesEnum.LEVEL_12_OPENED
						.getTextureRegion(), MenuScene.this.getZIndex()));
				add(new StageSprite(0f, 0f, 158f, 126f, TexturesEnum.LEVEL_13_OPENED
						.getTextureRegion(), MenuScene.this.getZIndex()));
				add(new StageSprite(0f, 0f, 158f, 126f, TexturesEnum.LEVEL_14_OPENED
						.getTextureRegion(), MenuScene.this.getZIndex()));
			}
		};

		// Slot counter cycling through 0 to 5, so level i lands in slot i % 6. For example, i = 7
		// goes to slot 1 at (321, 65). Every page shares the same six positions, and only
		// visibility changes between pages.
		int currentLevelsPos = 0;
		for (int i = 0; i < Constants.MAX_LEVELS; ++i) {
			PointF currentPos = levelsPosition.get(currentLevelsPos);

			StageSprite currentLevel;
			// Locked placeholders are built only in the first six iterations, one per slot, and
			// are reused on every page beneath whichever opened image is shown.
			if (i < levelsPerPage) {
				StageObject lockedScreen = new StageObject(currentPos.x,
						currentPos.y, 158f, 126f, TexturesEnum.LOCKED_SCREEN
								.getTiledTextureRegion(), 0, getZIndex());
				// Neighbouring slots start on different tiles by parity, and animate(125) advances
				// one frame every 125 ms.
				lockedScreen.setCurrentTileIndex(i % 2 == 0 ? 0 : 1);
				lockedScreen.animate(125);
				lockedScreen.attachChild(new StageSprite(46f, 21f, 66f, 83f,
						TexturesEnum.LOCK.getTextureRegion(), getZIndex()));
				selectLevelBack.attachChild(lockedScreen);

			}
			currentLevel = wholeLevels.get(i);
			// Shown only if unlocked (index at most COMPLETED_LEVELS) and on the first page. With
			// COMPLETED_LEVELS 3, indices 0 to 3 show and slots 4 and 5 keep the lock.
			currentLevel.setVisible(i <= Constants.COMPLETED_LEVELS && i < levelsPerPage);
			// Takes a depth after the locked screen's, so the opened image sorts above it in the
			// same slot.
			currentLevel.setZIndex(getZIndex());
			currentLevel.setPosition(StagePosition.applyH(currentPos.x), StagePosition.applyV(currentPos.y));
			// Registered even while hidden; onAreaTouched checks isVisible before acting on it.
			registerTouchArea(currentLevel);
			selectLevelBack.attachChild(currentLevel);

			currentLevelsPos++;
			if (currentLevelsPos == levelsPerPage) {
				currentLevelsPos = 0;
			}
		}

		// Orders the panel's children by the depths assigned above.
		selectLevelBack.sortChildren();
		// Hit areas by position: closeTV at bottom centre, prevLevels on the left edge, nextLevels
		// on the right edge (732 + 68 = 800).
		closeTV = new UnseenButton(283f, 389f, 237f, 91f, this.getZIndex());
		prevLevels = new UnseenButton(0f, 112f, 68f, 256f, this.getZIndex());
		nextLevels = new UnseenButton(732f, 112f, 68f, 256f, this.getZIndex());

		// The locale picks the Russian or the English art for the coming-soon panel.
		TextureRegion comingSoon = ((LocaleData.isRussian() ? TexturesEnum.COMING_SOON_RU
				: TexturesEnum.COMING_SOON_EN)).getTextureRegion();

		this.attachChild(moonLight);
		this.attachChild(fog1);
		this.attachChild(fog2);

		attachAndRegisterTouch(playButton);
		attachAndRegisterTouch(rateButton);
		attachAndRegisterTouch(exitButton);
		// Depth 10000 lies far above the counter's values, so after sorting this panel draws over
		// everything. It starts visible only when Constants.IS_LAST_LEVEL is set.
		rateUs = new StageSprite(251f, 152f, 298f, 176f, comingSoon, 10000);
		rateUs.setVisible(Constants.IS_LAST_LEVEL);

		// The panel's depth was taken after the menu buttons' depths, so once sorted it covers
		// them whenever it is visible.
		this.attachChild(selectLevelBack);

		attachAndRegisterTouch(closeTV);
		attachAndRegisterTouch(nextLevels);
		attachAndRegisterTouch(prevLevels);
		attachAndRegisterTouch(rateUs);
		setOnAreaTouchListener(this);
		setOnSceneTouchListener(this);

		// Scales from 0 to 2x over 0.5 s, then back to 0 over 2 s, repeating forever.
		moonLight.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(new ScaleModifier(0.5f, 0f, 2f),
						new ScaleModifier(2f, 2f, 0f))));

		// fog1 sweeps from x -478 to 800 in 13 s and back in 13 s, endlessly; fog2 runs the
		// opposite way between 767 and -400.
		fog1.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(new MoveXModifier(13f,
						StagePosition.applyH(-478f), StagePosition.applyH(800f)), new MoveXModifier(13f,
						StagePosition.applyH(800f), StagePosition.applyH(-478f)))));
		fog2.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(new MoveXModifier(13f,
						StagePosition.applyH(767f), StagePosition.applyH(-400f)), new MoveXModifier(13f,
						StagePosition.applyH(-400f), StagePosition.applyH(767f)))));

		TextureRegion adBanner = (LocaleData.isRussian() ? TexturesEnum.BANNER_RU
				: TexturesEnum.BANNER_EN).getTextureRegion();

		// The banner exists only while the ad is unclicked. Otherwise adBannerEN and closeBanner
		// stay null, and the touch code checks IS_AD_CLICKED before touching them.
		if (!Constants.IS_AD_CLICKED) {
			adBannerEN = new StageSprite(0f, 0f, Constants.STAGE_WIDTH, Constants.STAGE_HEIGHT, adBanner,
					this.getZIndex());
			// Slides in from just off the left edge over 0.5 s with an overshooting back-out ease.
			adBannerEN.registerEntityModifier(new MoveXModifier(0.5f,
					-adBannerEN.getWidth(), 0f, EaseBackOut.getInstance()));
			// A 72x71 hit area in the top-left corner of the full-stage banner.
			closeBanner = new UnseenButton(0f, 0f, 72f, 71f, this.getZIndex());
			attachAndRegisterTouch(closeBanner);
			attachAndRegisterTouch(adBannerEN);
		}
		// Touches are accepted from here on; the final sort applies every assigned depth.
		isLoaded = true;
		sortChildren();
	}

	/**
	 * Relabels the six slots for the current page and shows only the opened images on that page;
	 * the sprites keep their fixed slot positions. Page 1 gives indices 6 to 11 with labels 7 to
	 * 12, and shows those at most COMPLETED_LEVELS.
	 */
	private void updatePageNumbers() {
		int beginIdx = currentLevelsPage * levelsPerPage;

		int endIdx = beginIdx + levelsPerPage;

		for (StageSprite level : wholeLevels) {
			level.setVisible(false);
		}

		int curLevelIdx = 0;

		for (int i = beginIdx; i < endIdx; ++i) {
			LevelNumber curLevelNumber = levelsNumbers.get(curLevelIdx);
			curLevelNumber.setNumber(i + 1);
			// Slots past the last level keep a label but get no image, so the locked placeholder
			// stays.
			if (i < wholeLevels.size()) {
				if (i <= Constants.COMPLETED_LEVELS) {
					wholeLevels.get(i).setVisible(true);
				}
			}
			curLevelIdx++;
		}
	}

	private UnseenButton closeBanner;
	private StageSprite adBannerEN;
	private StageSprite adBannerRU;

	/**
	 * Acts on releases only. A visible banner is modal: any other area returns false. Next come
	 * the menu buttons while the selector is hidden, then the selector's contents while the
	 * coming-soon panel is hidden, and finally the panel itself.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea,
								 float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (!isLoaded)
			return false;
		// After the last room the door tap's release is left to onSceneTouchEvent.
		if (pSceneTouchEvent.isActionUp() && !Constants.IS_LAST_LEVEL) {
			if (!Constants.IS_AD_CLICKED && adBannerEN.isVisible()) {
				if (adBannerEN.equals(pTouchArea)) {
					Constants.defaultContext.downloadMansion();
					adBannerEN.setVisible(false);
					Constants.IS_AD_CLICKED = true;
					Saver.saveAdClicked();
					return true;
				} else if (closeBanner.equals(pTouchArea)) {
					adBannerEN.setVisible(false);
					return true;
				}
				return false;
			} else if (!selectLevelBack.isVisible()) {
				if (playButton.equals(pTouchArea)) {
					selectLevelBack.setVisible(true);
					SoundsEnum.playClick();
					return true;
				} else if (rateButton.equals(pTouchArea)) {
					Constants.defaultContext.rateGame();
					SoundsEnum.playClick();
					return true;
				} else if (exitButton.equals(pTouchArea)) {
					Constants.defaultContext.showGameDialog(MainActivity.EXIT_DIALOG);
					return true;
				}
			} else {
				if (!rateUs.isVisible()) {
					for (IEntity level : wholeLevels) {
						if (level.equals(pTouchArea)) {
							if (level.isVisible()) {
								int levelIdx = wholeLevels.indexOf(level);
								if (level instanceof StageObject) {
									if (levelIdx == Constants.MAX_LEVELS) {
										rateUs.setVisible(true);
										rateUs.setSelected(true);
									}

									return true;
								}

								// GameScene reads this index in createLevel to choose the stage
								// class.
								Constants.CURRENT_LEVEL = levelIdx;
								SceneManager.getManager().setGameScreen();
								return true;
							}
						}
					}
					if (closeTV.equals(pTouchArea)) {
						selectLevelBack.setVisible(false);
						SoundsEnum.playClick();
						return true;
					} else if (prevLevels.equals(pTouchArea)) {
						// Clamped at page 0.
						currentLevelsPage = (currentLevelsPage - 1 > -1) ? (currentLevelsPage - 1)
								: currentLevelsPage;
						updatePageNumbers();
						SoundsEnum.playClick();
						return true;
					} else if (nextLevels.equals(pTouchArea)) {
						// Capped at page 99, so labels never exceed 600 and always fit in three
						// digits.
						currentLevelsPage = (currentLevelsPage + 1 < 100) ? (currentLevelsPage + 1)
								: currentLevelsPage;
						updatePageNumbers();
						SoundsEnum.playClick();
						return true;
					}
				}
			}
			// Reached for releases not consumed above; it opens rating only while the panel is
			// visible.
			if (rateUs.equals(pTouchArea) && rateUs.isVisible()
					&& !Constants.IS_LAST_LEVEL) {
				Constants.defaultContext.rateGame();
				SoundsEnum.playClick();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if (!isLoaded)
			return false;

		if (pSceneTouchEvent.isActionDown()) {

		} else if (pSceneTouchEvent.isActionMove()) {

		} else if (pSceneTouchEvent.isActionUp()) {
			// While IS_LAST_LEVEL is set, onAreaTouched declines every release. A release arriving
			// here keeps the panel shown and clears the flag, so a later release hides it.
			if (!Constants.IS_LAST_LEVEL)
				rateUs.setVisible(false);
			// Clears the selection state that was set when the panel was opened from the selector.
			rateUs.setSelected(false);
			Constants.IS_LAST_LEVEL = false;
		}

		return false;
	}

	/**
	 * Two overloads, so sprite items and shape items alike are attached and made touchable in one
	 * call.
	 */
	private void attachAndRegisterTouch(BaseSprite object) {
		this.attachChild(object);
		this.registerTouchArea(object);
	}

	private void attachAndRegisterTouch(Shape object) {
		this.attachChild(object);
		this.registerTouchArea(object);
	}

	/**
	 * Post-increment means every call uses up a depth, even a read-only one: successive calls
	 * return 1, then 2, and so on.
	 */
	@Override
	public int getZIndex() {
		return depth++;
	}

	/**
	 * Three-digit counter built from tiled digit sprites 29 px apart. Each sprite uses its own
	 * deep copy of the tiled region, so the digits can show different tiles independently.
	 */
	private class LevelNumber extends StageEntity {
		private ArrayList<StageObject> nums = new ArrayList<StageObject>() {
			{
				add(new StageObject(0, 0, 30f, 25f,
						TexturesEnum.LEVEL_NUMBER.getTiledTextureRegion().deepCopy(), 0,
						getZIndex()));
				add(new StageObject(29f, 0, 30f, 25f,
						TexturesEnum.LEVEL_NUMBER.getTiledTextureRegion().deepCopy(), 0,
						getZIndex()));
				add(new StageObject(58f, 0, 30f, 25f,
						TexturesEnum.LEVEL_NUMBER.getTiledTextureRegion().deepCopy(), 0,
						getZIndex()));
			}
		};

		public LevelNumber(float pX, float pY, int zIndex) {
			super(pX, pY, zIndex);
			for (StageObject num : nums) {
				this.attachChild(num);
			}
		}

		/**
		 * Zero-pads the number to three characters and uses each digit as a tile index: 7 becomes
		 * "007" (tiles 0, 0, 7), and 12 becomes "012".
		 */
		public void setNumber(Integer num) {
			String numStr = num.toString();
			if (num < 10) {
				numStr = "00" + num;
			} else if (num < 100 && num > 9) {
				numStr = "0" + num;
			}
			for (int i = 0; i < nums.size(); ++i) {
				nums.get(i).setCurrentTileIndex(
						Character.getNumericValue(numStr.charAt(i)));
			}
		}
	}
}
