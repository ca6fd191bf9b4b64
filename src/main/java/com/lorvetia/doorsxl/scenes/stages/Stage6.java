/*
 * Builds and runs one puzzle room: a main view with a crane hook, a tilt-driven cart and several
 * hot spots that open five close-up zones (code, owen, press, under safe, wheel). initRoom creates
 * every sprite and invisible button, files each one under its zone container and registers it for
 * touches. onEnterFrame moves the crane, cart and ore from device tilt and held buttons,
 * onAreaTouched handles taps per current zone, and onSceneTouchEvent handles dragging the wheel
 * handle and releasing held buttons. Progress lives in sprite visibility and selected flags plus
 * three booleans, so the puzzles form one chain: code opens safe, ore goes to owen, press makes a
 * bar, wheel turns it into the door key.
 */
package com.lorvetia.doorsxl.scenes.stages;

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

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Room subclass whose fields are shared between setup, the per-frame update and the two touch
 * handlers; sprite visibility and isSelected double as puzzle state.
 */
public class Stage6 extends TopRoom {

    private UnseenButton leftRedButton, rightRedButton, showCode, showOwen, showPress, showUnderSafe, showWheel;
    private StageSprite ore, skate, safeCap, owenCap;
    private StageSprite mainPressPart, mainPressPartSetup, mainPressBottomPartSetup;
    private StageSprite ore_ready, ore_fire, mainOwenCover;
    private StageSprite hookWire, hookMech, hook, safeFront;
    private StageSprite underSafePanel, underSafeDiskTaken;
    private StageSprite codePanel;
    private StageSprite wheelPanel, wheelDisk, wheelCover, wheelKeySetup, wheelKeyReady, wheelHandle;
    private StageSprite owenPanel, owenRedButton, owenHint, owenRegulatorsHint;
    private StageSprite pressPanel, pressBar, pressKeyReady, pressPileIn, pressTopDetail, pressTube;
    private StageSprite pressPartItem, barItem, diskItem, keyItem, oreItem;
    private UnseenButton pressRedButton, pressTakeBar, pressSetTopDetail, pressSetBotDetail;
    private UnseenButton takePressPart, wheelSetKeyBar;
    private StageObject wheelFire;

    /**
     * Filled by scanning stageEntities for their objData tag, so list order is insertion order:
     * codeLights runs row by row from top left (index 0) to bottom right (index 8), owenRegulators
     * from left to right.
     */
    private ArrayList<StageSprite> codeLights, owenRegulators;

    /**
     * Zone indexes double as indexes into zoneContainers in the attach loop below.
     */
    private int ZONE_CODE = 1, ZONE_OWEN = 2, ZONE_PRESS = 3, ZONE_UNDER_SAFE = 4, ZONE_WHEEL = 5;
    private String HOOK_ID = "hookId", CODE_LIGHT_ID = "lgihtId", OWEN_REG_ID = "owenRegId";
    /**
     * isOreOnBoard means the ore rides on the cart, isOreInsideOwen that it has been pushed into
     * the owen, isOwenComplete that the owen has produced the gold and stops reacting.
     */
    private boolean isOreInsideOwen = false, isOwenComplete = false, isOreOnBoard = false;

    public Stage6(GameScene parentScene, StageEntity levelEntity) {
        super(parentScene, levelEntity);
    }

    @Override
    protected void initRoom() {
        initSides(295, 90, 277, 341);
        clickedData = "";
        // The tap history in clickedData is matched against this string, whose digits are 0-based
        // codeLights indexes.
        code = "46215";

        TextureRegion codeLightTexture = getSkin("stage6/code/light.png", 128, 128);
        TextureRegion owenRegulatorTexture = getSkin("stage6/owen/rotating_back.png", 256, 256);


        // Built with an anonymous subclass initializer so each add can also assign a field; the
        // add order fixes draw order and the codeLights and owenRegulators order.
        stageEntities = new ArrayList<IEntity>() {{
            add(ore = new StageSprite(200, 242, 37, 37, getSkin("stage6/main/ore.png", 64, 64), ZONE_MAIN, getDepth()));
            add(skate = new StageSprite(475, 410, 151, 46, getSkin("stage6/main/cab.png", 256, 64), ZONE_MAIN, getDepth()));

            // The gold and its fire overlay start hidden at the origin; the owen puzzle moves them
            // into place when it completes.
            add(ore_ready = new StageSprite(0, 0, 32, 32, getSkin("stage6/main/gold.png", 32, 32), ZONE_MAIN, getDepth()).setStartVisible(false));
            add(ore_fire = new StageSprite(0, 0, 64, 64, getSkin("stage6/main/gold_on_fire.png", 64, 64), ZONE_MAIN, getDepth()).setStartVisible(false));

            add(mainPressPart = new StageSprite(70, 261, 60, 34, getSkin("stage6/main/press_up.jpg", 64, 64), ZONE_MAIN, getDepth()));
            add(safeCap = new StageSprite(68, 202, 217, 35, getSkin("stage6/main/safe_cap.jpg", 256, 64), ZONE_MAIN, getDepth()));
            add(owenCap = new StageSprite(618, 343, 10, 93, getSkin("stage6/main/owen_door.png", 16, 128), ZONE_MAIN, getDepth()));

            add(mainOwenCover = new StageSprite(626, 347, 69, 85, getSkin("stage6/main/owen_front.jpg", 128, 128), ZONE_MAIN, getDepth()));

            // Shown on the main view once the matching parts are fitted in the press zone.
            add(mainPressPartSetup = new StageSprite(682, 242, 30, 27, getSkin("stage6/main/on_press_up.jpg", 32, 32), ZONE_MAIN, getDepth()).setStartVisible(false));
            add(mainPressBottomPartSetup = new StageSprite(681, 273, 30, 27, getSkin("stage6/main/in_press_down.jpg", 32, 32), ZONE_MAIN, getDepth()).setStartVisible(false));

            add(hookWire = new StageSprite(569, 65, 7, 65, getSkin("stage6/main/wire.png", 16, 16), ZONE_MAIN, getDepth()));
            add(hookMech = new StageSprite(557, -2, 31, 69, getSkin("stage6/main/mech.png", 32, 128), ZONE_MAIN, getDepth()));
            add(hook = new StageSprite(548, 122, 48, 87, getSkin("stage6/main/hook_black.png", 64, 128), ZONE_MAIN, getDepth()));

            add(safeFront = new StageSprite(175, 233.5f, 91, 77, getSkin("stage6/main/safe_front.jpg", 128, 128), ZONE_MAIN, getDepth()));

            add(underSafePanel = new StageSprite(70, 0, 730, 480, getSkin("stage6/under_safe/under_safe.jpg", 1024, 512), ZONE_UNDER_SAFE, getDepth()));
            add(underSafeDiskTaken = new StageSprite(445, 227, 236, 67, getSkin("stage6/under_safe/disk_taken.jpg", 256, 128), ZONE_UNDER_SAFE, getDepth()).setStartVisible(false));

            add(codePanel = new StageSprite(70, 0, 730, 480, getSkin("stage6/code/code.jpg", 1024, 512), ZONE_CODE, getDepth()));
            // Each light's value lists, as digits 1 to 9, the 1-based indexes of other lights that
            // flash with it; every value here uses only those digits, which the index arithmetic
            // in the touch handler needs.
            add(new StageSprite(275, 85, 112, 112, codeLightTexture, ZONE_CODE, getDepth()).setStartVisible(false).setObjData(CODE_LIGHT_ID).setValue(2347));
            // Each light gets its own deepCopy of the region rather than sharing the first
            // sprite's instance.
            add(new StageSprite(377, 85, 112, 112, codeLightTexture.deepCopy(), ZONE_CODE, getDepth()).setStartVisible(false).setObjData(CODE_LIGHT_ID).setValue(1358));
            add(new StageSprite(479, 85, 112, 112, codeLightTexture.deepCopy(), ZONE_CODE, getDepth()).setStartVisible(false).setObjData(CODE_LIGHT_ID).setValue(1269));

            add(new StageSprite(275, 186, 112, 112, codeLightTexture.deepCopy(), ZONE_CODE, getDepth()).setStartVisible(false).setObjData(CODE_LIGHT_ID).setValue(1567));
            add(new StageSprite(377, 186, 112, 112, codeLightTexture.deepCopy(), ZONE_CODE, getDepth()).setStartVisible(false).setObjData(CODE_LIGHT_ID).setValue(2468));
            add(new StageSprite(479, 186, 112, 112, codeLightTexture.deepCopy(), ZONE_CODE, getDepth()).setStartVisible(false).setObjData(CODE_LIGHT_ID).setValue(3459));

            add(new StageSprite(275, 287, 112, 112, codeLightTexture.deepCopy(), ZONE_CODE, getDepth()).setStartVisible(false).setObjData(CODE_LIGHT_ID).setValue(1489));
            add(new StageSprite(377, 287, 112, 112, codeLightTexture.deepCopy(), ZONE_CODE, getDepth()).setStartVisible(false).setObjData(CODE_LIGHT_ID).setValue(2579));
            add(new StageSprite(479, 287, 112, 112, codeLightTexture.deepCopy(), ZONE_CODE, getDepth()).setStartVisible(false).setObjData(CODE_LIGHT_ID).setValue(3678));

            add(wheelPanel = new StageSprite(70, 0, 730, 480, getSkin("stage6/wheel/wheel.jpg", 1024, 512), ZONE_WHEEL, getDepth()));
            add(wheelDisk = new StageSprite(284, 105, 275, 275, getSkin("stage6/wheel/disk.png", 512, 512), ZONE_WHEEL, getDepth()));
            add(wheelCover = new StageSprite(318, 61, 284, 339, getSkin("stage6/wheel/panel.png", 512, 512), ZONE_WHEEL, getDepth()));
            // Value 0 starts the count of drag steps needed before the key is ready.
            add(wheelKeySetup = new StageSprite(181, 221, 110, 146, getSkin("stage6/wheel/bar_in.jpg", 128, 256), ZONE_WHEEL, getDepth()).setStartVisible(false).setValue(0));
            add(wheelKeyReady = new StageSprite(265, 349, 87, 45, getSkin("stage6/wheel/key_drop.jpg", 128, 64), ZONE_WHEEL, getDepth()).setStartVisible(false));
            // Two-tile animated fire, shown only while the handle is turned with the bar fitted.
            add(wheelFire = new StageObject(142, 100, 156, 163, getTiledSkin("stage6/wheel/fire.jpg", 512, 512, 2, 1), 0, ZONE_WHEEL, getDepth()).setStartVisible(false));
            add(wheelHandle = new StageSprite(405, 224, 44, 198, getSkin("stage6/wheel/handle.png", 64, 256), ZONE_WHEEL, getDepth()));

            add(owenPanel = new StageSprite(70, 0, 730, 480, getSkin("stage6/owen/owen.jpg", 1024, 512), ZONE_OWEN, getDepth()));
            add(owenRedButton = new StageSprite(665, 38, 114, 114, getSkin("stage6/owen/red_button.png", 128, 128), ZONE_OWEN, getDepth()));
            // Regulators turn 30 degrees backwards per tap, and their starting rotations match
            // their values: 9, 7, 5 and 2 hours times 30 give 270, 210, 150 and 60, offset here to
            // 90, 150, 210 and 300.
            add(new StageSprite(129, 327, 146, 146, owenRegulatorTexture, ZONE_OWEN, getDepth()).setObjData(OWEN_REG_ID).setRotationStep(-30).setValue(9).setStartRotation(90));
            add(new StageSprite(289, 327, 146, 146, owenRegulatorTexture.deepCopy(), ZONE_OWEN, getDepth()).setObjData(OWEN_REG_ID).setRotationStep(-30).setValue(7).setStartRotation(150));
            add(new StageSprite(449, 327, 146, 146, owenRegulatorTexture.deepCopy(), ZONE_OWEN, getDepth()).setObjData(OWEN_REG_ID).setRotationStep(-30).setValue(5).setStartRotation(210));
            add(new StageSprite(609, 327, 146, 146, owenRegulatorTexture.deepCopy(), ZONE_OWEN, getDepth()).setObjData(OWEN_REG_ID).setRotationStep(-30).setValue(2).setStartRotation(300));

            // Hint for the owen; hidden at start and shown only while the ocular glass is on.
            add(owenHint = new StageSprite(259, 191, 343, 89, getSkin("stage6/owen/hint.jpg", 512, 128), ZONE_OWEN, getDepth()).setStartVisible(false));

            add(pressPanel = new StageSprite(70, 0, 730, 480, getSkin("stage6/press/press.jpg", 1024, 512), ZONE_PRESS, getDepth()));
            add(pressTube = new StageSprite(418, 153, 20, 5, getSkin("stage6/press/stick_multiply.jpg", 32, 16), ZONE_PRESS, getDepth()).setStartVisible(true));
            add(pressBar = new StageSprite(324, 400, 216, 80, getSkin("stage6/press/down_in.jpg", 256, 128), ZONE_PRESS, getDepth()).setStartVisible(false));
            add(pressKeyReady = new StageSprite(376, 394, 113, 24, getSkin("stage6/press/bar.jpg", 128, 32), ZONE_PRESS, getDepth()).setStartVisible(false));
            add(pressPileIn = new StageSprite(375, 354, 120, 65, getSkin("stage6/press/pile_in.jpg", 128, 128), ZONE_PRESS, getDepth()).setStartVisible(false));
            add(pressTopDetail = new StageSprite(340, 157, 175, 116, getSkin("stage6/press/upper.png", 256, 128), ZONE_PRESS, getDepth()).setStartVisible(false));

            // Inventory item sprites, handed to addItem when a part is picked up.
            add(pressPartItem = new StageSprite(0, 0, 300, 300, getSkin("stage6/items/press.png", 512, 512), ZONE_MAIN, getDepth()).setStartVisible(false));
            add(barItem = new StageSprite(0, 0, 300, 300, getSkin("stage6/items/bar.png", 512, 512), ZONE_MAIN, getDepth()).setStartVisible(false));
            add(diskItem = new StageSprite(0, 0, 300, 300, getSkin("stage6/items/disk.png", 512, 512), ZONE_MAIN, getDepth()).setStartVisible(false));
            add(keyItem = new StageSprite(0, 0, 300, 300, getSkin("stage6/items/key.png", 512, 512), ZONE_MAIN, getDepth()).setStartVisible(false));
            add(oreItem = new StageSprite(0, 0, 300, 300, getSkin("stage6/items/ore.png", 512, 512), ZONE_MAIN, getDepth()).setStartVisible(false));
        }};
        // Plain alpha blending so lowering ore_fire's alpha by taps fades it visibly.
        ore_fire.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Pivots are scaled through StagePosition like all other coordinates so rotation looks the
        // same on every screen size.
        wheelHandle.setRotationCenter(StagePosition.applyH(18), StagePosition.applyV(16));
        owenCap.setRotationCenter(StagePosition.applyH(5), StagePosition.applyV(4));
        wheelFire.animate(100);

        owenHint.hide();

        // Must run before the attach loop, which indexes zoneContainers by zone.
        initZoneContainers(new int[]{ZONE_MAIN, ZONE_CODE, ZONE_OWEN, ZONE_PRESS, ZONE_UNDER_SAFE, ZONE_WHEEL});

        // Invisible hit areas; every button must be in this list because the attach loop below
        // only covers stageEntities.
        buttons = new ArrayList<UnseenButton>() {{
            add(leftRedButton = new UnseenButton(96, 43, 51, 64, ZONE_MAIN, getDepth()));
            add(rightRedButton = new UnseenButton(724, 44, 51, 64, ZONE_MAIN, getDepth()));
            add(showCode = new UnseenButton(193, 231, 51, 64, ZONE_MAIN, getDepth()));
            add(takePressPart = new UnseenButton(88, 258, 51, 50, ZONE_MAIN, getDepth()));

            add(showPress = new UnseenButton(672, 249, 51, 60, ZONE_MAIN, getDepth()));
            add(showOwen = new UnseenButton(628, 349, 106, 85, ZONE_MAIN, getDepth()));
            add(showWheel = new UnseenButton(79, 326, 110, 77, ZONE_MAIN, getDepth()));
            add(showUnderSafe = new UnseenButton(160, 418, 116, 50, ZONE_MAIN, getDepth()));

            add(pressRedButton = new UnseenButton(661, 252, 89, 89, ZONE_PRESS, getDepth()));
            add(pressTakeBar = new UnseenButton(377, 373, 119, 60, ZONE_PRESS, getDepth()));
            add(pressSetTopDetail = new UnseenButton(372, 78, 108, 129, ZONE_PRESS, getDepth()));
            add(pressSetBotDetail = new UnseenButton(372, 422, 119, 57, ZONE_PRESS, getDepth()));

            add(wheelSetKeyBar = new UnseenButton(160, 216, 91, 136, ZONE_WHEEL, getDepth()));
        }};

        owenRegulators = new ArrayList<StageSprite>();
        codeLights = new ArrayList<StageSprite>();

        // Sorts the tagged sprites into their lists, then parents each entity: zone sprites go
        // into their zone container, main and zone -1 sprites straight onto the room, and all are
        // registered as touch areas.
        for (IEntity entity : stageEntities) {
            IZoneObject appObject = (IZoneObject) entity;
            // getObjData is called on every entity, so untagged sprites must return a non-null
            // value for equals to work.
            if (appObject.getObjData().equals(OWEN_REG_ID)) {
                owenRegulators.add((StageSprite) entity);
            }

            if (appObject.getObjData().equals(CODE_LIGHT_ID)) {
                codeLights.add((StageSprite) entity);
            }

            if (appObject.getZoneIndex() != ZONE_MAIN && appObject.getZoneIndex() != -1) {
                zoneContainers[appObject.getZoneIndex()].attachChild(entity);
            } else {
                attachChild(entity);
            }
            registerTouchArea((Scene.ITouchArea) entity);
        }

        // Ten hint images, one per step of the room's solution, shown by the base room's hint
        // screen.
        hintViews = new ArrayList<StageSprite>() {{
            add(new StageSprite(37, 37, 456, 302, getSkin("stage6/hints/hint_1.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage6/hints/hint_2.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage6/hints/hint_3.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage6/hints/hint_4.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage6/hints/hint_5.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage6/hints/hint_6.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage6/hints/hint_7.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage6/hints/hint_8.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage6/hints/hint_9.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage6/hints/hint_10.jpg", 512, 512), getDepth()));
        }};
        initOcular();
        super.initRoom();
    }

    @Override
    protected void onOcularViewChanged() {
        super.onOcularViewChanged();
        // The owen hint is readable only through the ocular, so its visibility tracks the glass
        // state every time it changes.
        if (ocular_glass.isSelected()) {
            owenHint.show();
        } else {
            owenHint.hide();
        }
    }

    @Override
    public void onEnterFrame() {
        super.onEnterFrame();

        // Crane and cart move only while the main view is showing; every step is 2 scaled units
        // per frame and each limit is tested before moving so a sprite never passes it.
        if (isCurrentZone(ZONE_MAIN)) {
            if (Constants.isTiltLeft()) {
                // The cart moves between x 280 and 475 on left and right tilt.
                if (skate.getX() - StagePosition.applyH(2) > StagePosition.applyH(280)) {
                    skate.setPosition(skate.getX() - StagePosition.applyH(2), skate.getY());
                }
                // A raised hook (y below 150) may swing left as far as 150, over the safe; a
                // lowered one stops at 277 so it cannot swing into the safe sideways.
                if (hook.getY() < StagePosition.applyV(150)) {
                    if (hookMech.getX() - StagePosition.applyH(2) > StagePosition.applyH(150)) {
                        hookMech.setPosition(hookMech.getX() - StagePosition.applyH(2), hookMech.getY());
                    }
                } else if (hookMech.getX() - StagePosition.applyH(2) > StagePosition.applyH(277)) {
                    hookMech.setPosition(hookMech.getX() - StagePosition.applyH(2), hookMech.getY());
                }
            }

            if (Constants.isTiltRight()) {
                if (skate.getX() + StagePosition.applyH(2) < StagePosition.applyH(475)) {
                    skate.setPosition(skate.getX() + StagePosition.applyH(2), skate.getY());
                }
                // When the hook is left of 277 it is over the safe and may only leave while
                // raised; to the right it moves freely up to 680.
                if (hook.getX() < StagePosition.applyH(277)) {
                    if (hook.getY() < StagePosition.applyV(150)) {
                        if (hookMech.getX() + StagePosition.applyH(2) < StagePosition.applyH(680)) {
                            hookMech.setPosition(hookMech.getX() + StagePosition.applyH(2), hookMech.getY());
                        }
                    }
                } else {
                    if (hookMech.getX() + StagePosition.applyH(2) < StagePosition.applyH(680)) {
                        hookMech.setPosition(hookMech.getX() + StagePosition.applyH(2), hookMech.getY());
                    }
                }
            }

            // Held red buttons are flagged on touch down and cleared on touch up in
            // onSceneTouchEvent, so the hook keeps moving while the finger stays down; the left
            // one raises it to just above y 67.
            if (leftRedButton.isSelected()) {
                if (hook.getY() - StagePosition.applyV(2) > StagePosition.applyV(67)) {
                    hook.setPosition(hook.getX(), hook.getY() - StagePosition.applyV(2));
                }
            }

            if (rightRedButton.isSelected()) {
                // Right of 277 the hook can drop to 338, low enough to set the hanging ore onto
                // the cart; the ore counts as on board the first frame it overlaps the cart.
                if (hook.getX() > StagePosition.applyH(277)) {
                    if (hook.getY() + StagePosition.applyV(2) < StagePosition.applyV(338)) {
                        hook.setPosition(hook.getX(), hook.getY() + StagePosition.applyV(2));
                        if (ore.isSelected() && !isOreOnBoard) {
                            if (ore.collidesWith(skate)) {
                                isOreOnBoard = true;
                            }
                        }
                    }
                } else {
                    // Over the safe the closed cap stops the hook at 150; once the code puzzle
                    // hides the cap it drops to 200 and catches the ore past 186.
                    if (safeCap.isVisible()) {
                        if (hook.getY() + StagePosition.applyV(2) < StagePosition.applyV(150)) {
                            hook.setPosition(hook.getX(), hook.getY() + StagePosition.applyV(2));
                        }
                    } else {
                        if (hook.getY() + StagePosition.applyV(2) < StagePosition.applyV(200)) {
                            hook.setPosition(hook.getX(), hook.getY() + StagePosition.applyV(2));
                        }
                        if (hook.getY() > StagePosition.applyV(186)) {
                            if (ore.isVisible() && !ore.isSelected()) {
                                ore.setSelected(true);
                            }
                        }
                    }
                }
            }

            // Ties the rig together after the moves above: the mechanism stays on the top edge,
            // the wire hangs from it and the hook hangs under it; unscaled, a mechanism at x 557
            // puts the wire at 570, y 66 and the hook at x 548, and a hook at y 122 gives a wire
            // 56 high.
            hookMech.setPosition(hookMech.getX(), StagePosition.applyV(-2));
            hookWire.setPosition(hookMech.getX() + StagePosition.applyH(13), hookMech.getY() + StagePosition.applyV(68));
            hookWire.setHeight(hook.getY() - hookWire.getY());
            hook.setPosition(hookMech.getX() - StagePosition.applyH(9), hook.getY());

            // While inside the owen the ore spins each frame until its slide-in finishes and hides
            // it.
            if (isOreInsideOwen) {
                if (ore.isVisible()) {
                    ore.rotate();
                }
            }

            // The carried ore is snapped every frame either under the hook or onto the cart,
            // depending on isOreOnBoard.
            if (ore.isSelected() && !isOreInsideOwen) {
                if (!isOreOnBoard) {
                    ore.setPosition(hook.getX() + StagePosition.applyH(7), hook.getY() + StagePosition.applyV(60));
                } else {
                    ore.setPosition(skate.getX() + StagePosition.applyH(51), skate.getY() - StagePosition.applyV(31));
                }
            }

            if (ore_ready.isSelected()) {
                ore_ready.setPosition(hook.getX() + StagePosition.applyH(9), hook.getY() + StagePosition.applyV(62));
            }

            // Once the owen completes, the burning gold and the gold under it ride on the cart
            // each frame while the fire is still shown.
            if (ore_fire.isSelected() && ore_fire.isVisible()) {
                ore_fire.setPosition(skate.getX() + StagePosition.applyH(95), skate.getY() - StagePosition.applyV(43));
                ore_ready.setPosition(skate.getX() + StagePosition.applyH(111), skate.getY() - StagePosition.applyV(27));
            }
        }

        if (isCurrentZone(ZONE_PRESS)) {
            if (pressTopDetail.isVisible()) {
                // Stretches the press tube down to the moving upper part: unscaled, with the part
                // at 157 and the tube at 153 the height is 14, at the lowest point 302 it is 159.
                pressTube.setHeight(pressTopDetail.getY() - pressTube.getY() + StagePosition.applyV(10));
            }
        }

    }

    /**
     * Routes touch-down events through global overlays first, then the ocular, then the branch for
     * the current zone; a branch that handles the tap returns true, anything else falls through to
     * the base room.
     */
    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        // Touches are swallowed while the room loads or while an animation holds the screen lock.
        if (!isLoaded()) {
            return true;
        }

        if (isScreenLocked()) {
            return true;
        }

        if (pSceneTouchEvent.isActionDown()) {

            // The exit dialog, the hint screen and the item preview each take every tap while
            // open, checked in this order before any room object.
            if (mainScene.getInventory().isExitDialogVisible()) {
                return mainScene.getInventory().processItemClick(pTouchArea);
            }

            if (hintsBackground.isVisible()) {
                return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
            }

            if (mainScene.getInventory().isItemPreview()) {
                return mainScene.getInventory().processItemClick(pTouchArea);
            }

            // A tap on an inventory slot is handled there and never reaches room objects.
            if (mainScene.getInventory().processItemClick(pTouchArea)) {
                return true;
            }

            if (!(pTouchArea instanceof IZoneObject))
                return false;


            // The ocular toggles the glass and its selected flag together, then lets
            // onOcularViewChanged update the owen hint.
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
                // The doors open only with the key item selected in the inventory, which is
                // consumed.
                if (leftDoor.equals(pTouchArea) || rightDoor.equals(pTouchArea)) {
                    if (isSelectedItem(keyItem)) {
                        removeSelectedItem();
                        openDoors();
                        return true;
                    }
                }

                if (showCode.equals(pTouchArea)) {
                    showZone(ZONE_CODE);
                    return true;
                }

                if (showOwen.equals(pTouchArea)) {
                    showZone(ZONE_OWEN);
                    return true;
                }

                if (showPress.equals(pTouchArea)) {
                    showZone(ZONE_PRESS);
                    return true;
                }

                if (showUnderSafe.equals(pTouchArea)) {
                    showZone(ZONE_UNDER_SAFE);
                    return true;
                }

                if (showWheel.equals(pTouchArea)) {
                    showZone(ZONE_WHEEL);
                    return true;
                }

                // Only marks the button as held; the hook moves in onEnterFrame until touch up
                // clears the flag.
                if (leftRedButton.equals(pTouchArea)) {
                    leftRedButton.setSelected(true);
                    return true;
                }


                if (rightRedButton.equals(pTouchArea)) {
                    rightRedButton.setSelected(true);
                    return true;
                }

                // The press part can be taken once; hiding the sprite is what blocks a second
                // pickup.
                if (takePressPart.equals(pTouchArea)) {
                    if (mainPressPart.isVisible()) {
                        addItem(pressPartItem);
                        mainPressPart.setVisible(false);
                        return true;
                    }
                }

                // Each tap fades the fire by 0.1 until its alpha reaches 0.
                if (ore_fire.equals(pTouchArea)) {
                    if (ore_fire.isVisible() && ore_fire.getAlpha() > 0) {
                        ore_fire.setAlpha(ore_fire.getAlpha() - 0.1f);
                        return true;
                    }
                }

                // The gold can be taken only after the fire is faded below 0.1 alpha; both sprites
                // are hidden so the frame update stops showing them.
                if (ore_ready.equals(pTouchArea)) {
                    if (ore_ready.isVisible() && ore_fire.getAlpha() < 0.1f) {
                        addItem(oreItem);
                        ore_ready.setVisible(false);
                        ore_fire.setVisible(false);
                        return true;
                    }
                }


                if (ore.equals(pTouchArea)) {
                    if (isOreOnBoard && ore.isSelected() && !isOreInsideOwen) {
                        if(owenCap.isSelected()){
                            // The ore slides into the owen only while it rides the cart, the owen
                            // door is open and the cart is near its right limit, past 469 of the
                            // 475 maximum.
                            if (skate.getX() > StagePosition.applyH(469)) {
                                ore.setRotation(30);
                                // The screen stays locked during the one-second slide to x 646 so
                                // no other tap changes the state mid-move.
                                ore.registerEntityModifier(new MoveXModifier(1, ore.getX(), StagePosition.applyH(646), new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                        lockScreen();
                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        unlockScreen();
                                        pItem.setVisible(false);
                                    }
                                }));

                                // Flags change at once, not when the slide ends, so the frame
                                // update stops snapping the ore to the cart and starts spinning
                                // it.
                                isOreOnBoard = false;
                                ore.setSelected(false);
                                isOreInsideOwen = true;
                                return true;
                            }
                        }
                    }
                }
            }

            if (isCurrentZone(ZONE_UNDER_SAFE)) {
                if (underSafeDiskTaken.equals(pTouchArea)) {
                    // The taken-disk picture starts hidden and its hit area still gets the tap, so
                    // the first touch shows it and gives the disk; after that it is visible and
                    // the branch no longer fires.
                    if (!underSafeDiskTaken.isVisible()) {
                        underSafeDiskTaken.setVisible(true);
                        addItem(diskItem);
                        return true;
                    }
                }
            }

            if (isCurrentZone(ZONE_CODE)) {
                // The panel's selected flag marks the code as solved and disables the lights.
                if (!codePanel.isSelected()) {
                    for (final StageSprite sprite : codeLights) {
                        if (sprite.equals(pTouchArea)) {
                            // A light still fading from an earlier flash is visible, so taps on it
                            // are ignored until its half-second fade ends.
                            if (!sprite.isVisible()) {
                                final String value = sprite.getValue().toString();

                                // each digit of the value is the 1-based index of a light that flashes too
                                for (int i = 0; i < value.length(); i++) {
                                    // Digits map to 0-based indexes: light 0 with value 2347 also
                                    // flashes lights 1, 2, 3 and 6.
                                    Integer index = Integer.valueOf(Character.toString(value.charAt(i))) - 1;
                                    final StageSprite light = codeLights.get(index);
                                    light.setVisible(true);
                                    light.registerEntityModifier(new AlphaModifier(0.5f, 1, 0, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                            pItem.setVisible(false);
                                        }
                                    }));
                                }
                                // The tapped light flashes as well, with the same half-second fade
                                // that hides it at the end.
                                sprite.setVisible(true);

                                sprite.registerEntityModifier(new AlphaModifier(0.5f, 1, 0, new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        pItem.setVisible(false);
                                    }
                                }));
                                // Records the 0-based index of the tapped light; because the match
                                // uses contains, wrong taps need no reset, and tapping lights 4,
                                // 6, 2, 1 and 5 in a row solves it at any point in the history.
                                clickedData += Integer.toString(codeLights.indexOf(sprite));

                                // Solving hides the safe cap, which lets the hook drop far enough
                                // to catch the ore.
                                if (clickedData.contains(code)) {
                                    codePanel.setSelected(true);
                                    safeCap.setVisible(false);
                                }

                                return true;
                            }
                        }
                    }
                }
            }

            // After the owen completes, neither the door button nor the regulators react.
            if (isCurrentZone(ZONE_OWEN)) {
                if (!isOwenComplete) {
                    // The red button toggles the owen door between closed (rotation 0, not
                    // selected) and open (rotation 90, selected); this branch does not return, so
                    // the tap still reaches the base room.
                    if (owenRedButton.equals(pTouchArea)) {
                        if (owenCap.isSelected()) {
                            owenCap.setRotation(0);
                            owenCap.setSelected(false);
                        } else {
                            owenCap.setRotation(90);
                            owenCap.setSelected(true);
                            // Opening the door completes the owen only after the regulators have
                            // been solved with the ore inside; the gold and its fire appear at the
                            // door, and ore_fire's selected flag makes the frame update carry them
                            // on the cart.
                            if (owenHint.isSelected() && isOreInsideOwen) {
                                ore_ready.setVisible(true);
                                ore_ready.setPosition(StagePosition.applyH(587), StagePosition.applyV(381));
                                ore_fire.setVisible(true);
                                ore_fire.setSelected(true);
                                ore_fire.setPosition(StagePosition.applyH(572), StagePosition.applyV(364));
                                isOwenComplete = true;
                            }
                        }

                    }
                    // Once solved, the regulators lock so the solution cannot be undone.
                    if (!owenHint.isSelected()) {
                        for (StageSprite reg : owenRegulators) {
                            if (reg.equals(pTouchArea)) {
                                // Rotation and value move together: a -30 degree step per tap
                                // covers a full turn in the 12 values.
                                reg.setRotation(reg.getRotation() + reg.getRotationStep());
                                // Values run 1 to 12 and wrap, so a tap on 12 gives 1 and a tap on
                                // 9 gives 10.
                                reg.setValue(reg.getValue() + 1 == 13 ? 1 : reg.getValue() + 1);
                                checkOwenTemperature();
                                return true;
                            }
                        }
                    }
                }
            }

            if (isCurrentZone(ZONE_PRESS)) {
                // Taking the finished bar marks the press panel, which disables every press action
                // after that.
                if (!pressPanel.isSelected()) {
                    // The upper press part from the main view goes on top; this also shows the
                    // fitted part on the main view.
                    if (pressSetTopDetail.equals(pTouchArea)) {
                        if (isSelectedItem(pressPartItem)) {
                            removeSelectedItem();
                            pressTopDetail.setVisible(true);
                            pressTube.setVisible(true);
                            mainPressPartSetup.setVisible(true);
                            return true;
                        }
                    }

                    // The disk becomes the lower press part and is what lets ore be loaded.
                    if (pressSetBotDetail.equals(pTouchArea)) {
                        if (isSelectedItem(diskItem)) {
                            removeSelectedItem();
                            pressBar.setVisible(true);
                            mainPressBottomPartSetup.setVisible(true);
                            return true;
                        }
                    }

                    // Ore can be loaded once, and only after the lower part is fitted.
                    if (pressPileIn.equals(pTouchArea)) {
                        if (!pressPileIn.isVisible()) {
                            if (isSelectedItem(oreItem)) {
                                if (pressBar.isVisible()) {
                                    removeSelectedItem();
                                    pressPileIn.setVisible(true);
                                    return true;
                                }
                            }
                        }
                    }

                    // The pressed bar can be taken only after a press run has turned the loaded
                    // ore into it.
                    if (pressBar.isVisible()) {
                        if (pressTakeBar.equals(pTouchArea)) {
                            if (pressKeyReady.isVisible()) {
                                addItem(barItem);
                                pressKeyReady.setVisible(false);
                                pressPanel.setSelected(true);
                                return true;
                            }
                        }
                    }

                    // Runs a press cycle when the upper part is fitted, with or without ore: a
                    // quick 0.3 s drop from 157 to 302, a 0.3 s pause and a 2 s rise back; the
                    // screen stays locked from the start of the drop to the end of the rise.
                    if (pressRedButton.equals(pTouchArea)) {
                        if (pressTopDetail.isVisible()) {
                            pressTopDetail.registerEntityModifier(new SequenceEntityModifier(
                                    new MoveYModifier(0.3f, StagePosition.applyV(157), StagePosition.applyV(302), new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            lockScreen();
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                            // At the bottom of the stroke loaded ore is swapped
                                            // for the bar; an empty stroke changes nothing.
                                            if (pressPileIn.isVisible()) {
                                                pressPileIn.setVisible(false);
                                                pressKeyReady.setVisible(true);
                                            }
                                        }
                                    }),
                                    new DelayModifier(0.3f),
                                    new MoveYModifier(2f, StagePosition.applyV(302), StagePosition.applyV(157), new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                            unlockScreen();
                                        }
                                    })));
                        }
                    }
                }
            }

            if (isCurrentZone(ZONE_WHEEL)) {
                // The bar goes into the wheel; it then needs handle turns before the key drops
                // out.
                if (wheelSetKeyBar.equals(pTouchArea)) {
                    if (isSelectedItem(barItem)) {
                        removeSelectedItem();
                        wheelKeySetup.setVisible(true);
                        return true;
                    }
                }

                if (wheelKeyReady.equals(pTouchArea)) {
                    if (wheelKeyReady.isVisible()) {
                        addItem(keyItem);
                        wheelKeyReady.setVisible(false);
                        return true;
                    }
                }

                // Only flags the handle as grabbed; onSceneTouchEvent rotates it while the finger
                // moves.
                if (wheelHandle.equals(pTouchArea)) {
                    wheelHandle.setSelected(true);
                    return true;
                }
            }
        }


        // Reached by every unhandled tap, by move and up events, and by the branches above that do
        // not return.
        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    /**
     * Checks the regulators only while the owen door is closed with the ore inside; the target
     * needs the first below the second and third, the third below both the second and fourth, so
     * the start values 9, 7, 5, 2 fail while 3, 8, 5, 6 pass.
     */
    private void checkOwenTemperature() {
        if (!owenCap.isSelected() && isOreInsideOwen) {
            ShowLog.show("VALUE " + owenRegulators.get(2).getValue() + " > " + owenRegulators.get(0).getValue() + " < " + owenRegulators.get(1).getValue() + " > " + owenRegulators.get(2).getValue() + " < " + owenRegulators.get(3).getValue());
            // Success marks the owen hint selected, which both locks the regulators and lets the
            // next door opening complete the owen.
            if (owenRegulators.get(0).getValue() < owenRegulators.get(1).getValue() && owenRegulators.get(0).getValue() < owenRegulators.get(2).getValue() && owenRegulators.get(1).getValue() > owenRegulators.get(2).getValue() && owenRegulators.get(3).getValue() > owenRegulators.get(2).getValue()) {
                SoundsEnum.playSuccess();
                owenHint.setSelected(true);
            }
        }
    }


    /**
     * Handles move and up events from the whole scene, so a drag keeps turning the handle even
     * after the finger leaves its hit area.
     */
    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        if (!isLoaded()) {
            return true;
        }

        if (isScreenLocked()) {
            return true;
        }

        // The handle follows the finger while held, and the disk copies its rotation.
        if (pSceneTouchEvent.isActionMove()) {
            if (wheelHandle.isSelected()) {
                float degrees;
                // Angle is measured from a pivot offset from the handle's corner; both offsets go
                // through applyV.
                final float dX = pSceneTouchEvent.getX() - (wheelHandle.getX() + StagePosition.applyV(4));
                final float dY = pSceneTouchEvent.getY() - (wheelHandle.getY() + StagePosition.applyV(77));
                // atan2 gives the finger's angle in degrees with 0 pointing right; minus 90 makes
                // a finger straight below the pivot (90 degrees) rotation 0, and one to the right
                // rotation -90.
                degrees = (float) (Math.atan2(dY, dX) * 180 / Math.PI);
                wheelHandle.setRotation(degrees - 90);
                wheelDisk.setRotation(wheelHandle.getRotation());
                // With the bar fitted every move event counts as one turn step and the fire shows;
                // the count is of events, not degrees turned.
                if (wheelKeySetup.isVisible()) {
                    wheelKeySetup.setValue(wheelKeySetup.getValue() + 1);
                    // The key drops after the count passes 100, that is on the 101st move event
                    // after the bar went in.
                    if (wheelKeySetup.getValue() > 100) {
                        wheelKeySetup.setVisible(false);
                        wheelKeyReady.setVisible(true);
                    }
                    wheelFire.setVisible(true);
                } else {
                    wheelFire.setVisible(false);
                }
            }
        }

        // Lifting the finger anywhere releases both crane buttons and the handle and puts the fire
        // out, ending the holds started in onAreaTouched.
        if (pSceneTouchEvent.isActionUp()) {
            leftRedButton.setSelected(false);
            rightRedButton.setSelected(false);
            wheelHandle.setSelected(false);
            wheelFire.setVisible(false);
        }

        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }
}
