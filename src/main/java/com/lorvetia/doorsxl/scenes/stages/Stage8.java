/*
 * Runs one puzzle room split into a main view and safe, tube and wood close-ups, where each solved
 * puzzle unlocks the next item. initRoom builds every sprite and hidden button, files each into
 * its zone's container and registers all of them for touch. onAreaTouched then routes a tap by the
 * current zone. The saw opens the tube view, the lighter comes out of the safe once its pole code
 * is entered, and lighting the tube shows the key when the four wheels add up to the target. The
 * key then opens the doors. clickedData and the selected flags on tubeLightsKey and safeLighter
 * carry progress between these steps.
 */
package com.lorvetia.doorsxl.scenes.stages;

import android.graphics.PointF;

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
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage8 extends TopRoom {

    /**
     * Zone numbers index zoneContainers through initZoneContainers, so each must be a distinct
     * index that the array built there can hold.
     */
    private int ZONE_SAFE = 1;
    private int ZONE_TUBE = 2;
    private int ZONE_WOOD = 3;

    /**
     * Markers set with setObjData so initRoom can pick the wheels and poles out of stageEntities
     * without holding a field for each one.
     */
    private String WHEEL_ID = "wheelId";
    private String POLE_ID = "poleId";

    private StageSprite mainTube;
    private StageSprite mainSawOnTheFloor;
    private StageSprite mainWoodSteel;
    private StageSprite mainRedLight;
    private StageSprite mainGreenLight;
    private ArrayList<StageSprite> mainWheels;

    private StageSprite safePanel;
    private StageSprite safeLighter;
    private StageSprite safeCap;
    private StageSprite safeButton;
    private StageSprite safeBotCover;
    private ArrayList<Pole> safePoles;

    private StageSprite woodPanel;

    private StageSprite tubePanel;
    private StageSprite tubeLights;
    private StageSprite tubeLightsKey;

    private StageSprite sawItem;
    private StageSprite lighterItem;
    private StageSprite keyItem;

    private UnseenButton showTube;
    private UnseenButton showSafe;
    private UnseenButton showWood;

    private UnseenButton takeSaw;

    /**
     * Target for checkWheelComplete: the sum of each wheel's value times its rotation steps must
     * equal this for the green light and the key.
     */
    private int woodSteelNumber = 105;


    public Stage8(GameScene mainScene, StageEntity stageEntity) {
        super(mainScene, stageEntity);
    }

    @Override
    protected void initRoom() {

        initSides(327, 161, 216, 278);

        // Reset here because checkSafeCode only appends to it, and a leftover sequence could match
        // the code on its own.
        clickedData = "";
        // Order of pole values the player must tap. Read against the setValue calls below, it
        // means tapping the poles at x 223, 280, 561, 505, 449, 336 and 394 in that order.
        code = "9876543";

        stageEntities = new ArrayList<IEntity>() {{

            //****MAIN OBJECTS
            add(mainTube = new StageSprite(620, 0, 180, 114, getSkin("stage8/main/tube.jpg", 256, 128), ZONE_MAIN, getDepth()));
            add(mainSawOnTheFloor = new StageSprite(490, 448, 113, 32, getSkin("stage8/main/saw.jpg", 128, 32), ZONE_MAIN, getDepth()));
            // Stain that marks the wood close-up. It is hidden until the ocular glass is selected,
            // and showWood only reacts while it is fully shown.
            add(mainWoodSteel = new StageSprite(274, 66, 32, 33, getSkin("stage8/main/stain.jpg", 32, 64), ZONE_MAIN, getDepth()).setStartVisible(false));
            add(mainGreenLight = new StageSprite(102, 253, 36, 36, getSkin("stage8/main/green.png", 64, 64), ZONE_MAIN, getDepth()).setStartVisible(false));
            add(mainRedLight = new StageSprite(102, 276, 36, 36, getSkin("stage8/main/red.png", 64, 64), ZONE_MAIN, getDepth()).setStartVisible(true));

            // Each wheel's value is its weight in checkWheelComplete, and 30 is the angle that
            // makes up one counted step.
            add(new StageSprite(78, 117, 76, 76, getSkin("stage8/main/wheel_1.png", 128, 128), ZONE_MAIN, getDepth()).setObjData(WHEEL_ID).setRotationStep(30).setValue(1));
            add(new StageSprite(154, 91, 76, 76, getSkin("stage8/main/wheel_3.png", 128, 128), ZONE_MAIN, getDepth()).setObjData(WHEEL_ID).setRotationStep(30).setValue(3));
            add(new StageSprite(122, 338, 76, 76, getSkin("stage8/main/wheel_7.png", 128, 128), ZONE_MAIN, getDepth()).setObjData(WHEEL_ID).setRotationStep(30).setValue(7));
            add(new StageSprite(247, 216, 76, 76, getSkin("stage8/main/wheel_11.png", 128, 128), ZONE_MAIN, getDepth()).setObjData(WHEEL_ID).setRotationStep(30).setValue(11));

            //*** SAFE

            add(safePanel = new StageSprite(70, 0, 730, 480, getSkin("stage8/safe/safe.jpg", 1024, 512), ZONE_SAFE, getDepth()));

            add(safeLighter = new StageSprite(215, 54, 355, 90, getSkin("stage8/safe/lighter.jpg", 512, 128), ZONE_SAFE, getDepth()));
            add(safeButton = new StageSprite(400, 153, 38, 11, getSkin("stage8/safe/button.png", 64, 16), ZONE_SAFE, getDepth()));

            // Each Pole builds its travel positions inside setValue, so the value sets both its
            // digit in the code and how many stops it cycles through.
            add(new Pole(223, 363, 50, 240, getSkin("stage8/safe/pole_15.png", 64, 256), ZONE_SAFE, getDepth()).setObjData(POLE_ID).setValue(9));
            add(new Pole(280, 363, 50, 240, getSkin("stage8/safe/pole_13.png", 64, 256), ZONE_SAFE, getDepth()).setObjData(POLE_ID).setValue(7));
            add(new Pole(336, 363, 50, 240, getSkin("stage8/safe/pole_11.png", 64, 256), ZONE_SAFE, getDepth()).setObjData(POLE_ID).setValue(4));
            add(new Pole(394, 363, 50, 240, getSkin("stage8/safe/pole_9.png", 64, 256), ZONE_SAFE, getDepth()).setObjData(POLE_ID).setValue(3));
            add(new Pole(449, 363, 50, 240, getSkin("stage8/safe/pole_7.png", 64, 256), ZONE_SAFE, getDepth()).setObjData(POLE_ID).setValue(5));
            add(new Pole(505, 363, 50, 240, getSkin("stage8/safe/pole_5.png", 64, 256), ZONE_SAFE, getDepth()).setObjData(POLE_ID).setValue(6));
            add(new Pole(561, 363, 50, 240, getSkin("stage8/safe/pole_3.png", 64, 256), ZONE_SAFE, getDepth()).setObjData(POLE_ID).setValue(8));

            add(safeBotCover = new StageSprite(234, 397, 369, 83, getSkin("stage8/safe/bottom_block.jpg", 512, 128), ZONE_SAFE, getDepth()));

            add(safeCap = new StageSprite(218, 57, 393, 87, getSkin("stage8/safe/cap.jpg", 512, 128), ZONE_SAFE, getDepth()));

            //**** WOOD ROOM
            add(woodPanel = new StageSprite(70, 0, 730, 480, getSkin("stage8/wood/wood.jpg", 1024, 512), ZONE_WOOD, getDepth()));

            //**** TUBE
            add(tubePanel = new StageSprite(70, 0, 730, 480, getSkin("stage8/tube/dark.jpg", 1024, 512), ZONE_TUBE, getDepth()));
            add(tubeLightsKey = new StageSprite(70, 0, 730, 480, getSkin("stage8/tube/light_key.jpg", 1024, 512), ZONE_TUBE, getDepth()).setStartVisible(false));
            add(tubeLights = new StageSprite(306, 146, 262, 240, getSkin("stage8/tube/no_key.jpg", 512, 256), ZONE_TUBE, getDepth()).setStartVisible(false));

            //**** ITEMS
            add(sawItem = new StageSprite(0, 0, 300, 300, getSkin("stage8/items/saw.png", 512, 512), getDepth()).setStartVisible(false));
            add(lighterItem = new StageSprite(0, 0, 300, 300, getSkin("stage8/items/flashlight.png", 512, 512), getDepth()).setStartVisible(false));
            add(keyItem = new StageSprite(0, 0, 300, 300, getSkin("stage8/items/key.png", 512, 512), getDepth()).setStartVisible(false));
        }};

        // Starts the stain off in the same state onOcularViewChanged uses for an unselected glass,
        // so the showWood alpha check fails until the ocular is turned on.
        mainWoodSteel.hide();

        buttons = new ArrayList<UnseenButton>() {{
            add(showSafe = new UnseenButton(632, 174, 116, 90, ZONE_MAIN, getDepth()));
            add(showTube = new UnseenButton(662, 35, 77, 59, ZONE_MAIN, getDepth()));
            add(showWood = new UnseenButton(264, 57, 51, 51, ZONE_MAIN, getDepth()));
            add(takeSaw = new UnseenButton(491, 430, 97, 50, ZONE_MAIN, getDepth()));
        }};

        mainWheels = new ArrayList<>();
        safePoles = new ArrayList<>();

        // Must run before the loop below, which attaches zone sprites into these containers by
        // index.
        initZoneContainers(new int[]{ZONE_MAIN, ZONE_SAFE, ZONE_TUBE, ZONE_WOOD});

        for (IEntity stageEntity : stageEntities) {
            IZoneObject obj = (IZoneObject) stageEntity;

            // Collection depends on the objData markers alone, so adding a sprite with WHEEL_ID or
            // POLE_ID brings it into the wheel sum or the safe code.
            if (obj.getObjData().equals(WHEEL_ID)) mainWheels.add((StageSprite) stageEntity);
            if (obj.getObjData().equals(POLE_ID)) safePoles.add((Pole) stageEntity);

            // Sprites of the safe, tube and wood zones go under their zone container, so showing a
            // zone shows them together. Main-zone sprites and those with zone -1 go on the room
            // itself.
            if (obj.getZoneIndex() != ZONE_MAIN && obj.getZoneIndex() != -1) {
                zoneContainers[obj.getZoneIndex()].attachChild(stageEntity);
            } else {
                attachChild(stageEntity);
            }

            // Every entity becomes a touch target, including hidden ones, so the handlers below
            // test visibility themselves before acting.
            registerTouchArea(((ITouchArea) obj));
        }

        hintViews = new ArrayList<StageSprite>() {{
            add(new StageSprite(37, 37, 456, 302, getSkin("stage8/hints/hint_1.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage8/hints/hint_2.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage8/hints/hint_3.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage8/hints/hint_4.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage8/hints/hint_5.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage8/hints/hint_6.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage8/hints/hint_7.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage8/hints/hint_8.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage8/hints/hint_9.jpg", 512, 512), getDepth()));
        }};

        // The ocular is set up before super.initRoom, and onAreaTouched and onOcularViewChanged
        // rely on ocular and ocular_glass being present.
        initOcular();
        super.initRoom();
    }

    @Override
    protected void onOcularViewChanged() {
        // Links the stain to the glass state, which is what gates the wood close-up.
        if (ocular_glass.isSelected()) {
            mainWoodSteel.show();
        } else {
            mainWoodSteel.hide();
        }
        super.onOcularViewChanged();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float touchAreaLocalX, float touchAreaLocalY) {
        // Returning true swallows taps while loading or during the safe animation, so nothing in
        // the room changes mid-sequence.
        if (!isLoaded()) return true;

        if (isScreenLocked()) return true;

        if (pSceneTouchEvent.isActionDown()) {

            // Dialogs and previews take priority in this order: exit dialog, then hints, then item
            // preview, then a plain inventory click, before any room object is checked.
            if (mainScene.getInventory().isExitDialogVisible()) {
                return mainScene.getInventory().processItemClick(pTouchArea);
            }

            if (hintsBackground.isVisible()) {
                return super.onAreaTouched(pSceneTouchEvent, pTouchArea, touchAreaLocalX, touchAreaLocalY);
            }

            if (mainScene.getInventory().isItemPreview()) {
                return mainScene.getInventory().processItemClick(pTouchArea);
            }

            if (mainScene.getInventory().processItemClick(pTouchArea)) return true;

            // Only zone objects are matched below, so other touch areas fall through with false.
            if (!(pTouchArea instanceof IZoneObject)) return false;

            // Toggling the glass both flips its visibility and its selected flag, and
            // onOcularViewChanged then shows or hides the stain to match.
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

            if(isCurrentZone(ZONE_MAIN)){
                // Entering the wood zone turns the glass off first, so the stain is hidden again
                // when the player returns to the main view.
                if(showWood.equals(pTouchArea) && mainWoodSteel.getAlpha()>0.9f){
                    if(ocular_glass.isSelected()){
                        ocular_glass.hide();
                        ocular_glass.setSelected(false);
                        onOcularViewChanged();
                    }
                    showZone(ZONE_WOOD);
                    return true;
                }else if((leftDoor.equals(pTouchArea) || rightDoor.equals(pTouchArea)) && isSelectedItem(keyItem)){
                    removeSelectedItem();
                    openDoors();
                    return true;
                }else if(showSafe.equals(pTouchArea)){
                    showZone(ZONE_SAFE);
                    return true;
                }else if(showTube.equals(pTouchArea) && !mainTube.isVisible()){
                    showZone(ZONE_TUBE);
                    return true;
                }

                for (StageSprite mainWheel : mainWheels) {
                    if(mainWheel.equals(pTouchArea)){
                        mainWheel.rotate();

                        // Wrapping a full turn back to 0 keeps rotation / rotationStep at 11 or
                        // less for a 30-degree step, so each wheel cycles through a fixed set of
                        // counts.
                        if(mainWheel.getRotation()==360){
                            mainWheel.setRotation(0f);
                        }

                        // Rechecked after every turn, so the lights and key cover follow the
                        // wheels both into and out of the solved state.
                        checkWheelComplete();
                        SoundsEnum.playClick();
                        return true;
                    }
                }

                // The floor saw can be taken once. After that its sprite is hidden and this branch
                // no longer matches.
                if(takeSaw.equals(pTouchArea) && mainSawOnTheFloor.isVisible()){
                    mainSawOnTheFloor.setVisible(false);
                    addItem(sawItem);
                    return true;
                }else if(mainTube.equals(pTouchArea) && mainTube.isVisible() && isSelectedItem(sawItem)){
                    removeSelectedItem();
                    mainTube.setVisible(false);
                    return true;
                }
            }

            if(isCurrentZone(ZONE_TUBE)){

                // The lighter works only while the no-key overlay is still hidden, meaning the
                // tube has not been lit yet, and it is used up here.
                if(tubeLights.equals(pTouchArea) && !tubeLights.isVisible() && isSelectedItem(lighterItem)){
                    removeSelectedItem();

                    // When the wheels are already solved, the lit view shows the key uncovered.
                    // Otherwise the overlay hides the key's spot.
                    if(tubeLightsKey.isSelected()){
                        tubeLightsKey.setVisible(true);
                        tubeLights.setVisible(false);
                    }else{
                        tubeLightsKey.setVisible(true);
                        tubeLights.setVisible(true);
                    }

                    SoundsEnum.playClick();
                    return true;
                }else if(tubeLightsKey.equals(pTouchArea) && tubeLightsKey.isVisible() && !tubeLights.isVisible() && !isInventoryItem(keyItem)){
                    tubeLights.setVisible(true);
                    addItem(keyItem);
                    return true;
                }
            }

            if(isCurrentZone(ZONE_SAFE)){

                // A pole tap both moves the pole and adds its value to the code sequence, whatever
                // position the pole is in.
                for (Pole safePole : safePoles) {
                    if(safePole.equals(pTouchArea)){
                        safePole.makeAMove();
                        checkSafeCode(safePole);
                        SoundsEnum.playClick();
                        return true;
                    }
                }

                // The lighter can be taken only after the cap is gone, which happens at the end of
                // the safe animation.
                if(safeLighter.equals(pTouchArea) && !safeCap.isVisible() && safeLighter.isVisible()){
                    safeLighter.setVisible(false);
                    addItem(lighterItem);
                    return true;
                }
            }
        }

        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, touchAreaLocalX, touchAreaLocalY);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        // Only passes the event on, so room behaviour lives in onAreaTouched.
        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }

    private void checkSafeCode(Pole safePole){
        // clickedData keeps every tap since initRoom, and contains matches the code anywhere in
        // it. For example, "59876543" solves the safe because taps before the sequence are
        // ignored.
        clickedData += safePole.getValue().toString();

        if(clickedData.contains(code)){
            lockScreen();
            // The screen stays locked for the one-second move of the last tapped pole, so the
            // player cannot tap during it.
            safePole.registerEntityModifier(new MoveYModifier(1f, safePole.getY(), StagePosition.applyV(162), new IEntityModifier.IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {

                }

                @Override
                public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                    // Unlocking, marking the lighter and removing the cap happen only when the
                    // move ends, so the lighter cannot be taken mid-animation.
                    unlockScreen();
                    safeLighter.setSelected(true);
                    safeCap.setVisible(false);
                }
            }));
        }
    }

    private void checkWheelComplete(){
        int rotNumb = 0;
        for (StageSprite mainWheel : mainWheels) {
                // The step count is rotation / rotationStep. With wheel 11 at 270 degrees (9
                // steps) and wheel 3 at 60 degrees (2 steps), the sum is 99 + 6 = 105 when wheels
                // 1 and 7 sit at 0. The int cast drops any fraction of the product.
                int val = (int) (mainWheel.getValue() * (mainWheel.getRotation()/mainWheel.getRotationStep()));
                rotNumb+= val;
                ShowLog.show("WHEEL VAL "+val+" "+rotNumb);
            }

            // A match only sets state, so turning a wheel away later reverses every change in the
            // else branch.
            if(rotNumb==woodSteelNumber){
                tubeLightsKey.setSelected(true);
                // tubeLights is toggled only while the tube is lit, so the key is revealed or
                // covered to match the wheel state. A key already taken stays covered.
                if(tubeLightsKey.isVisible() && !isInventoryItem(keyItem)){
                    tubeLights.setVisible(false);
                }
                mainRedLight.setVisible(false);
                mainGreenLight.setVisible(true);
            }else {
                // The overlay is restored only once the tube is lit, because before that
                // tubeLightsKey is hidden and the lighter step decides the overlay itself.
                tubeLightsKey.setSelected(false);
                if(tubeLightsKey.isVisible()){
                    tubeLights.setVisible(true);
                }
                mainRedLight.setVisible(true);
                mainGreenLight.setVisible(false);
            }
        }

    /**
     * Safe pole that steps upward through evenly spaced stops and wraps back to its start. The
     * number of stops equals its value.
     */
    private class Pole extends StageSprite{

        /**
         * Index into movePositions. 0 is the pole's starting Y.
         */
        private int currentPosition = 0;
        private ArrayList<PointF> movePositions;

        public Pole(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, int zoneIndex, int sortDepth) {
            super(pX, pY, pWidth, pHeight, pTextureRegion, zoneIndex, sortDepth);
            this.movePositions = new ArrayList<>();
        }

        @Override
        public StageSprite setValue(Integer value) {
            // The step splits the distance from the current Y up to applyV(190) into value equal
            // parts. For example, with a Y of 363, a top of 190 and value 9, the step is 173/9 ≈
            // 19.2. The stops at i*step then run from 363 to about 209, and the top itself is
            // never reached.
            float step = (getY()-StagePosition.applyV(190))/value;

            for(int i=0;i<value;i++){
                movePositions.add(new PointF(getX(), getY()-(i*step)));
            }

            return super.setValue(value);
        }

        public void makeAMove(){
            currentPosition++;

            // Wrapping at size sends the pole back to its start after its highest stop, so a pole
            // of value 3 cycles through the stops 0, 1, 2, 0.
            if(currentPosition==movePositions.size()){
                currentPosition = 0;
            }

            // The 0.3-second tween starts from the current Y, so a tap during a move continues
            // from wherever the pole is.
            registerEntityModifier(new MoveYModifier(.3f, getY(), movePositions.get(currentPosition).y));
        }

        public int getCurrentPosition() {
            return currentPosition;
        }
    }
}
