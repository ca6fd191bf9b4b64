/*
 * Builds one escape room and turns the player's taps into puzzle progress. initRoom lays out
 * sprites and invisible hit buttons across three zones (the main view, a wires close-up and a
 * switcher close-up), plus an ocular preview and seven hint images. onAreaTouched then advances
 * the puzzle by toggling sprite visibility and selected flags, which serve as the puzzle's shared
 * state; no separate progress variables exist. The chain runs from screwdriver to four switcher
 * bolts, cap, bolt on the wire, switch, key box, key, lock and door bar. onSceneTouchEvent
 * finishes it by turning a vertical drag on the armed door bar into opening the doors.
 */
package com.lorvetia.doorsxl.scenes.stages;

import com.lorvetia.doorsxl.objects.StageEntity;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.objects.UnseenButton;
import com.lorvetia.doorsxl.scenes.GameScene;
import com.lorvetia.doorsxl.scenes.IZoneObject;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.utils.ShowLog;
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage1 extends TopRoom
{
	private StageSprite brickWall;
	/**
	 * Large zoom preview shown when the ocular is picked up; it is attached directly to the room
	 * rather than through stageEntities, so it has no zone and no touch area.
	 */
	private StageSprite ocularItem;
	/**
	 * Starts hidden; becoming visible marks the ocular as taken, so the pickup branch runs once.
	 */
	private StageSprite ocularTaken;
	private StageSprite wiresInMainScene;
	private StageSprite wiresMain;
	private StageSprite wiresBroken;
	private StageSprite wiresScrewReady;
	private StageSprite switcherMain;
	private StageSprite switcherDown;
	private StageSprite switcherClosed;
	private StageSprite switcherLUBolt;
	private StageSprite switcherLBBolt;
	private StageSprite switcherRUBolt;
	private StageSprite switcherRBBolt;
	private StageSprite screwOnTable;
	private StageSprite doorBar;
	private StageSprite doorLocked;
	private StageSprite glassMoved;
	private UnseenButton showWires;
	private UnseenButton showSwitcher;
	private UnseenButton useBoltOnWire;
	private UnseenButton useScrewOnWireBolt;
	private UnseenButton takeScrewdriver;
	private UnseenButton takeBolt;
	private UnseenButton useKey;
	private StageSprite switcherMainSceneUp;
	private StageSprite switcherMainSceneDown;
	private StageSprite boltOnTheFloor;
	private StageSprite screwItem;
	private StageSprite boltItem;
	private StageSprite keyItem;
	private StageSprite keyPlace;
	private StageSprite keyTaken;
	/**
	 * Zone numbers are used directly as indexes into zoneContainers when objects are distributed.
	 */
	private final int ZONE_WIRES = 1;
	private final int ZONE_SWITCHER = 2;

	public Stage1(GameScene mainScene, StageEntity stageEntityVo)
	{
		super(mainScene, stageEntityVo);
	}

	@Override protected void initRoom()
	{
		brickWall = new StageSprite(313, 148, 244, 303, getSkin("stage1/brick_wall.jpg", 256, 512), getDepth());
		// The brick wall sits outside stageEntities, so it is never hidden by zone switching.
		attachAndRegisterTouch(brickWall);
		initSides(313, 150, 244, 299);

		// The next-level button stays hidden until the left door is open and the ocular glass has
		// been shown in the main zone.
		nextLevelButton.hide();
		// Within one parent, later children draw over earlier ones, so each list entry overlays
		// the entries before it in the same zone, for example wiresBroken over wiresMain.
		stageEntities = new ArrayList<IEntity>()
		{{
				add(wiresInMainScene = new StageSprite(151, 169, 88, 118, getSkin("stage1/wire_in.jpg", 128, 128), ZONE_MAIN, getDepth()).setStartVisible(false));
				add(switcherMainSceneUp = new StageSprite(598, 351, 67, 99, getSkin("stage1/switch_up.jpg", 128, 128), ZONE_MAIN, getDepth()).setStartVisible(false));
				add(switcherMainSceneDown = new StageSprite(598, 351, 67, 99, getSkin("stage1/switch_down.jpg", 128, 128), ZONE_MAIN, getDepth()).setStartVisible(false));
				add(screwOnTable = new StageSprite(143, 345, 101, 32, getSkin("stage1/screw_taken.jpg", 128, 32), ZONE_MAIN, getDepth()).setStartVisible(true));
				add(boltOnTheFloor = new StageSprite(556, 448, 97, 32, getSkin("stage1/bolt_drop.jpg", 128, 32), ZONE_MAIN, getDepth()).setStartVisible(false));
				add(screwItem = new StageSprite(136, 341, 300, 300, getSkin("stage1/items/screwdriver.png", 512, 512), ZONE_MAIN, getDepth()).setStartVisible(false));
				add(boltItem = new StageSprite(600, 433, 300, 300, getSkin("stage1/items/bolt.png", 512, 512), ZONE_MAIN, getDepth()).setStartVisible(false));
				add(keyItem = new StageSprite(600, 433, 300, 300, getSkin("stage1/items/key.png", 512, 512), ZONE_MAIN, getDepth()).setStartVisible(false));
				add(keyPlace = new StageSprite(619, 54, 116, 75, getSkin("stage1/box_open.jpg", 128, 128), ZONE_MAIN, getDepth()).setStartVisible(false));
				add(keyTaken = new StageSprite(619, 55, 117, 74, getSkin("stage1/key_taken.jpg", 128, 128), ZONE_MAIN, getDepth()).setStartVisible(false));
				// Bar and lock start visible; the lock sprite is hidden once the key is used,
				// which is what lets the bar be armed.
				add(doorBar = new StageSprite(284, 288, 304, 55, getSkin("stage1/zasov.png", 512, 64), ZONE_MAIN, getDepth()).setStartVisible(true));
				add(doorLocked = new StageSprite(285, 239, 315, 212, getSkin("stage1/lock_on.jpg", 512, 256), ZONE_MAIN, getDepth()).setStartVisible(true));
				// glassMoved and ocularTaken share a position and start hidden; the click handler
				// reveals each one when its area is touched while it is still hidden.
				add(glassMoved = new StageSprite(653.5f, 286, 147, 77, getSkin("stage1/glass_move.jpg", 256, 128), ZONE_MAIN, getDepth()).setStartVisible(false));
				add(ocularTaken = new StageSprite(653.5f, 286, 87, 77, getSkin("stage1/ocular_taken.jpg", 128, 128), ZONE_MAIN, getDepth()).setStartVisible(false));
				//wires zone images
				add(wiresMain = new StageSprite(70, 0, 730, 480, getSkin("stage1/wires/main.jpg", 1024, 512), ZONE_WIRES, getDepth()).setStartVisible(true));
				// Covers the broken section of wiresMain until the bolt is fitted.
				add(wiresBroken = new StageSprite(241, 0, 398, 480, getSkin("stage1/wires/start.jpg", 512, 512), ZONE_WIRES, getDepth()).setStartVisible(true));
				add(wiresScrewReady = new StageSprite(493, 380, 143, 100, getSkin("stage1/wires/bolt_ready.jpg", 256, 128), ZONE_WIRES, getDepth()).setStartVisible(false));
				//switcher zone images
				add(switcherMain = new StageSprite(70, 0, 730, 480, getSkin("stage1/bolts/main.jpg", 1024, 512), ZONE_SWITCHER, getDepth()).setStartVisible(true));
				add(switcherDown = new StageSprite(353, 127, 193, 179, getSkin("stage1/bolts/switch_down.jpg", 256, 256), ZONE_SWITCHER, getDepth()).setStartVisible(true));
				// The cap covers the switch; the four bolt sprites start hidden, and a visible
				// bolt means that bolt has been unscrewed.
				add(switcherClosed = new StageSprite(222, 0, 578, 480, getSkin("stage1/bolts/cap_on.jpg", 1024, 512), ZONE_SWITCHER, getDepth()).setStartVisible(true));
				add(switcherLUBolt = new StageSprite(316, 81, 50, 50, getSkin("stage1/bolts/b_up_left.jpg", 64, 64), ZONE_SWITCHER, getDepth()).setStartVisible(false));
				add(switcherLBBolt = new StageSprite(319, 304.5f, 50, 50, getSkin("stage1/bolts/b_down_left.jpg", 64, 64), ZONE_SWITCHER, getDepth()).setStartVisible(false));
				add(switcherRUBolt = new StageSprite(549, 86, 50, 50, getSkin("stage1/bolts/b_up_right.jpg", 64, 64), ZONE_SWITCHER, getDepth()).setStartVisible(false));
				add(switcherRBBolt = new StageSprite(548, 291.5f, 50, 50, getSkin("stage1/bolts/b_down_right.jpg", 64, 64), ZONE_SWITCHER, getDepth()).setStartVisible(false));
			}
		};

		// Pivot near the bar's left end, scaled like the other coordinates, so the -90 degree
		// rotation on drag swings the bar around that end.
		doorBar.setRotationCenter(StagePosition.applyH(12), StagePosition.applyV(20));


		//create zones
		initZoneContainers(new int[] {
			ZONE_MAIN,
			ZONE_WIRES, //wires zone
			ZONE_SWITCHER //switcher zone
		});


		//distribute objects to zones
		for (IEntity zoneObj : stageEntities) {
			// Objects in the main zone or in zone -1 go straight onto the room; all others go into
			// the container at their zone index, and every object gets a touch area either way.
			if (((IZoneObject) zoneObj).getZoneIndex() == ZONE_MAIN || ((IZoneObject) zoneObj).getZoneIndex() == -1) {
				attachChild(zoneObj);
			} else {
				zoneContainers[((IZoneObject) zoneObj).getZoneIndex()].attachChild(zoneObj);
			}
			registerTouchArea((Scene.ITouchArea) zoneObj);
		}

		// Invisible hit areas layered over parts of the artwork; each one's zone index ties it to
		// the view in which it should react.
		buttons = new ArrayList<UnseenButton>()
		{{
				add(showWires = new UnseenButton(156, 174, 79, 110, ZONE_MAIN, getDepth()));
				add(showSwitcher = new UnseenButton(604, 369, 52, 61, ZONE_MAIN, getDepth()));
				add(takeScrewdriver = new UnseenButton(136, 341, 64, 64, ZONE_MAIN, getDepth()));
				add(useKey = new UnseenButton(544, 319, 52, 61, ZONE_MAIN, getDepth()));
				add(takeBolt = new UnseenButton(539, 432, 95, 50, ZONE_MAIN, getDepth()));

				add(useBoltOnWire = new UnseenButton(309, 40, 98, 86, ZONE_WIRES, getDepth()));
				add(useScrewOnWireBolt = new UnseenButton(527, 380, 77, 83, ZONE_WIRES, getDepth()));
			}
		};

		// Alpha starts at 0, and the pickup animation later fades it from 1 back to 0.
		ocularItem = new StageSprite(277, 82, 316, 316, getSkin("stage1/items/ocular.png", 512, 512), getDepth());
		ocularItem.setVisible(false);
		ocularItem.setAlpha(0);
		attachChild(ocularItem);

		initOcular();
		// Parks the ocular at x 800, the right edge where wiresMain (70 + 730) also ends; taking
		// it slides the ocular to 739.
		ocular.setPosition(StagePosition.applyH(800), ocular.getY());

		// All seven hints share one frame, so they must be shown one at a time.
		hintViews = new ArrayList<StageSprite>()
		{{
				add(new StageSprite(37, 37, 456, 302, getSkin("stage1/hints/hint_1.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage1/hints/hint_2.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage1/hints/hint_3.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage1/hints/hint_4.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage1/hints/hint_5.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage1/hints/hint_6.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage1/hints/hint_7.jpg", 512, 512), getDepth()));
			}
		};

		// Runs last, after every list used by the base room has been filled.
		super.initRoom();
	}


	@Override public boolean onAreaTouched(TouchEvent touchEvent, Scene.ITouchArea area, float touchX, float touchY)
	{
		// Checks run from global blockers through dialogs and inventory down to zone-specific
		// puzzle steps; returning true consumes the touch before later branches see it.
		if (!isLoaded()) {
			return true;
		}

		//screen may be locked, we do not process clicks at this time
		if (isScreenLocked()) {
			return true;
		}

		if (touchEvent.isActionDown()) {

			//exit dialog
			if (mainScene.getInventory().isExitDialogVisible()) {
				// While the exit dialog is open, only the inventory gets to process the click.
				return mainScene.getInventory().processItemClick(area);
			}
			//wait for hint dialog close
			if (hintsBackground.isVisible()) {
				return super.onAreaTouched(touchEvent, area, touchX, touchY);
			}
			//wait for item preview close
			if (mainScene.getInventory().isItemPreview()) {
				return mainScene.getInventory().processItemClick(area);
			}
			//some item clicked in inventory
			if (mainScene.getInventory().processItemClick(area)) {
				return true;
			}

			// Touches on areas outside the zone system are reported as unhandled and skip the base
			// handler.
			if (!(area instanceof IZoneObject)) {
				return false;
			}

			//ocular settings
			if (ocular.equals(area) && ocular.isSelected()) {
				if (ocular_glass.isSelected()) {
					ocular_glass.hide();
					ocular_glass.setSelected(false);
					if (leftDoor.isOpen()) {
						nextLevelButton.hide();
					}
				} else {
					ocular_glass.show();
					ocular_glass.setSelected(true);
					if (isCurrentZoneMain() && leftDoor.isOpen()) {
						nextLevelButton.show();
					}
				}
				SoundsEnum.playOcular();
				return true;
			}
			// Debug trace of the wire-bolt conditions, logged on every touch that gets this far.
			ShowLog.show("DATA " + useBoltOnWire.equals(area) + " " + isCurrentZone(ZONE_WIRES) + " " + isSelectedItem(boltItem));
			//MAIN ZONE---------------------------------->
			if (isCurrentZone(ZONE_MAIN)) {
				ShowLog.show("ZONE MAIN GO");
				//inventory item usage -------->
				//key
				if (useKey.equals(area)) {
					// The key only works while selected; using it consumes it and removes the lock
					// overlay.
					if (isSelectedItem(keyItem)) {
						removeSelectedItem();
						doorLocked.setVisible(false);
						doorBar.setVisible(true);
						SoundsEnum.playSuccess();
						return true;
					}
				}
				if (doorBar.equals(area)) {
					// The bar can be armed only after the lock is gone; the selected flag is what
					// onSceneTouchEvent checks when the player drags.
					if (!doorLocked.isVisible() && !doorBar.isSelected()) {
						doorBar.setSelected(true);
						SoundsEnum.playClick();
						return true;
					}
				}

				//navigation -------->
				if (showWires.equals(area)) {
					showZone(ZONE_WIRES);
					return true;
				}
				if (showSwitcher.equals(area)) {
					showZone(ZONE_SWITCHER);
					return true;
				}

				//bolt on the floor
				if (takeBolt.equals(area) && boltOnTheFloor.isVisible() && !isInventoryItem(boltItem)) {
					addItem(boltItem);
					boltOnTheFloor.setVisible(false);
					return true;
				}
				//taking screwdriver
				if (takeScrewdriver.equals(area) && !isInventoryItem(screwItem)) {
					if (screwOnTable.isVisible()) {
						addItem(screwItem);
						screwOnTable.setVisible(false);
						return true;
					}
				}
				//taking key from the opened box
				if (keyPlace.equals(area) && keyPlace.isVisible() && !isInventoryItem(keyItem)) {
					keyPlace.setVisible(false);
					keyPlace.setSelected(true);
					keyItem.setVisible(true);
					keyTaken.setVisible(true);
					addItem(keyItem);
					return true;
				}
				//moving glass
				if (glassMoved.equals(area) && !glassMoved.isVisible()) {
					glassMoved.setVisible(true);
					SoundsEnum.playClick();
					return true;
				}
				//taking ocular
				if (ocularTaken.equals(area) && !ocularTaken.isVisible()) {
					ocularTaken.setVisible(true);
					//appear zoom
					ocularItem.show();
					ocularItem.registerEntityModifier(new DelayModifier(1.5f, new IEntityModifier.IEntityModifierListener()
					{
						@Override public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) { }

						@Override public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity)
						{
							ocularItem.registerEntityModifier(new AlphaModifier(0.5f, 1f, 0, new IEntityModifier.IEntityModifierListener()
							{
								@Override public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) { }

								@Override public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity)
								{
									ocular.registerEntityModifier(new MoveXModifier(0.5f, ocular.getX(), StagePosition.applyH(739)));
									ocular.setSelected(true);
								}
							}));

						}
					}));
					// The sound plays at once, while the animation is still pending.
					SoundsEnum.playSuccess();
					return true;
				}
			}
			//SWITCHER ZONE-------------------------------------->
			if (isCurrentZone(ZONE_SWITCHER)) {
				ShowLog.show("ZONE SWITCHER GO");
				//screw click processing
				if (isSelectedItem(screwItem)) {
					ShowLog.show("SCREW");
					if (switcherRBBolt.equals(area) && !switcherRBBolt.isVisible()) {
						switcherRBBolt.setVisible(true);
						switcherRBBolt.setSelected(true);
						// After each bolt, checkScrewdriver may take the screwdriver away once all
						// four are out.
						checkScrewdriver();
						SoundsEnum.playClick();
						return true;
					}
					if (switcherLBBolt.equals(area) && !switcherLBBolt.isVisible()) {
						switcherLBBolt.setVisible(true);
						switcherLBBolt.setSelected(true);
						checkScrewdriver();
						SoundsEnum.playClick();
						return true;
					}
					if (switcherRUBolt.equals(area) && !switcherRUBolt.isVisible()) {
						switcherRUBolt.setVisible(true);
						switcherRUBolt.setSelected(true);
						checkScrewdriver();
						SoundsEnum.playClick();
						return true;
					}
					if (switcherLUBolt.equals(area) && !switcherLUBolt.isVisible()) {
						switcherLUBolt.setVisible(true);
						switcherLUBolt.setSelected(true);
						// Only the upper-left bolt drops the loose bolt used later on the wires.
						boltOnTheFloor.setVisible(true);
						checkScrewdriver();
						SoundsEnum.playClick();
						return true;
					}
				}
				//switcher cap click
				if (switcherClosed.equals(area)) {
					ShowLog.show("switcherClosed");
					// The cap comes off only when all four bolts are out. Removing it hides the
					// bolt sprites again and shows the switch in its down position in the main
					// scene.
					if (switcherRUBolt.isVisible() && switcherRBBolt.isVisible() && switcherLUBolt.isVisible() && switcherLBBolt.isVisible() && switcherClosed.isVisible()) {
						switcherClosed.setVisible(false);
						switcherClosed.setSelected(true);
						switcherMainSceneDown.setVisible(true);
						switcherRUBolt.setVisible(false);
						switcherRBBolt.setVisible(false);
						switcherLBBolt.setVisible(false);
						switcherLUBolt.setVisible(false);
						return true;
					} else if (!switcherClosed.isVisible()) {
						// Runs on every flip while the cap is off. Once the bolt has been fitted
						// to the wire, the first flip opens the key box, and keyPlace's selected
						// flag stops it reopening after the key is taken.
						if (wiresScrewReady.isSelected()) {
							if(!keyPlace.isVisible() && !keyPlace.isSelected()) {
								keyPlace.setVisible(true);
								SoundsEnum.playSuccess();
							}
						}
						// switcherDown visible means the switch is down; each click flips the
						// close-up and the matching main-scene sprites together.
						if (switcherDown.isVisible()) {
							switcherDown.setVisible(false);
							switcherMainSceneDown.setVisible(false);
							switcherMainSceneUp.setVisible(true);
							SoundsEnum.playSwitcher();
							return true;
						} else {
							switcherDown.setVisible(true);
							switcherMainSceneDown.setVisible(true);
							switcherMainSceneUp.setVisible(false);
							SoundsEnum.playSwitcher();
							return true;
						}
					}
				}
			}

			//WIRES ZONE--------------------------------->
			if (isCurrentZone(ZONE_WIRES)) {
				//bolt usage
				if (useBoltOnWire.equals(area) && isSelectedItem(boltItem)) {
					// Consumes the bolt, swaps the broken wire for the ready-to-screw image and
					// shows the repaired wire in the main scene. The selected flag set here on
					// wiresScrewReady is the condition for the key box.
					removeSelectedItem();
					wiresBroken.setVisible(false);
					wiresBroken.setSelected(true);
					wiresScrewReady.setVisible(true);
					wiresScrewReady.setSelected(true);
					wiresInMainScene.setVisible(true);
					SoundsEnum.playClick();
					return true;
				}
				//screw
				if (useScrewOnWireBolt.equals(area) && isSelectedItem(screwItem) && wiresScrewReady.isVisible()) {
					dropSelection();
					wiresScrewReady.setVisible(false);
					wiresMain.setSelected(true);
					SoundsEnum.playConnection();
					return true;
				}
			}
		}
		// Anything not handled above, including every non-down action, goes to the base room.
		return super.onAreaTouched(touchEvent, area, touchX, touchY);
	}

	@Override public boolean onSceneTouchEvent(Scene pScene, TouchEvent touchEvent)
	{
		// doorBar is null until initRoom runs, so early touches skip this logic.
		if (touchEvent.isActionMove() && doorBar != null) {
			// Opens the doors once an armed drag moves more than 50 scaled units vertically from
			// the bar's y. For example, with the bar at y 288 and no scaling, a touch at y 340
			// gives 52 > 50 and opens them.
			if (doorBar.isSelected() && Math.abs(touchEvent.getY() - doorBar.getY()) > StagePosition.applyV(50)) {
				// Disarming right away makes the rotation and openDoors run only once per drag.
				doorBar.registerEntityModifier(new RotationModifier(0.5f, 0, -90));
				doorBar.setSelected(false);
				SoundsEnum.playSuccess();
				openDoors();
				return true;
			}
		} else if (touchEvent.isActionUp()) {
			if (doorBar != null) {
				// Lifting the finger disarms the bar, so a drag must start again with a click on
				// the bar.
				doorBar.setSelected(false);
			}
		}
		return super.onSceneTouchEvent(pScene, touchEvent);
	}

	/**
	 * Once all four bolts are out, drops the selection and removes the screwdriver from the inventory
	 */
	private void checkScrewdriver()
	{
		// Requiring the screwdriver to be the selected item means removeSelectedItem takes away
		// the screwdriver and not some other item.
		if (switcherRBBolt.isVisible() && switcherLUBolt.isVisible() && switcherLBBolt.isVisible() && switcherRUBolt.isVisible() && isSelectedItem(screwItem)) {
			dropSelection();
			removeSelectedItem();
		}
	}

	@Override protected void showZone(int zoneIndex)
	{
		// Any change of view clears the selected item, so the player has to reselect it in the new
		// zone.
		dropSelection();
		super.showZone(zoneIndex);
	}


}
