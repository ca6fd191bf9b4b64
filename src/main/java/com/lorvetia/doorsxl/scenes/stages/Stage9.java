/*
 * A puzzle room with four zones: the main view, a closet close-up, a safe keypad and a door code
 * panel. Touches go through onAreaTouched, which checks the current zone and changes sprite
 * visibility and selection flags; those flags are the room's progress state. Drags on a placed
 * nail puller are handled in onSceneTouchEvent. Both keypads append to the shared clickedData
 * string, which is cleared on entering the safe or code zone and matched with contains against
 * mainCode or code. Opening the safe makes the nail puller available, the puller removes the
 * closet nails, and solving the code panel opens the doors.
 */
package com.lorvetia.doorsxl.scenes.stages;

import com.lorvetia.doorsxl.objects.StageEntity;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.objects.UnseenButton;
import com.lorvetia.doorsxl.scenes.GameScene;
import com.lorvetia.doorsxl.scenes.IZoneObject;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Stage9 extends TopRoom {

	/**
	 * Zone indices used both for isCurrentZone/showZone and as indexes into zoneContainers when
	 * entities are attached; ZONE_MAIN comes from the parent room.
	 */
	private int ZONE_CLOSET = 1;
	private int ZONE_SAFE = 2;
	private int ZONE_CODE = 3;

	/**
	 * Tags set through setObjData/setData so initRoom can later sort the anonymous sprites and
	 * buttons into the lists below.
	 */
	private String NUMBER_ID = "numberId";
	private String LIGHT_ID = "lightId";
	private String SAFE_BTN_ID = "safeButton";
	private String CODE_BTN_ID = "codeButton";

	private UnseenButton showCloset;
	private UnseenButton showSafe;
	private UnseenButton showCode;

	private UnseenButton mainUseHandle;
	private StageSprite mainClosetHandle;
	private StageSprite mainCloset;
	private StageSprite mainSafe;
	private StageSprite mainRoof;
	private StageSprite mainPullerTaken;
	/**
	 * Filled in initRoom by scanning tags; list order follows creation order, which keeps
	 * safeCodeButtons and safeCodeLights index-aligned.
	 */
	private ArrayList<UnseenButton> codeButtons;
	private ArrayList<UnseenButton> safeCodeButtons;
	private ArrayList<StageSprite> safeCodeLights;
	private ArrayList<StageSprite> mainNumbers;
	private StageSprite codePanel;
	private StageSprite safePanel;

	private StageSprite nailpullerItem;

	private StageSprite closetPanel;
	private StageSprite closetLeftNail;
	private StageSprite closetRightNail;
	private StageSprite closetLeftNailPuller;
	private StageSprite closetRightNailPuller;
	private UnseenButton closetPullNailpullerLeft;
	private UnseenButton closetPullNailpullerRight;
	private UnseenButton closetOpenCloset;
	private UnseenButton closetSetNailpullerLeft;
	private UnseenButton closetSetNailpullerRight;

	private UnseenButton safeOpenSafe;

	/**
	 * The door code; it matches the digits on the four number sprites, which are shown only
	 * through the ocular.
	 */
	private String mainCode = "4357";

	public Stage9(GameScene mainScene, StageEntity stageData) {
		super(mainScene, stageData);
	}

	@Override
	protected void initRoom() {

		initSides(319, 143, 231, 284);

		clickedData = "";
		// The safe sequence that clickedData must contain; the trailing O is appended only by the
		// safe's open button, so the digits must be followed by pressing it.
		code = "272754O";

		// The first light uses this region and each later light gets a deepCopy of it, so no two
		// light sprites share one region object.
		final TextureRegion safeCodeLightTexture = getSkin("stage9/safe/click.png", 64, 64);

		stageEntities = new ArrayList<IEntity>() {
			{
				// Hidden at start and shown once the puller is taken; its visibility is also the
				// guard against picking the item up twice.
				add(mainPullerTaken = new StageSprite(230, 258, 27, 169, getSkin("stage9/main/nailpuller.jpg", 32, 256), ZONE_MAIN, getDepth()).setStartVisible(false));
				add(mainSafe = new StageSprite(70, 212, 242, 268, getSkin("stage9/main/safe.jpg", 256, 512), ZONE_MAIN, getDepth()));
				add(mainClosetHandle = new StageSprite(617, 283, 71, 159, getSkin("stage9/main/handle.jpg", 128, 256), ZONE_MAIN, getDepth()));
				add(mainCloset = new StageSprite(596, 266, 204, 214, getSkin("stage9/main/closet.jpg", 256, 256), ZONE_MAIN, getDepth()));
				// The four digits, in the same order as mainCode; hidden until ocular_glass is
				// selected.
				add(new StageSprite(237, 85, 53, 64, getSkin("stage9/main/number_4.jpg", 64, 64), ZONE_MAIN, getDepth()).setObjData(NUMBER_ID).setStartVisible(false));
				add(new StageSprite(348, 81, 53, 61, getSkin("stage9/main/number_3.jpg", 64, 64), ZONE_MAIN, getDepth()).setObjData(NUMBER_ID).setStartVisible(false));
				add(new StageSprite(466, 80, 53, 61, getSkin("stage9/main/number_5.jpg", 64, 64), ZONE_MAIN, getDepth()).setObjData(NUMBER_ID).setStartVisible(false));
				add(new StageSprite(566, 66, 53, 61, getSkin("stage9/main/number_7.jpg", 64, 64), ZONE_MAIN, getDepth()).setObjData(NUMBER_ID).setStartVisible(false));
				// Moved by the closet handle presses in onAreaTouched.
				add(mainRoof = new StageSprite(70, 0, 730, 296, getSkin("stage9/main/roof.png", 1024, 512), ZONE_MAIN, getDepth()));

				add(closetPanel = new StageSprite(70, 0, 730, 480, getSkin("stage9/closet/closet.jpg", 1024, 512), ZONE_CLOSET, getDepth()));
				add(closetLeftNail = new StageSprite(266, 188, 89, 99, getSkin("stage9/closet/left.jpg", 128, 128), ZONE_CLOSET, getDepth()));
				add(closetLeftNailPuller = new StageSprite(181, 181, 251, 299, getSkin("stage9/closet/nail_left.jpg", 256, 512), ZONE_CLOSET, getDepth()).setStartVisible(false));
				add(closetRightNail = new StageSprite(525, 198, 89, 99, getSkin("stage9/closet/right.jpg", 128, 128), ZONE_CLOSET, getDepth()));
				add(closetRightNailPuller = new StageSprite(450, 54, 251, 299, getSkin("stage9/closet/nail_right.jpg", 256, 512), ZONE_CLOSET, getDepth()).setStartVisible(false));

				add(safePanel = new StageSprite(70, 0, 730, 480, getSkin("stage9/safe/safe.jpg", 1024, 512), ZONE_SAFE, getDepth()));
				// Nine keypad flash lights in row-major order, matching the order of the
				// SAFE_BTN_ID buttons.
				add(new StageSprite(340, 194, 62, 62, safeCodeLightTexture, ZONE_SAFE, getDepth()).setObjData(LIGHT_ID).setStartVisible(false));
				add(new StageSprite(394, 194, 62, 62, safeCodeLightTexture.deepCopy(), ZONE_SAFE, getDepth()).setObjData(LIGHT_ID).setStartVisible(false));
				add(new StageSprite(449, 194, 62, 62, safeCodeLightTexture.deepCopy(), ZONE_SAFE, getDepth()).setObjData(LIGHT_ID).setStartVisible(false));
				add(new StageSprite(340, 240, 62, 62, safeCodeLightTexture.deepCopy(), ZONE_SAFE, getDepth()).setObjData(LIGHT_ID).setStartVisible(false));
				add(new StageSprite(394, 240, 62, 62, safeCodeLightTexture.deepCopy(), ZONE_SAFE, getDepth()).setObjData(LIGHT_ID).setStartVisible(false));
				add(new StageSprite(449, 240, 62, 62, safeCodeLightTexture.deepCopy(), ZONE_SAFE, getDepth()).setObjData(LIGHT_ID).setStartVisible(false));
				add(new StageSprite(340, 287, 62, 62, safeCodeLightTexture.deepCopy(), ZONE_SAFE, getDepth()).setObjData(LIGHT_ID).setStartVisible(false));
				add(new StageSprite(394, 287, 62, 62, safeCodeLightTexture.deepCopy(), ZONE_SAFE, getDepth()).setObjData(LIGHT_ID).setStartVisible(false));
				add(new StageSprite(449, 287, 62, 62, safeCodeLightTexture.deepCopy(), ZONE_SAFE, getDepth()).setObjData(LIGHT_ID).setStartVisible(false));

				add(codePanel = new StageSprite(70, 0, 730, 480, getSkin("stage9/code/code.jpg", 1024, 512), ZONE_CODE, getDepth()));
				// The inventory item for the nail puller, created with no zone and kept hidden
				// until addItem.
				add(nailpullerItem = new StageSprite(0, 0, 300, 300, getSkin("stage9/items/nailpuller.png", 512, 512), getDepth()).setStartVisible(false));
			}
		};

		safeCodeButtons = new ArrayList<UnseenButton>();
		safeCodeLights = new ArrayList<StageSprite>();
		mainNumbers = new ArrayList<StageSprite>();
		codeButtons = new ArrayList<UnseenButton>();

		buttons = new ArrayList<UnseenButton>() {
			{
				// Safe keypad values 1 to 9, row by row, same order as the lights above.
				add(new UnseenButton(348, 194, 50, 50, ZONE_SAFE, getDepth()).setData(SAFE_BTN_ID).setValue(1));
				add(new UnseenButton(401, 194, 50, 50, ZONE_SAFE, getDepth()).setData(SAFE_BTN_ID).setValue(2));
				add(new UnseenButton(453, 194, 50, 50, ZONE_SAFE, getDepth()).setData(SAFE_BTN_ID).setValue(3));
				add(new UnseenButton(348, 245, 50, 50, ZONE_SAFE, getDepth()).setData(SAFE_BTN_ID).setValue(4));
				add(new UnseenButton(401, 245, 50, 50, ZONE_SAFE, getDepth()).setData(SAFE_BTN_ID).setValue(5));
				add(new UnseenButton(453, 245, 50, 50, ZONE_SAFE, getDepth()).setData(SAFE_BTN_ID).setValue(6));
				add(new UnseenButton(348, 297, 50, 50, ZONE_SAFE, getDepth()).setData(SAFE_BTN_ID).setValue(7));
				add(new UnseenButton(401, 297, 50, 50, ZONE_SAFE, getDepth()).setData(SAFE_BTN_ID).setValue(8));
				add(new UnseenButton(453, 297, 50, 50, ZONE_SAFE, getDepth()).setData(SAFE_BTN_ID).setValue(9));

				add(new UnseenButton(359, 148, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(1));
				add(new UnseenButton(413, 148, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(2));
				add(new UnseenButton(466, 148, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(3));
				add(new UnseenButton(359, 203, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(4));
				add(new UnseenButton(413, 203, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(5));
				add(new UnseenButton(466, 203, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(6));
				add(new UnseenButton(359, 258, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(7));
				add(new UnseenButton(413, 258, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(8));
				add(new UnseenButton(466, 258, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(9));
				// The two bottom corner keys carry -1 and append "A", so they can never form part
				// of mainCode's digits.
				add(new UnseenButton(359, 312, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(-1));
				add(new UnseenButton(413, 312, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(0));
				add(new UnseenButton(466, 312, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(-1));

				// Main-zone hotspots that open the other zones or work the closet handle.
				add(showCloset = new UnseenButton(613, 267, 121, 100, ZONE_MAIN, getDepth()));
				add(showSafe = new UnseenButton(223, 290, 64, 72, ZONE_MAIN, getDepth()));
				add(showCode = new UnseenButton(412, 187, 50, 58, ZONE_MAIN, getDepth()));
				add(mainUseHandle = new UnseenButton(633, 303, 53, 72, ZONE_MAIN, getDepth()));

				add(closetSetNailpullerLeft = new UnseenButton(266, 190, 57, 49, ZONE_CLOSET, getDepth()));
				add(closetSetNailpullerRight = new UnseenButton(522, 193, 57, 53, ZONE_CLOSET, getDepth()));
				add(closetPullNailpullerLeft = new UnseenButton(209, 269, 69, 92, ZONE_CLOSET, getDepth()));
				add(closetPullNailpullerRight = new UnseenButton(553, 57, 85, 86, ZONE_CLOSET, getDepth()));
				add(safeOpenSafe = new UnseenButton(591, 178, 170, 189, ZONE_SAFE, getDepth()));
				add(closetOpenCloset = new UnseenButton(209, 151, 452, 141, ZONE_CLOSET, getDepth()));
			}
		};

		// Splits buttons by tag while keeping list order, which is what lets a keypad button's
		// index pick its light.
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).getData().equals(SAFE_BTN_ID)) {
				safeCodeButtons.add(buttons.get(i));
			}
			if (buttons.get(i).getData().equals(CODE_BTN_ID)) {
				codeButtons.add(buttons.get(i));
			}
		}

		initZoneContainers(new int[] { ZONE_MAIN, ZONE_CLOSET, ZONE_CODE, ZONE_SAFE });

		// For each entity, collect tagged sprites, attach zone entities to their zone container
		// and main or zone -1 entities to the scene itself, then register it as a touch area.
		for (IEntity ent : stageEntities) {
			IZoneObject zoneObject = (IZoneObject) ent;
			if (zoneObject.getObjData().equals(NUMBER_ID)) {
				mainNumbers.add((StageSprite) ent);
			}
			if (zoneObject.getObjData().equals(LIGHT_ID)) {
				safeCodeLights.add((StageSprite) ent);
			}
			if (zoneObject.getZoneIndex() != ZONE_MAIN && zoneObject.getZoneIndex() != -1) {
				zoneContainers[zoneObject.getZoneIndex()].attachChild(ent);
			} else {
				attachChild(ent);
			}
			registerTouchArea((Scene.ITouchArea) zoneObject);
		}

		hintViews = new ArrayList<StageSprite>() {
			{
				add(new StageSprite(37, 37, 456, 302, getSkin("stage9/hints/hint_1.jpg", 512, 512), getDepth()));
			}
		};

		initOcular();
		super.initRoom();
	}

	@Override
	protected void onOcularViewChanged() {
		// Digits are visible exactly while ocular_glass is selected; they are reset on every
		// ocular toggle.
		for (StageSprite spr : mainNumbers) {
			if (ocular_glass.isSelected()) {
				spr.show();
			} else {
				spr.hide();
			}
		}
		super.onOcularViewChanged();
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {

		// Touches are swallowed until the room is loaded or while the screen is locked.
		if (!isLoaded()) {
			return true;
		}

		if (isScreenLocked()) {
			return true;
		}

		if (pSceneTouchEvent.isActionDown()) {

			// An open exit dialog, hint view or item preview takes every touch before any room
			// logic runs.
			if (mainScene.getInventory().isExitDialogVisible()) {
				return mainScene.getInventory().processItemClick(pTouchArea);
			}

			if (hintsBackground.isVisible()) {
				return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
			}

			if (mainScene.getInventory().isItemPreview()) {
				return mainScene.getInventory().processItemClick(pTouchArea);
			}

			// The inventory gets first claim on the touch; only unclaimed zone objects reach the
			// room logic.
			if (mainScene.getInventory().processItemClick(pTouchArea)) {
				return true;
			}

			if (!(pTouchArea instanceof IZoneObject)) {
				return false;
			}

			// Toggles the glass and its selected flag together, then refreshes the digit sprites.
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

			// MAIN ZONE
			if (isCurrentZone(ZONE_MAIN)) {
				// The closet and safe zones stay reachable only while their main-view sprite is
				// shown, and the code zone only until codePanel is selected on success; entering
				// the safe or code zone clears clickedData so input starts fresh.
				if (showCloset.equals(pTouchArea) && !closetPanel.isSelected() && mainCloset.isVisible()) {
					showZone(ZONE_CLOSET);
					return true;
				} else if (showSafe.equals(pTouchArea) && !safePanel.isSelected() && mainSafe.isVisible()) {
					clickedData = "";
					showZone(ZONE_SAFE);
					return true;
				} else if (showCode.equals(pTouchArea) && !codePanel.isSelected()) {
					clickedData = "";
					showZone(ZONE_CODE);
					return true;
				} else if (!mainCloset.isVisible() && mainUseHandle.equals(pTouchArea)) {
					// Works only after the closet is opened. Each press toggles the handle sprite
					// and moves the roof up by applyV(5) while it is above applyV(-62). Starting
					// from 0, presses give -5, -10, … -60, then -65 because -60 is still above
					// -62, and the next press snaps it back to -62.
					mainClosetHandle.setVisible(!mainClosetHandle.isVisible());
					// each pull lowers the roof a bit until it reaches its limit
					if (mainRoof.getY() > StagePosition.applyV(-62)) {
						mainRoof.setPosition(mainRoof.getX(), mainRoof.getY() - StagePosition.applyV(5));
					} else {
						mainRoof.setPosition(mainRoof.getX(), StagePosition.applyV(-62));
					}
					SoundsEnum.playClick();
					return true;
				} else if (mainPullerTaken.equals(pTouchArea) && !mainPullerTaken.isVisible() && !isInventoryItem(nailpullerItem) && !mainSafe.isVisible()) {
					addItem(nailpullerItem);
					mainPullerTaken.setVisible(true);
					return true;
				}
			}

			// CODE ZONE
			if (isCurrentZone(ZONE_CODE)) {
				// Each key press appends its digit, or A for a -1 key. Because the match uses
				// contains, earlier wrong presses do not block success: "124357" contains "4357".
				// On success the panel is marked selected, which blocks re-entering this zone.
				for (UnseenButton btn : codeButtons) {
					if (btn.equals(pTouchArea)) {
						if (btn.getValue() == -1) {
							clickedData += "A";
						} else {
							clickedData += btn.getValue().toString();
						}
						if (clickedData.contains(mainCode)) {
							codePanel.setSelected(true);
							showZone(ZONE_MAIN);
							openDoors();
							SoundsEnum.playSuccess();
						} else {
							SoundsEnum.playClick();
						}
						return true;
					}
				}
			}

			// SAFE ZONE
			if (isCurrentZone(ZONE_SAFE)) {
				for (UnseenButton btn : safeCodeButtons) {
					if (btn.equals(pTouchArea)) {
						// The button's index in safeCodeButtons is the index of its light, since
						// both lists were built in the same keypad order.
						int lightIndex = safeCodeButtons.indexOf(btn);
						// Flash: shown, faded in over 0.2 s, then out over 0.1 s.
						safeCodeLights.get(lightIndex).setVisible(true);
						safeCodeLights.get(lightIndex).registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.2f, 0, 1), new AlphaModifier(0.1f, 1, 0)));
						clickedData += btn.getValue().toString();
						SoundsEnum.playClick();
						return true;
					}
				}
				// Pressing open appends O and checks the sequence. For example, 2,7,2,7,5,4 then
				// open gives "272754O". Wrong attempts stay in clickedData until the zone is
				// re-entered, and contains still finds a later correct run.
				if (safeOpenSafe.equals(pTouchArea)) {
					clickedData += "O";
					checkSafeCode();
					SoundsEnum.playClick();
					return true;
				}
			}
			// CLOSET ZONE
			if (isCurrentZone(ZONE_CLOSET)) {
				// The selected nail puller can be set on a nail that is still present. Only one
				// puller can be placed at a time, since each branch requires the other puller to
				// be hidden.
				if (closetSetNailpullerLeft.equals(pTouchArea) && closetLeftNail.isVisible() && !closetLeftNailPuller.isVisible() && isSelectedItem(nailpullerItem) && !closetRightNailPuller.isVisible()) {
					dropSelection();
					closetLeftNailPuller.setVisible(true);
					SoundsEnum.playClick();
					return true;
				} else if (closetSetNailpullerRight.equals(pTouchArea) && closetRightNail.isVisible() && !closetRightNailPuller.isVisible() && isSelectedItem(nailpullerItem) && !closetLeftNailPuller.isVisible()) {
					dropSelection();
					closetRightNailPuller.setVisible(true);
					SoundsEnum.playClick();
					return true;
				} else if (closetPullNailpullerLeft.equals(pTouchArea) && closetLeftNailPuller.isVisible()) {
					// Pressing a placed puller stores the starting touch and selects it, which
					// arms the drag check in onSceneTouchEvent.
					closetLeftNailPuller.setLastTouchEvent(pSceneTouchEvent);
					closetLeftNailPuller.setSelected(true);
					SoundsEnum.playClick();
					return true;
				} else if (closetPullNailpullerRight.equals(pTouchArea) && closetRightNailPuller.isVisible()) {
					closetRightNailPuller.setLastTouchEvent(pSceneTouchEvent);
					closetRightNailPuller.setSelected(true);
					SoundsEnum.playClick();
					return true;
				} else if (closetOpenCloset.equals(pTouchArea) && !closetLeftNail.isVisible() && !closetRightNail.isVisible()) {
					mainCloset.setVisible(false);
					showZone(ZONE_MAIN);
					SoundsEnum.playSuccess();
					return true;
				}
			}

		}

		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
	}

	/**
	 * Opens the safe only when the accumulated input contains code. On failure nothing is reset,
	 * so the player can keep entering digits.
	 */
	private void checkSafeCode() {
		if (clickedData.contains(code)) {
			safePanel.setSelected(true);
			mainSafe.setVisible(false);
			showZone(ZONE_MAIN);
		}
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		if (!isLoaded()) {
			return true;
		}

		if (isScreenLocked()) {
			return true;
		}

		if (pSceneTouchEvent.isActionMove()) {
			// The right puller must be dragged upward and the left one downward by more than
			// applyV(100) from the press point. For example, a left press at y 200 succeeds once a
			// move reaches y 301. Either success removes that nail and its puller.
			if (closetRightNailPuller.isSelected() && pSceneTouchEvent.getY() - closetRightNailPuller.getLastTouchEvent().y < StagePosition.applyV(100) * -1) {
				closetRightNail.setVisible(false);
				closetRightNailPuller.setVisible(false);
				SoundsEnum.playSuccess();
				return true;
			} else if (closetLeftNailPuller.isSelected() && pSceneTouchEvent.getY() - closetLeftNailPuller.getLastTouchEvent().y > StagePosition.applyV(100)) {
				closetLeftNailPuller.setVisible(false);
				closetLeftNail.setVisible(false);
				SoundsEnum.playSuccess();
				return true;
			}
		}

		// Releasing deselects both pullers, so the whole pull has to happen within one press.
		if (pSceneTouchEvent.isActionUp()) {
			closetLeftNailPuller.setSelected(false);
			closetRightNailPuller.setSelected(false);
		}

		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
}
