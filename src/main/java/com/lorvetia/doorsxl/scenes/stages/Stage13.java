/*
 * Builds and runs one puzzle room whose wide main view scrolls sideways with device tilt and holds
 * two close-up zones, a code wheel and a wood panel that breaks after repeated taps. initRoom
 * creates the sprites, attaches those tagged with MOVE_ID to one scrolling container, and places
 * the rest on the scene or in their zone containers. Touch-down events in onAreaTouched advance
 * the puzzle chain: take the lighter in the dark, use it to light the room, enter the wheel code
 * and break the wood, then drag a wire from the opened box to the broken spot to hide the door.
 * onSceneTouchEvent handles drags and releases for the wheel and the wire, and onEnterFrame
 * scrolls the container while keeping an unconnected wire end under the finger.
 */
package com.lorvetia.doorsxl.scenes.stages;

import com.lorvetia.doorsxl.objects.FadeInScene;
import com.lorvetia.doorsxl.objects.StageCircle;
import com.lorvetia.doorsxl.objects.StageEntity;
import com.lorvetia.doorsxl.objects.StageLine;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.objects.UnseenButton;
import com.lorvetia.doorsxl.scenes.GameScene;
import com.lorvetia.doorsxl.scenes.IZoneObject;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.utils.Saver;
import com.lorvetia.doorsxl.utils.ShowLog;
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.Constants;
import com.lorvetia.doorsxl.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class Stage13 extends TopRoom {
    /**
     * Zone indexes for the two close-ups; they are passed to initZoneContainers together with
     * ZONE_MAIN and select the zoneContainers slot for entities tagged with them.
     */
    private int ZONE_CODE = 1;
    private int ZONE_SCRATCH = 2;

    /**
     * Tag set through setObjData on each entity that must scroll with moveContainer; initRoom
     * compares every entity's data against it.
     */
    private String MOVE_ID = "moveId";

    private ArrayList<IEntity> moveableSprites;

    private StageSprite mainStageBack;
    private StageSprite mainStageDoor;
    private StageSprite mainLighter;
    private StageSprite mainScratchBroken;
    private StageSprite mainScratchGreen;
    private StageSprite mainCodeOpened;
    private StageLine mainWire;
    private StageSprite mainDark;
    private StageSprite mainLighterInUse;
    private StageSprite lighterItem;
    private StageSprite codePanel;
    private StageSprite codeCover;
    private StageSprite codeWheel;
    private StageSprite scratchPanel;
    private StageSprite scratchHit2;
    private StageSprite scratchHit4;
    private StageSprite scratchBroken;

    private StageEntity moveContainer;

    private UnseenButton showCode;
    private UnseenButton showScratch;
    private UnseenButton goNextLevel;

    /**
     * Taps on the wood panel so far; 3, 6 and 10 are the counts at which the next damage image is
     * shown.
     */
    private int woodHitCount = 0;

    /**
     * Difference in degrees between the wheel's rotation and the finger's angle at touch-down,
     * added back during drags so the wheel turns from where it was instead of jumping to the
     * finger.
     */
    private float lastAngle = 0;
    /**
     * Last screen position of a wire drag, reused by onEnterFrame to redraw the wire end while the
     * view scrolls without a new touch event.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;

    /**
     * Set once the wire reaches the broken wood; after that the wire stays visible and touches or
     * scrolling no longer move it.
     */
    private boolean isWireConnected = false;

    public Stage13(GameScene gameScene, StageEntity stageEntity) {
        super(gameScene, stageEntity);
    }

    @Override
    protected void initRoom() {
        super.initSides(957, 79, 274, 314);

        // clickedData collects the wheel results; checkCode looks for this string inside it.
        code = "157050900";
        clickedData = "";

        // The container starts shifted 659 units left, so the door at background x 887 first
        // appears near screen x 228.
        stageEntities = new ArrayList<IEntity>() {{
            //container
            add(moveContainer = new StageEntity(-659, 0, ZONE_MAIN, getDepth()));
            // main zone
            add(mainStageBack = new StageSprite(0, 0, 2048, 480, getSkin("stage13/stage_back2.jpg", 2048, 512), ZONE_MAIN, getDepth()).
                    setObjData(MOVE_ID));
            add(mainStageDoor = new StageSprite(887, 79, 274, 314, getSkin("stage13/door.jpg", 512, 512), ZONE_MAIN, getDepth()).
                    setObjData(MOVE_ID));
            add(mainLighter = new StageSprite(0, 393, 59, 87, getSkin("stage13/main/zippo.jpg", 64, 128), ZONE_MAIN, getDepth()).
                    setObjData(MOVE_ID));
            add(mainScratchBroken = new StageSprite(228, 240, 67, 153, getSkin("stage13/main/broken.jpg", 128, 256), ZONE_MAIN, getDepth()).
                    setStartVisible(false).setObjData(MOVE_ID));
            add(mainScratchGreen = new StageSprite(239, 247, 54, 54, getSkin("stage13/main/light.png", 64, 64), ZONE_MAIN, getDepth()).
                    setStartVisible(false).setObjData(MOVE_ID));
            add(mainCodeOpened = new StageSprite(1728, 150, 233, 251, getSkin("stage13/main/bobbin.jpg", 256, 256), ZONE_MAIN, getDepth()).
                    setStartVisible(false).setObjData(MOVE_ID));
            add(mainWire = new StageLine(0, 0, 100, 100, StagePosition.applyH(10), ZONE_MAIN, getDepth()).
                    setStartVisible(false).setObjData(MOVE_ID));
            // Black overlay over the whole background; while it is visible the lighter can be
            // taken and the code and wood spots cannot be opened.
            add(mainDark = new StageSprite(0, 0, 2048, 480, getSkin("stage13/main/all_black.png", 2048, 512), ZONE_MAIN, getDepth()).
                    setObjData(MOVE_ID).setStartVisible(true));
            // The fire overlay has no MOVE_ID, so it stays fixed on screen instead of scrolling;
            // it appears once the lighter is used on the dark overlay.
            add(mainLighterInUse = new StageSprite(70, 0, 730, 480, getSkin("stage13/main/fire.png", 1024, 512), ZONE_MAIN, getDepth()).
                    setStartVisible(false));
            // Inventory picture of the lighter; it is untagged, so it does not scroll.
            add(lighterItem = new StageSprite(0, 0, 300, 300, getSkin("stage13/items/zippo.png", 512, 512), getDepth()).setStartVisible(false));
            // code zone
            add(codePanel = new StageSprite(70, 0, 730, 480, getSkin("stage13/code/code.jpg", 1024, 512), ZONE_CODE, getDepth()));
            add(codeCover = new StageSprite(224, 13, 433, 467, getSkin("stage13/code/block.jpg", 512, 512), ZONE_CODE, getDepth()));
            // Rotatable dial; its rotation, read on release, decides which digits are appended to
            // clickedData.
            add(codeWheel = new StageCircle(368, 175, 146, 146, getSkin("stage13/code/wheel.png", 256, 256), ZONE_CODE, getDepth()));
            // scratch zone
            add(scratchPanel = new StageSprite(70, 0, 730, 480, getSkin("stage13/scratch/scratch.jpg", 1024, 512), ZONE_SCRATCH, getDepth()));
            // The three damage images share one rectangle, and scratchBroken also serves as the
            // tap target that counts hits.
            add(scratchHit2 = new StageSprite(362, 67, 140, 322, getSkin("stage13/scratch/2hits.jpg", 256, 512), ZONE_SCRATCH, getDepth()).setStartVisible(false));
            add(scratchHit4 = new StageSprite(362, 67, 140, 322, getSkin("stage13/scratch/4hits.jpg", 256, 512), ZONE_SCRATCH, getDepth()).setStartVisible(false));
            add(scratchBroken = new StageSprite(362, 67, 140, 322, getSkin("stage13/scratch/broken.jpg", 256, 512), ZONE_SCRATCH, getDepth()).setStartVisible(false));
        }};

        // Black colour for the wire dragged from the opened box.
        mainWire.setColor(0, 0, 0);

        buttons = new ArrayList<UnseenButton>() {{
        }};

        moveableSprites = new ArrayList<IEntity>();

        // Each entity tagged MOVE_ID is collected and attached to moveContainer, so shifting the
        // container scrolls the whole main view at once.
        for (int i = 0; i < stageEntities.size(); i++) {
            if (((IZoneObject) stageEntities.get(i)).getObjData().equals(MOVE_ID)) {
                moveableSprites.add(stageEntities.get(i));
                moveContainer.attachChild(stageEntities.get(i));
            }
        }

        // The invisible hit areas are placed in the container too, so their coordinates are
        // background coordinates and they scroll with it; they are not in stageEntities, so they
        // are registered separately.
        moveContainer.attachChild(showCode = new UnseenButton(1751, 212, 193, 130, ZONE_MAIN, getDepth()));
        moveContainer.attachChild(showScratch = new UnseenButton(218, 237, 88, 161, ZONE_MAIN, getDepth()));
        moveContainer.attachChild(goNextLevel = new UnseenButton(882, 75, 282, 319, ZONE_MAIN, getDepth()));
        registerTouchArea(showCode);
        registerTouchArea(showScratch);
        registerTouchArea(goNextLevel);

        initZoneContainers(new int[]{ZONE_MAIN, ZONE_CODE, ZONE_SCRATCH});

        // Untagged entities of the main zone or of zone -1 go straight onto the scene and stay
        // fixed; other entities go into the container for their zone, indexed by zone number. Each
        // entity except the container itself becomes a touch area.
        for (int i = 0; i < stageEntities.size(); i++) {
            IEntity entity = stageEntities.get(i);
            IZoneObject zoneObject = (IZoneObject) entity;
            if (zoneObject.getZoneIndex() == ZONE_MAIN || zoneObject.getZoneIndex() == -1) {
                // item in main zone
                if (!moveableSprites.contains(entity)) {
                    attachChild(entity);
                }
            } else {
                // item in other zone
                zoneContainers[zoneObject.getZoneIndex()].attachChild(entity);
            }
            if (!moveContainer.equals(entity))
                registerTouchArea((Scene.ITouchArea) zoneObject);
        }

        initOcular();

        hintViews = new ArrayList<StageSprite>() {{
            add(new StageSprite(37, 37, 456, 302, getSkin("stage13/hints/hint_1.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage13/hints/hint_2.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage13/hints/hint_3.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage13/hints/hint_4.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage13/hints/hint_5.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage13/hints/hint_6.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage13/hints/hint_7.jpg", 512, 512), getDepth()));
        }};

        // The base setup runs last, after entities, buttons, zones and hints exist.
        super.initRoom();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // Touches are consumed while loading or while the screen is locked.
        if (!isLoaded()) return true;
        if (isScreenLocked()) return true;

        // Only touch-down is handled here, and the checks run in priority order: an open exit
        // dialog, the hints or an item preview take the touch before any room object does.
        if (pSceneTouchEvent.isActionDown()) {
            if (mainScene.getInventory().isExitDialogVisible()) {
                return mainScene.getInventory().processItemClick(pTouchArea);
            } else if (hintsBackground.isVisible()) {
                // hints are shown: let the base room handle the touch
                return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
            } else if (mainScene.getInventory().isItemPreview()) {
                return mainScene.getInventory().processItemClick(pTouchArea);
            } else if (mainScene.getInventory().processItemClick(pTouchArea)) {
                return true;
            } else if (!(pTouchArea instanceof IZoneObject)) {
                return false;
            } else if (ocular.equals(pTouchArea)) {
                // The ocular switches between shown and hidden on each tap.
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
            } else if (isCurrentZone(ZONE_MAIN)) {
                // main zone
                if (mainLighter.equals(pTouchArea) && mainDark.isVisible() && !isInventoryItem(lighterItem) && mainLighter.isVisible()) {
                    mainLighter.setVisible(false);
                    addItem(lighterItem);
                    return true;
                } else if (mainDark.equals(pTouchArea) && isSelectedItem(lighterItem) && !mainLighterInUse.isVisible()) {
                    removeSelectedItem();
                    mainDark.setVisible(false);
                    mainLighterInUse.setVisible(true);

                    SoundsEnum.playSuccess();
                    return true;
                } else if (showCode.equals(pTouchArea) && !mainDark.isVisible() && !codePanel.isSelected()) {
                    showZone(ZONE_CODE);
                    return true;
                } else if (showScratch.equals(pTouchArea) && !mainDark.isVisible()) {
                    showZone(ZONE_SCRATCH);
                    return true;
                } else if (mainCodeOpened.equals(pTouchArea) && mainCodeOpened.isVisible() && !isWireConnected) {
                    mainWire.setPosition(StagePosition.applyH(1730), StagePosition.applyV(347),
                            pSceneTouchEvent.getX() + Math.abs(moveContainer.getX()),
                            pSceneTouchEvent.getY()
                    );
                    mainCodeOpened.setSelected(true);
                    mainWire.setVisible(true);


                    return true;
                } else if (goNextLevel.equals(pTouchArea) && !mainStageDoor.isVisible()) {
                    setLevelComplete(true);
                    if (isLastStage) {
                        Constants.CURRENT_LEVEL++;
                        Saver.saveLastLevel();
                        Constants.IS_LAST_LEVEL = true;
                        Constants.sceneManager.setMainMenuScreen();
                        return true;
                    } else {
                        attachChild(new FadeInScene(this));
                        SoundsEnum.playLevelComplete();
                        isStageFinish = true;
                    }
                }
            }

            if (isCurrentZone(ZONE_CODE)) {
                // code zone
                if (codeWheel.equals(pTouchArea) && codeWheel.isVisible()) {
                    // Stores the angle offset: the finger's atan2 around the wheel centre in
                    // degrees (0 to the right, 90 straight down because screen y grows downward),
                    // subtracted from the current rotation.
                    lastAngle = (float) (codeWheel.getRotation() -
                            Math.atan2(pSceneTouchEvent.getY() - codeWheel.getCenterY(), pSceneTouchEvent.getX() - codeWheel.getCenterX()) * 180 / Math.PI);
                    codeWheel.setSelected(true);

                    SoundsEnum.playClick();
                    return true;
                }
            }

            if (isCurrentZone(ZONE_SCRATCH)) {
                // scratch zone
                if (scratchBroken.equals(pTouchArea) && !scratchBroken.isVisible()) {
                    woodHitCount++;
                    if (woodHitCount == 3) {
                        scratchHit2.setVisible(true);
                    }
                    if (woodHitCount == 6) {
                        scratchHit4.setVisible(true);
                    }
                    if (woodHitCount == 10) {
                        scratchBroken.setVisible(true);
                        mainScratchBroken.setVisible(true);
                    }
                    SoundsEnum.playClick();
                    return true;
                }
            }
        }
        // Anything not handled above goes to the base room.
        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        // Unlike onAreaTouched, this returns false while loading.
        if (!isLoaded()) return false;

        if (pSceneTouchEvent.isActionMove()) {
            if (codeWheel.isSelected()) {
                // The new rotation is the finger's angle plus the offset saved at touch-down;
                // negative results get a full turn added, so -30 becomes 330.
                float currentAngle = (float) (Math.atan2(pSceneTouchEvent.getY() - codeWheel.getCenterY(), pSceneTouchEvent.getX() - codeWheel.getCenterX()) * 180 / Math.PI + lastAngle);
                if (currentAngle < 0) {
                    currentAngle += 360;
                }
                codeWheel.setRotation(currentAngle);
                // Anything from 360 up is wrapped by subtracting a full turn, so 365 becomes 5.
                if (codeWheel.getRotation() >= 360) {
                    currentAngle = codeWheel.getRotation() - 360;
                    codeWheel.setRotation(currentAngle);
                }
            }
            // While a wire drag is active, the end follows the finger in background coordinates,
            // as on touch-down.
            if (mainCodeOpened.isSelected() && !isWireConnected) {
                mainWire.setPosition(mainWire.getX(), mainWire.getY(), pSceneTouchEvent.getX() + Math.abs(moveContainer.getX()), pSceneTouchEvent.getY());
                lastTouchX = pSceneTouchEvent.getX();
                lastTouchY = pSceneTouchEvent.getY();

                // Reaching the broken wood snaps the wire end to a fixed point, lights the green
                // marker, hides the door so goNextLevel can act, and fixes the wire in place.
                if (mainScratchBroken.isVisible() && mainScratchBroken.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
                    mainWire.setPosition(mainWire.getX(), mainWire.getY(), StagePosition.applyH(244), mainWire.getY());
                    mainScratchGreen.setVisible(true);
                    mainStageDoor.setVisible(false);
                    mainCodeOpened.setSelected(false);
                    isWireConnected = true;

                    SoundsEnum.playSuccess();
                }
            }
        }

        if (pSceneTouchEvent.isActionUp()) {
            if (codeWheel.isSelected()) {
                // On release the wheel position maps to a fragment: 300–310 gives 15, 103–112
                // gives 70, 175–185 gives 50, 32–42 gives 90, within 2 degrees of 0 gives 0, and
                // anything else gives Z. Releases at 305, 108, 180, 37 and 1 build 157050900,
                // which equals code.
                if (codeWheel.getRotation() > 300 && codeWheel.getRotation() < 310) {
                    clickedData += "15";
                } else if (codeWheel.getRotation() > 103 && codeWheel.getRotation() < 112) {
                    clickedData += "70";
                } else if (codeWheel.getRotation() > 175 && codeWheel.getRotation() < 185) {
                    clickedData += "50";
                } else if (codeWheel.getRotation() > 32 && codeWheel.getRotation() < 42) {
                    clickedData += "90";
                } else if (codeWheel.getRotation() > 358 && codeWheel.getRotation() <= 360 ||
                        codeWheel.getRotation() >= 0 && codeWheel.getRotation() < 2) {
                    clickedData += "0";
                } else {
                    clickedData += "Z";
                }
                ShowLog.show("DATA " + clickedData + " ROT = " + codeWheel.getRotation());
                // checkCode uses contains, so wrong entries made before the right sequence do not
                // block a match.
                checkCode();

                SoundsEnum.playClick();
            }
            // A release always ends both drags, and an unconnected wire is hidden.
            codeWheel.setSelected(false);
            if (!isWireConnected)
                mainWire.setVisible(false);
            mainCodeOpened.setSelected(false);
        }

        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }

    @Override
    public void onEnterFrame() {
        if (!isLoaded()) return;

        // Tilting right moves the container left by 5 scaled units per frame, clamped at -1248,
        // where the 2048-wide background's right edge sits at 800.
        if (Constants.isTiltRight() && moveContainer.getX() > StagePosition.applyH(-1248)) {
            moveContainer.setPosition(moveContainer.getX() - StagePosition.applyH(5), 0);
            if (moveContainer.getX() < StagePosition.applyH(-1248)) {
                moveContainer.setPosition(StagePosition.applyH(-1248), 0);
            }

            //fix line position for tilt view
            if (!isWireConnected)
                mainWire.setPosition(mainWire.getX(), mainWire.getY(), lastTouchX + Math.abs(moveContainer.getX()), lastTouchY);
        }
        // Tilting left moves the container the other way, clamped so its x does not go above 70.
        if (Constants.isTiltLeft() && mainStageBack.getX() < StagePosition.applyH(70)) {
            moveContainer.setPosition(moveContainer.getX() + StagePosition.applyH(5), 0);
            if (moveContainer.getX() > StagePosition.applyH(70)) {
                moveContainer.setPosition(StagePosition.applyH(70), 0);
            }

            //fix line position for tilt view
            if (!isWireConnected)
                mainWire.setPosition(mainWire.getX(), mainWire.getY(), lastTouchX + Math.abs(moveContainer.getX()), lastTouchY);
        }

        super.onEnterFrame();
    }

    /**
     * Called after each wheel release. On a match it hides the wheel and its cover, marks the
     * panel so the close-up cannot reopen, and shows the opened box in the main view, where the
     * wire drag starts.
     */
    private void checkCode() {
        if (clickedData.contains(code)) { // right code entered
            codeWheel.hide();
            codeCover.hide();
            codePanel.setSelected(true);
            mainCodeOpened.setVisible(true);

            SoundsEnum.playSuccess();
        }
    }

}
