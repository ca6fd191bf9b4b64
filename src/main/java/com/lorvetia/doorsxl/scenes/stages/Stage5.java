/*
 * Builds and runs one escape-room puzzle made of a main view and six close-up zones, each holding
 * its own sprites and tap areas. initRoom creates every sprite and hidden tap area, sorts them
 * into zone containers and registers them for touch. onAreaTouched handles taps, onSceneTouchEvent
 * handles drags and releases, and onEnterFrame runs per-frame motion driven by device tilt and
 * timers. The puzzles are chained through shared boolean flags and sprite visibility. A box code
 * yields the key and the wheel, and tilting a sphere opens blocks that unlock the left TV and the
 * code panel. The key reveals a cylinder button, which in turn reveals the big button that lifts
 * the hooks and closet into the ceiling button to open the doors.
 */
package com.lorvetia.doorsxl.scenes.stages;

import android.graphics.PointF;

import com.lorvetia.doorsxl.objects.StageEntity;
import com.lorvetia.doorsxl.objects.StageObject;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.objects.UnseenButton;
import com.lorvetia.doorsxl.scenes.GameScene;
import com.lorvetia.doorsxl.scenes.IZoneObject;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.utils.ShowLog;
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.Constants;
import com.lorvetia.doorsxl.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage5 extends TopRoom {

	/**
	 * Zone ids for the six close-up views. initRoom uses them directly as indexes into
	 * zoneContainers, so each must be a valid index there and must differ from ZONE_MAIN and -1,
	 * which attach to the room itself.
	 */
	private int ZONE_BOX = 1;
	private int ZONE_CODE = 2;
	private int ZONE_CYLINDER = 3;
	private int ZONE_LEFT_TV = 4;
	private int ZONE_RIGHT_TV = 5;
	private int ZONE_WHEEL = 6;

	/**
	 * Set only when the left block's slide animation finishes, not when it starts. Until then,
	 * taps on the left TV area in the main view are ignored.
	 */
	private boolean isLeftBlockOpened;
	/**
	 * Set the same way for the right block. Together with isWheelSet it gates the code panel zone.
	 */
	private boolean isRightBlockOpened;
	/**
	 * Set once the wheel item is placed in the wheel zone. It enables closet dragging and,
	 * together with the right block, the code panel.
	 */
	private boolean isWheelSet = false;

	/**
	 * Target sequence for the box buttons. Each tap appends its button value, and the box opens as
	 * soon as this sequence appears anywhere in the accumulated input. For example, a stray tap
	 * followed by the full sequence still matches, so wrong taps never need clearing.
	 */
	private String boxCode = "11222223333333444";

	/**
	 * Never reset, so it grows with every box tap until the box opens.
	 */
	private String inputedBoxCode = "";
	private boolean isBoxOpened = false;

	/**
	 * Target sequence for the four code panel buttons, whose values are 0 to 3. It is matched by
	 * substring in the same way as boxCode.
	 */
	private String codePanelCode = "001111222222223333333333333333";
	private String inputedCodePanelCode = "";

	/**
	 * One-shot flags, so each tilt target plays its sound and fires its action only the first time
	 * the sphere reaches it.
	 */
	private boolean isLeftButtonTaped = false;
	private boolean isRightButtonTaped = false;
	private boolean isCenterButtonTaped = false;

	/**
	 * Tags that mark the box buttons among stageEntities and the code buttons among buttons, so
	 * initRoom can collect them into boxCapButtons and codeButtons.
	 */
	private String BOX_CODE_ID = "boxCodeId";
	private String CODE_BTN_ID = "codeButtons";

	private StageSprite centerCylinderButton;

	private ArrayList<StageSprite> boxCapButtons;

	private ArrayList<UnseenButton> codeButtons;

	/**
	 * Invisible tap areas in the main view that open the close-up zones; onAreaTouched adds extra
	 * conditions to some of them.
	 */
	private UnseenButton showBox;
	private UnseenButton showLeftTV;
	private UnseenButton showCode;
	private UnseenButton showRightTV;
	private UnseenButton showWheel;

	private UnseenButton showCylinder;
	private StageSprite sphereStatic;
	private StageSprite sphereDynamic;
	private StageSprite cylinderPanel;
	private StageSprite bigButton;
	private StageSprite ceilButton;
	private StageSprite ceilButtonCover;
	private StageSprite hooks;
	private StageSprite closet;

	private StageSprite boxPanel;
	private StageSprite cap;
	private StageSprite key;
	private StageSprite wheel;
	/**
	 * Tiled sprite built from a 2 by 2 tile sheet. onEnterFrame advances it one tile each time
	 * rtvLine completes a full turn.
	 */
	private StageObject rtvNumbers;
	private StageSprite rtvLine;

	private StageSprite codePanel;
	private StageSprite codeOcular;
	private StageSprite keyHole;
	private StageSprite keyHoleWithKey;

	private StageSprite keyItem;
	private StageSprite wheelItem;

	/**
	 * Invisible tap area that carries both sphere sprites as children, so moving it in
	 * onEnterFrame moves them together.
	 */
	private UnseenButton sphere;

	private StageSprite leftBlock;
	private StageSprite rightBlock;

	/**
	 * ltvSignal is the adjustable wave and ltvFakeSignal is the reference it must match. They use
	 * the same sine texture and scroll together.
	 */
	private StageSprite ltvSignal;
	private StageSprite ltvFakeSignal;
	private StageSprite ltvMiddlePanel;
	private StageSprite ltvXButton;
	private StageSprite ltvYButton;
	private StageSprite rightTV_ON;
	private StageSprite rightTVPanel;

	/**
	 * Its selected flag serves as the solved marker for the left TV puzzle; once set, the knobs
	 * stop changing the wave.
	 */
	private StageSprite leftTVPanel;
	private StageSprite wheelPanel;
	private StageSprite wheelIn;
	private UnseenButton wheelPlace;

	private StageSprite wood;

	public Stage5(GameScene gameScene, StageEntity stageData) {
		super(gameScene, stageData);
	}

	/**
	 * The order of steps matters here. Entities are built first, zone containers are created
	 * before anything is attached to them, tagged lists are collected from the filled lists, and
	 * the base class runs last.
	 */
	@Override
	protected void initRoom() {
		initSides(319, 64, 233, 359);

		// One circle texture serves three box buttons. The second and third get deepCopy, so each
		// sprite holds its own region.
		TextureRegion circleTexture = getSkin("stage5/box/circle.png", 128, 128);

		sphere = new UnseenButton(381, 186, 115, 155, ZONE_CYLINDER, 100);

		// Kept visible so its child sphere sprites are drawn, with alpha 0 so the area itself
		// shows nothing.
		sphere.setVisible(true);
		sphere.setAlpha(0);

		// sphereDynamic is attached after sphereStatic and so is drawn over it. Only the dynamic
		// one is rotated as the sphere rolls.
		sphereDynamic = new StageSprite(0, 0, 115, 115, getSkin("stage5/cylinder/sphere.png", 128, 128), ZONE_CYLINDER, getDepth());
		sphereStatic = new StageSprite(0, 0, 115, 115, getSkin("stage5/cylinder/sphere_static.png", 128, 128), ZONE_CYLINDER, getDepth());

		sphere.attachChild(sphereStatic);
		sphere.attachChild(sphereDynamic);

		// Anonymous ArrayList with an instance initializer. Each add also assigns its field, and
		// the list order becomes the attach order below, so later entries draw over earlier ones
		// in the same parent.
		stageEntities = new ArrayList<IEntity>() {
			{
				// <--- MAIN -->

				add(leftBlock = new StageSprite(86, 22, 83, 78, getSkin("stage5/main/left_block.jpg", 128, 128), ZONE_MAIN, getDepth()).setStartVisible(true));
				// Starts hidden. Its visibility records that the left TV puzzle is solved and
				// gates the right TV zone.
				add(rightTV_ON = new StageSprite(702, 22, 83, 77, getSkin("stage5/main/right_tv_on.jpg", 128, 128), ZONE_MAIN, getDepth()).setStartVisible(false));
				add(rightBlock = new StageSprite(587, 192, 83, 85, getSkin("stage5/main/right_block.jpg", 128, 128), ZONE_MAIN, getDepth()).setStartVisible(true));
				add(wood = new StageSprite(545, 434, 44, 30, getSkin("stage5/main/wood.png", 64, 32), ZONE_MAIN, getDepth()).setStartVisible(true));
				// Hidden until the sphere reaches the cylinder centre after the centre button has
				// been revealed.
				add(bigButton = new StageSprite(70, 147, 99, 130, getSkin("stage5/main/big_button.jpg", 128, 256), ZONE_MAIN, getDepth()).setStartVisible(false));
				// The ceiling button. Its selected flag marks that the closet hit it, which stops
				// all drag and release handling in onSceneTouchEvent.
				add(ceilButton = new StageSprite(183, -1, 104, 48, getSkin("stage5/main/upper_butt.png", 128, 64), ZONE_MAIN, getDepth()));
				add(ceilButtonCover = new StageSprite(185, 0, 105, 9, getSkin("stage5/main/upper_butt_block.jpg", 128, 16), ZONE_MAIN, getDepth()));
				// The hooks rest at y 257. onEnterFrame lifts them while the big button is held,
				// and release animates them back to 257.
				add(hooks = new StageSprite(182, 257, 120, 23, getSkin("stage5/main/hooks.png", 128, 32), ZONE_MAIN, getDepth()));

				add(closet = new StageSprite(544, 178, 151, 277, getSkin("stage5/main/closet.png", 256, 512), ZONE_MAIN, getDepth()).setStartVisible(true));

				// <-- BOX --->
				add(boxPanel = new StageSprite(70, 0, 730, 480, getSkin("stage5/box/box.jpg", 1024, 512), ZONE_BOX, getDepth()));
				// The key and wheel lie under the cap and can be collected only after the box
				// opens.
				add(key = new StageSprite(178, 253, 292, 108, getSkin("stage5/box/key.jpg", 512, 128), ZONE_BOX, getDepth()).setStartVisible(true));
				add(wheel = new StageSprite(469, 255, 250, 108, getSkin("stage5/box/wheel.jpg", 256, 128), ZONE_BOX, getDepth()).setStartVisible(true));
				add(cap = new StageSprite(109, 8, 673, 448, getSkin("stage5/box/cap.jpg", 1024, 512), ZONE_BOX, getDepth()).setStartVisible(true));

				// button

				add(new StageSprite(217, 123, 103, 103, circleTexture, ZONE_BOX, getDepth()).setStartVisible(false).setObjData(BOX_CODE_ID).setValue(1));
				add(new StageSprite(335, 123, 103, 103, circleTexture.deepCopy(), ZONE_BOX, getDepth()).setStartVisible(false).setObjData(BOX_CODE_ID).setValue(2));
				add(new StageSprite(464, 124, 99, 99, getSkin("stage5/box/rect.png", 128, 128), ZONE_BOX, getDepth()).setStartVisible(false).setObjData(BOX_CODE_ID).setValue(3));
				add(new StageSprite(578, 123, 103, 103, circleTexture.deepCopy(), ZONE_BOX, getDepth()).setStartVisible(false).setObjData(BOX_CODE_ID).setValue(4));

				// <-- CODE --->
				add(codePanel = new StageSprite(70, 0, 730, 480, getSkin("stage5/code/code.jpg", 1024, 512), ZONE_CODE, getDepth()));
				// Shown only while the ocular glass is on in the code zone.
				add(codeOcular = new StageSprite(281, 83, 310, 317, getSkin("stage5/code/butt_text.jpg", 512, 512), ZONE_CODE, getDepth()).setStartVisible(false));
				// Hidden, and also set to alpha 0 below, until the code panel sequence is entered.
				add(keyHole = new StageSprite(375, 216, 177, 210, getSkin("stage5/code/key_hole.jpg", 256, 256), ZONE_CODE, getDepth()).setStartVisible(false));
				add(keyHoleWithKey = new StageSprite(376, 216, 177, 210, getSkin("stage5/code/key.jpg", 256, 256), ZONE_CODE, getDepth()).setStartVisible(false));

				// <-- CYL --->
				add(cylinderPanel = new StageSprite(70, 0, 730, 480, getSkin("stage5/cylinder/cylinder.jpg", 1024, 512), ZONE_CYLINDER, getDepth()));
				add(centerCylinderButton = new StageSprite(349, 162, 187, 166, getSkin("stage5/cylinder/button.jpg", 256, 256), ZONE_CYLINDER, getDepth()).setStartVisible(false));
				add(sphere);

				// <-- LEFT TV --->
				add(leftTVPanel = new StageSprite(70, 0, 730, 480, getSkin("stage5/left_tv/left_tv.jpg", 1024, 512), ZONE_LEFT_TV, getDepth()));
				// The reference wave is created at 2048 by 108 and the player's wave at 1085 by
				// 76, so the player must resize the wave to make them match.
				add(ltvFakeSignal = new StageSprite(177, 204, 2048, 108, getSkin("stage5/left_tv/sine.png", 2048, 128), ZONE_LEFT_TV, getDepth()));
				add(ltvSignal = new StageSprite(177, 219, 1085, 76, getSkin("stage5/left_tv/sine.png", 2048, 128), ZONE_LEFT_TV, getDepth()));
				add(ltvMiddlePanel = new StageSprite(70, 185, 730, 157, getSkin("stage5/left_tv/screen.png", 1024, 256), ZONE_LEFT_TV, getDepth()));
				add(ltvXButton = new StageSprite(180, 42, 59, 59, getSkin("stage5/left_tv/rotate_x.png", 64, 64), ZONE_LEFT_TV, getDepth()));
				add(ltvYButton = new StageSprite(591, 42, 59, 59, getSkin("stage5/left_tv/rotate_y.png", 64, 64), ZONE_LEFT_TV, getDepth()));

				// <-- RIGHT TV --->
				add(rightTVPanel = new StageSprite(70, 0, 730, 480, getSkin("stage5/right_tv/right_tv.jpg", 1024, 512), ZONE_RIGHT_TV, getDepth()));
				add(rtvNumbers = new StageObject(307.5f, 65.5f, 254, 254, getTiledSkin("stage5/right_tv/rtv_numbers.jpg", 512, 512, 2, 2), 0, ZONE_RIGHT_TV, getDepth()));
				// Sweep line for the right TV, turned about the pivot set after the list.
				add(rtvLine = new StageSprite(435, 47, 5, 143, getSkin("stage5/right_tv/tv_line.png", 16, 256), ZONE_RIGHT_TV, getDepth()));

				// <- WHEEL -->
				add(wheelPanel = new StageSprite(70, 0, 730, 480, getSkin("stage5/wheel/wheel.jpg", 1024, 512), ZONE_WHEEL, getDepth()));
				add(wheelIn = new StageSprite(70, 0, 533, 480, getSkin("stage5/wheel/wheel_in.jpg", 1024, 512), ZONE_WHEEL, getDepth()).setStartVisible(false));

				// <-- ITEMS -->
				add(keyItem = new StageSprite(0, 0, 300, 300, getSkin("stage5/items/key.png", 512, 512), getDepth()).setStartVisible(false));
				add(wheelItem = new StageSprite(0, 0, 300, 300, getSkin("stage5/items/wheel.png", 512, 512), getDepth()).setStartVisible(false));

			}

		};

		// Pivot at the bottom centre of the line, so it sweeps like a clock hand.
		rtvLine.setRotationCenter(rtvLine.getWidth() / 2, rtvLine.getHeight());
		rtvLine.setRotationStep(5);

		// keyHole starts transparent, so showKeyHole must both make it visible and call show().
		keyHole.setAlpha(0);

		// Both waves get the same looping sweep, left over 5 seconds and back over 5, so they stay
		// in step. onEnterFrame also shifts them while the left TV zone is shown.
		ltvFakeSignal.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveXModifier(5, StagePosition.applyH(177), StagePosition.applyH(-424)), new MoveXModifier(5, StagePosition.applyH(-424), StagePosition.applyH(177)))));
		ltvSignal.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveXModifier(5, StagePosition.applyH(177), StagePosition.applyH(-424)), new MoveXModifier(5, StagePosition.applyH(-424), StagePosition.applyH(177)))));

		// Must run before the attach loop below, which indexes zoneContainers by each entity's
		// zone.
		initZoneContainers(new int[] { ZONE_MAIN, ZONE_BOX, ZONE_CODE, ZONE_CYLINDER, ZONE_LEFT_TV, ZONE_RIGHT_TV, ZONE_WHEEL });

		buttons = new ArrayList<UnseenButton>() {
			{
				// These area sizes match the sprites they sit over; for example, showLeftTV covers
				// leftBlock at 86, 22, 83 by 78.
				add(showBox = new UnseenButton(83, 403, 75, 53, ZONE_BOX, getDepth()));
				add(showCylinder = new UnseenButton(698, 357, 95, 44, ZONE_BOX, getDepth()));
				add(showLeftTV = new UnseenButton(86, 22, 83, 78, ZONE_BOX, getDepth()));
				add(showRightTV = new UnseenButton(703, 20, 82, 79, ZONE_BOX, getDepth()));
				add(showCode = new UnseenButton(587, 192, 83, 85, ZONE_BOX, getDepth()));
				add(showWheel = new UnseenButton(542, 426, 49, 42, ZONE_BOX, getDepth()));

				// Code panel buttons with values 0 to 3, appended to inputedCodePanelCode on tap.
				add(new UnseenButton(321, 177, 53, 53, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(0));
				add(new UnseenButton(382, 177, 53, 53, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(1));
				add(new UnseenButton(443, 177, 53, 53, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(2));
				add(new UnseenButton(503, 177, 53, 53, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(3));

				add(wheelPlace = new UnseenButton(251, 82, 360, 230, ZONE_WHEEL, getDepth()));
			}
		};

		codeButtons = new ArrayList<UnseenButton>();
		boxCapButtons = new ArrayList<StageSprite>();

		for (UnseenButton btn : buttons) {
			if (btn.getObjData().equals(CODE_BTN_ID)) {
				codeButtons.add(btn);
			}
		}

		// Both casts are unchecked, so every stage entity must implement IZoneObject and
		// Scene.ITouchArea; otherwise initRoom stops with a ClassCastException.
		for (IEntity entity : stageEntities) {

			IZoneObject zoneObject = (IZoneObject) entity;

			ShowLog.show("DATA " + zoneObject + " = " + zoneObject.getObjData() + " " + stageEntities.indexOf(entity));

			if (zoneObject.getObjData().equals(BOX_CODE_ID)) {
				boxCapButtons.add((StageSprite) zoneObject);
			}

			// Main-view entities and those reporting zone -1 go straight onto the room. All others
			// go into their zone's container.
			if ((zoneObject.getZoneIndex() == ZONE_MAIN) || (zoneObject.getZoneIndex() == -1)) {
				attachChild(entity);
			} else {
				zoneContainers[zoneObject.getZoneIndex()].attachChild(entity);
			}

			// Every entity becomes a touch area, including decorative ones; taps they do not match
			// fall through to the base class.
			registerTouchArea((Scene.ITouchArea) zoneObject);
		}

		// <-- HINTS -->

		hintViews = new ArrayList<StageSprite>() {
			{
				add(new StageSprite(37, 37, 456, 302, getSkin("stage5/hints/hint_1.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage5/hints/hint_2.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage5/hints/hint_3.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage5/hints/hint_4.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage5/hints/hint_5.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage5/hints/hint_6.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage5/hints/hint_7.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage5/hints/hint_8.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage5/hints/hint_9.jpg", 512, 512), getDepth()));
			}
		};

		// <-- OCULAR --->
		initOcular();

		// Runs after stageEntities, buttons and hintViews are filled.
		super.initRoom();

	}

	/**
	 * The ocular overlay in the code zone follows the glass state. Outside that zone only the base
	 * class reacts.
	 */
	@Override
	protected void onOcularViewChanged() {

		if (currentViewIndex == ZONE_CODE) {
			if (ocular_glass.isSelected()) {
				codeOcular.show();
			} else {
				codeOcular.hide();
			}
		}

		super.onOcularViewChanged();

	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

		// Taps are swallowed before the room loads and while an animation holds the screen lock.
		if (!isLoaded()) {
			return true;
		}

		if (isScreenLocked()) {
			return true;
		}

		// Only action-down taps are handled here. Moves and releases reach onSceneTouchEvent and
		// the base class.
		if (pSceneTouchEvent.isActionDown()) {

			// The dialogs and inventory states come first, in this priority, so zone taps cannot
			// fire behind them.
			if (mainScene.getInventory().isExitDialogVisible()) {
				return mainScene.getInventory().processItemClick(pTouchArea);
			}

			if (hintsBackground.isVisible()) {
				return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
			}

			if (mainScene.getInventory().isItemPreview()) {
				return mainScene.getInventory().processItemClick(pTouchArea);
			}

			if (mainScene.getInventory().processItemClick(pTouchArea)) {
				return true;
			}

			// Touch areas outside the zone system are left unhandled.
			if (!(pTouchArea instanceof IZoneObject)) {
				return false;
			}

			// The ocular toggles the glass and then refreshes the overlays through
			// onOcularViewChanged.
			if (ocular.equals(pTouchArea)) {
				if (ocular_glass.isSelected()) {
					ocular_glass.hide();
					ocular_glass.setSelected(false);
				} else {
					ocular_glass.show();
					ocular_glass.setSelected(true);
				}
				onOcularViewChanged();
				SoundsEnum.playOcular();
				return true;
			}

			if (isCurrentZone(ZONE_MAIN)) {

				if (showBox.equals(pTouchArea)) {
					showZone(ZONE_BOX);
					return true;
				}
				if (showCylinder.equals(pTouchArea)) {
					showZone(ZONE_CYLINDER);
					return true;
				}

				// The left TV can be opened only after the left block has finished sliding away.
				if (showLeftTV.equals(pTouchArea) && isLeftBlockOpened) {
					showZone(ZONE_LEFT_TV);
					return true;
				}

				if (showCode.equals(pTouchArea) && isRightBlockOpened && isWheelSet) {
					showZone(ZONE_CODE);
					return true;
				}

				if (showWheel.equals(pTouchArea)) {
					showZone(ZONE_WHEEL);
					return true;
				}

				// Grabbing the closet only marks it selected. onSceneTouchEvent moves it on later
				// move events, and release clears the flag.
				if (closet.equals(pTouchArea) && isWheelSet) {
					closet.setShift(pSceneTouchEvent);
					closet.setSelected(true);
					return true;
				}

				if (showRightTV.equals(pTouchArea) && rightTV_ON.isVisible()) {
					showZone(ZONE_RIGHT_TV);
					return true;
				}

				// While the big button stays selected, onEnterFrame lifts the hooks every frame.
				// Release clears it and sends the hooks back.
				if (bigButton.equals(pTouchArea) && bigButton.isVisible()) {
					bigButton.setSelected(true);
					SoundsEnum.playClick();
					return true;
				}

			}

			if (isCurrentZone(ZONE_BOX)) {

				// Until the code is entered, taps go to the code buttons; after that they collect
				// the key and wheel.
				if (!isBoxOpened) {

					for (final StageSprite btn : boxCapButtons) {
						if (btn.equals(pTouchArea)) {
							inputedBoxCode += btn.getValue().toString();

							// Clearing old modifiers lets a quick second tap restart the fade from
							// full alpha instead of racing the earlier one.
							btn.clearEntityModifiers();
							btn.setVisible(true);
							btn.registerEntityModifier(new AlphaModifier(0.2f, 1, 0, new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								}

								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									pItem.setVisible(false);
								}
							}));

							// The check runs after every appended digit, so the box opens on the
							// exact tap that completes the sequence. The click still plays after
							// the success sound.
							if (inputedBoxCode.contains(boxCode)) {
								SoundsEnum.playSuccess();
								openBox();
							}
							
							SoundsEnum.playClick();

							return true;
						}
					}

				} else {

					// Each item can be taken once, because hiding the sprite fails the isVisible
					// check on later taps.
					if (key.equals(pTouchArea) && key.isVisible()) {
						addItem(keyItem);
						key.setVisible(false);
						return true;
					}

					if (wheel.equals(pTouchArea) && wheel.isVisible()) {
						addItem(wheelItem);
						wheel.setVisible(false);
						return true;
					}
				}
			}

			if (isCurrentZone(ZONE_WHEEL)) {
				// Needs the wheel to be the selected inventory item. Placing it swaps the scenery
				// and unlocks the closet and the code zone.
				if (wheelPlace.equals(pTouchArea) && isSelectedItem(wheelItem)) {
					removeSelectedItem();

					wheelIn.setVisible(true);
					wood.setVisible(false);

					isWheelSet = true;
					return true;
				}
			}

			if (isCurrentZone(ZONE_CODE)) {

				// The code buttons respond only while the ocular glass is on.
				if (ocular_glass.isSelected()) {
					for (final UnseenButton btn : codeButtons) {
						if (btn.equals(pTouchArea)) {
							SoundsEnum.playClick();
							inputedCodePanelCode += btn.getValue().toString();

							if (inputedCodePanelCode.contains(codePanelCode)) {
								SoundsEnum.playSuccess();
								showKeyHole();
							}
							return true;
						}
					}
				}

				// Takes the key only when it is the selected inventory item and the keyhole has
				// been revealed.
				if (keyHole.equals(pTouchArea) && keyHole.isVisible()) {
					if (isSelectedItem(keyItem)) {
						removeSelectedItem();
						keyHole.setVisible(false);
						keyHoleWithKey.setVisible(true);
						return true;
					}
				}

				// Every tap on the inserted key reveals the centre cylinder button again and plays
				// the success sound.
				if (keyHoleWithKey.equals(pTouchArea) && keyHoleWithKey.isVisible()) {
					showCenterCylinderButton();
					SoundsEnum.playSuccess();
					return true;
				}
			}

			if (isCurrentZone(ZONE_LEFT_TV)) {
				// Grabbing a knob stores the touch x as the reference that onSceneTouchEvent
				// compares the next move against.
				if (ltvXButton.equals(pTouchArea)) {
					ltvXButton.setValue((int) pSceneTouchEvent.getX());
					ltvXButton.setSelected(true);
					SoundsEnum.playClick();
					return true;
				}

				if (ltvYButton.equals(pTouchArea)) {
					ltvYButton.setValue((int) pSceneTouchEvent.getX());
					ltvYButton.setSelected(true);
					SoundsEnum.playClick();
					return true;
				}
			}

		}

		// Anything not matched above, including moves and releases, goes to the base class.
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
		
	}

	/**
	 * Once the ceiling button has been hit, the whole body is skipped, freezing the closet, the TV
	 * knobs and the release handling.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {

		// Exceptions are caught, so the base class call at the end still runs.
		try {

		if (!ceilButton.isSelected()) {

			if (pSceneTouchEvent.isActionMove()) {

				if (isCurrentZone(ZONE_MAIN)) {

					if (isWheelSet) {
						if (closet.isSelected() && !bigButton.isSelected()) {
							// The closet moves only horizontally and is kept between 163 and 730.
							// For example, a step that would land at 150 instead snaps it to 164.
							PointF nextDrag = closet.getNextDragStepXY(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());

							if ((nextDrag.x > StagePosition.applyH(163)) && (nextDrag.x < StagePosition.applyH(730))) {
								closet.drag(pSceneTouchEvent.getX(), 0);
							}

							if (nextDrag.x < StagePosition.applyH(163)) {
								closet.setPosition(StagePosition.applyH(164), closet.getY());
							}

							if (nextDrag.x > StagePosition.applyH(730)) {
								closet.setPosition(StagePosition.applyH(729), closet.getY());
							}
						}

					}

				}

				// TV
				// LEFT
				if (!leftTVPanel.isSelected()) {
					// Each move compares the touch x with the last stored x. Moving right turns
					// the knob 15 degrees and grows the height by 1 while raising y by 0.5, so the
					// wave grows about its centre. Heights stay within 10 to 150.
					if (ltvYButton.isSelected()) {
						if (pSceneTouchEvent.getX() > ltvYButton.getValue()) {
							ltvYButton.setRotation(ltvYButton.getRotation() + 15);
							if (ltvSignal.getHeight() < StagePosition.applyV(150)) {
								ltvSignal.setHeight(ltvSignal.getHeight() + StagePosition.applyV(1));
								ltvSignal.setPosition(ltvSignal.getX(), ltvSignal.getY() - StagePosition.applyV(0.5f));
							}
						} else {
							ltvYButton.setRotation(ltvYButton.getRotation() - 15);
							if (ltvSignal.getHeight() > StagePosition.applyV(10)) {
								ltvSignal.setHeight(ltvSignal.getHeight() - StagePosition.applyV(1));
								ltvSignal.setPosition(ltvSignal.getX(), ltvSignal.getY() + StagePosition.applyV(0.5f));
							}
						}

						// Storing the new x makes the next move event compare against this one.
						ltvYButton.setValue((int) pSceneTouchEvent.getX());
						checkLeftTVSignal();
					}

					// The X knob changes the width in steps of 5, within 800 to 2500, without
					// moving the wave.
					if (ltvXButton.isSelected()) {
						if (pSceneTouchEvent.getX() > ltvXButton.getValue()) {
							ltvXButton.setRotation(ltvXButton.getRotation() + 15);
							if (ltvSignal.getWidth() < StagePosition.applyH(2500)) {
								ltvSignal.setWidth(ltvSignal.getWidth() + StagePosition.applyH(5));
							}
						} else {
							ltvXButton.setRotation(ltvXButton.getRotation() - 15);
							if (ltvSignal.getWidth() > StagePosition.applyH(800)) {
								ltvSignal.setWidth(ltvSignal.getWidth() - StagePosition.applyH(5));
							}
						}

						ltvXButton.setValue((int) pSceneTouchEvent.getX());
						checkLeftTVSignal();
					}
				}

			}

			// Any release drops both knobs and the closet, whichever zone is shown.
			if (pSceneTouchEvent.isActionUp()) {
				ltvXButton.setSelected(false);
				ltvYButton.setSelected(false);
				closet.setSelected(false);

				// If the big button was held, the hooks slide back to 257 over 0.3 seconds, with
				// the screen locked for the duration.
				if (bigButton.isSelected()) {
					hooks.registerEntityModifier(new MoveYModifier(0.3f, hooks.getY(), StagePosition.applyV(257), new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							lockScreen();
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							unlockScreen();
						}
					}));
				}

				// Cleared only after the check above, so the return animation still sees the held
				// state.
				bigButton.setSelected(false);
			}

		}
		
		} catch (Exception e) {
			
		}
		
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);

	}

	/**
	 * Solved when width and height are each within 10 of the reference's. In stage units, from
	 * 1085 by 76 against 2048 by 108, the width must climb about 960 in steps of 5 and the height
	 * about 32 in steps of 1.
	 */
	private void checkLeftTVSignal() {

		if (leftTVPanel.isSelected()) {
			return;
		}

		if ((ltvSignal.getWidth() > ltvFakeSignal.getWidth() - StagePosition.applyH(10)) && (ltvSignal.getWidth() < ltvFakeSignal.getWidth() + StagePosition.applyH(10)) && (ltvSignal.getHeight() > ltvFakeSignal.getHeight() - StagePosition.applyV(10)) && (ltvSignal.getHeight() < ltvFakeSignal.getHeight() + StagePosition.applyV(10))) {
			leftTVPanel.setSelected(true);
			rightTV_ON.setVisible(true);
			SoundsEnum.playSuccess();
		}
	}

	/**
	 * The block slides up over one second, and the left TV unlocks only when the slide ends.
	 */
	void openLeftBlock() {
		leftBlock.registerEntityModifier(new MoveYModifier(1, leftBlock.getY(), StagePosition.applyV(-56), new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				isLeftBlockOpened = true;
			}
		}));
	}

	/**
	 * The block slides down to y 276 over one second, and the flag is set at the end.
	 */
	void openRightBlock() {
		rightBlock.registerEntityModifier(new MoveYModifier(1, rightBlock.getY(), StagePosition.applyV(276), new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				isRightBlockOpened = true;
			}
		}));
	}

	/**
	 * Hides the cap and every code button, so the flash sprites cannot reappear over the opened
	 * box.
	 */
	void openBox() {
		isBoxOpened = true;
		cap.setVisible(false);

		for (final StageSprite btn : boxCapButtons) {
			btn.setVisible(false);
		}
	}

	/**
	 * Hides the ocular overlay so the revealed keyhole is not covered.
	 */
	void showKeyHole() {
		codeOcular.hide();
		keyHole.setVisible(true);
		keyHole.show();
	}

	void showCenterCylinderButton() {
		centerCylinderButton.setVisible(true);
	}

	void showBigButton() {
		bigButton.setVisible(true);
	}

	/**
	 * Runs every frame. Sphere tilt, wave scrolling, hook lifting and the right TV sweep are each
	 * handled in turn.
	 */
	@Override
	public void onEnterFrame() {

		// The sphere moves 5 units per frame toward the tilted side, within 182 to 584, and stops
		// once the level is complete.
		if (!isLevelComplete() && isCurrentZone(ZONE_CYLINDER)) {
			if (Constants.isTiltLeft()) {
				if (sphere.getX() > StagePosition.applyH(182)) {
					sphere.setPosition(sphere.getX() - StagePosition.applyH(5), sphere.getY());
					sphereDynamic.setRotation(sphereDynamic.getRotation() - 10);
				}

				// The target fires below 202, about four frames after leaving the 182 bound's
				// neighbourhood rightward; coming from the right, the first frame under 202 opens
				// the left block.
				if (sphere.getX() < StagePosition.applyH(202) && !isLeftButtonTaped) {
					SoundsEnum.playSuccess();
					isLeftButtonTaped = true;
					openLeftBlock();
				}
				// The centre check runs after each tilt step, so the sphere can trigger it while
				// rolling past.
				checkCenterCylinderButton();

			} else if (Constants.isTiltRight()) {

				if (sphere.getX() < StagePosition.applyH(584)) {
					sphere.setPosition(sphere.getX() + StagePosition.applyH(5), sphere.getY());
					sphereDynamic.setRotation(sphereDynamic.getRotation() + 10);
				}

				if (sphere.getX() > StagePosition.applyH(564) && !isRightButtonTaped) {
					SoundsEnum.playSuccess();
					isRightButtonTaped = true;
					openRightBlock();
				}

				checkCenterCylinderButton();
			}
		}

		// The reference wave scrolls left 5 units per frame, and the player's wave copies its x so
		// both stay aligned. Starting from 0, the 78th frame passes -385 at -390 and both jump
		// back to 0.
		if (isCurrentZone(ZONE_LEFT_TV)) {
			ltvFakeSignal.setPosition(ltvFakeSignal.getX() - StagePosition.applyH(5), ltvFakeSignal.getY());
			ltvSignal.setPosition(ltvFakeSignal.getX(), ltvSignal.getY());
			if (ltvFakeSignal.getX() < StagePosition.applyH(-385)) {
				ltvFakeSignal.setPosition(StagePosition.applyH(0), ltvFakeSignal.getY());
				ltvSignal.setPosition(ltvFakeSignal.getX(), ltvSignal.getY());
			}
		}

		if (isCurrentZone(ZONE_MAIN)) {
			// The hooks rise 5 per frame until y 87, which is 34 frames from rest at 257.
			if (bigButton.isSelected() && hooks.getY() > StagePosition.applyV(87)) {
				hooks.setPosition(hooks.getX(), hooks.getY() - StagePosition.applyV(5));
				// The closet rises too, but only if it was dragged left of 180, onto the hooks.
				if (closet.getX() < StagePosition.applyH(180)) {
					closet.setPosition(closet.getX(), closet.getY() - StagePosition.applyV(5));
				}

				// The first collision selects the ceiling button, so the lift animation and
				// openDoors run only once.
				if (closet.collidesWith(ceilButton) && !ceilButton.isSelected()) {
					ceilButton.setSelected(true);
					ceilButton.registerEntityModifier(new MoveYModifier(1, StagePosition.applyV(-1), StagePosition.applyV(-15), new IEntityModifier.IEntityModifierListener() {
						
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							lockScreen();
						}
						
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							unlockScreen();
							openDoors();
						}
					}));
					
				}

			}
		}

		// The sweep line turns each frame unless it is paused.
		if (rtvLine != null) {
			if (!rtvLine.isSelected()) {
				rtvLine.rotate();
			}

			// This is an exact comparison, so the rotation must land on 360 exactly for the tile
			// to advance.
			if (rtvLine.getRotation() == 360) {
				rtvLine.setRotation(0);
				rtvNumbers.nextTile();

				rtvLine.setSelected(true);

				// The selected flag pauses the sweep for 2 seconds after each turn, and the
				// delay's end clears it.
				rtvLine.registerEntityModifier(new DelayModifier(2, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						rtvLine.setSelected(false);
					}
				}));

			}
		}

		super.onEnterFrame();
	}

	/**
	 * Fires once, only after the centre button has been revealed, when the sphere is between 362
	 * and 400.
	 */
	void checkCenterCylinderButton() {

		if (centerCylinderButton.isVisible() && sphere.getX() > StagePosition.applyH(362) && sphere.getX() < StagePosition.applyH(400) && !isCenterButtonTaped) {
			SoundsEnum.playSuccess();
			showBigButton();
			isCenterButtonTaped = true;
		}

	}

}
