/*
 * Builds and runs a room with five puzzle panels reached from the main view: action tiles, number
 * circles, a light grid, a sliding tube and a keypad. initRoom creates every sprite and invisible
 * hit area and sorts them into per-zone containers and puzzle lists. onAreaTouched routes each
 * touch-down by the current zone, and onSceneTouchEvent drags the tube rings. Solving the action,
 * circles, numbers and tube panels yields items 4, 7, 6, 8 and 9. Placing all five in the code
 * panel unlocks the keypad, whose correct sequence calls openDoors. Each panel's selected flag
 * records that its puzzle is solved and keeps its check from running again.
 */
package com.lorvetia.doorsxl.scenes.stages;

import com.lorvetia.doorsxl.objects.StageEntity;
import com.lorvetia.doorsxl.objects.StageObject;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.objects.UnseenButton;
import com.lorvetia.doorsxl.scenes.GameScene;
import com.lorvetia.doorsxl.scenes.IZoneObject;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage14 extends TopRoom {

    /**
     * These zone numbers are also used as indices into zoneContainers when entities are attached
     * in initRoom, so each must be a valid index into the array that initZoneContainers builds.
     */
    private int ZONE_ACTION = 1, ZONE_TUBE = 2, ZONE_CIRCLES = 3, ZONE_CODE = 4, ZONE_NUMBERS = 5;

    /**
     * All are invisible hit areas. The five number-button taps and the nine keypad keys are not
     * kept in named fields; initRoom finds them by their data tag and gathers them into
     * numberButtonsClick and codeButtons.
     */
    private UnseenButton showNumbers, showAction, showCircles, showTube, showCode, tubeDoButton, actionDoButton,
            circlesPlayButton, numbersRedButton, numbersGreenButton, circlesTakeItem7;
    private ArrayList<UnseenButton> numberButtonsClick, codeButtons;

    /**
     * The five panels cover the same 730x480 area, one per zone. The door sprites slide away on
     * success. The "taken" sprites and code sprites start hidden, and their visibility marks that
     * an item has been collected or placed.
     */
    private StageSprite actionPanel, circlePanel, tubePanel, codePanel, numbersPanel,
            actionDoor, circleDoor, numbersDoor,
            tubeRing1, tubeRing2,
            tubeBoxEmpty, tubeBox8, tubeBox9,
            code4, code6, code7, code8, code9, item4, item6, item7, item8, item9,
            numbersItem6, circleItem7, actionItem4, actionDoorCover, circleDoorCover, numbersDoorCover;

    /**
     * Filled in stageEntities order, so from top to bottom the target tile values are 2, 1, 3 and
     * 0.
     */
    private ArrayList<StageObject> actionButtons;
    private ArrayList<StageObject> numbersButtons;
    /**
     * numbersLights holds the 15 lights in row-major order, so a light's list index is row*3 +
     * column. correctLights is checked against this index.
     */
    private ArrayList<StageSprite> circleObjects, numbersLights;

    private String CODE_BTN_ID = "codeBtnId";

    /**
     * The column the green button fills next, from 0 to 3. At 3 every column has been applied, and
     * the green button stays inert until the red button resets the count to 0.
     */
    private int currentColumn = 0;

    // indices of the lights that must be lit after all three columns are applied
    private ArrayList<Integer> correctLights = new ArrayList<Integer>() {{
        add(0);
        add(1);
        add(2);
        add(3);
        add(6);
        add(7);
        add(8);
        add(9);
        add(11);
        add(12);
        add(13);
        add(14);
    }};

    /**
     * Tags compared against getObjData() in initRoom to sort entities into the puzzle lists.
     */
    private String NUMBER_BUTTON_ID = "numberButtonId",
            NUMBER_BUTTON_CLICK_ID = "numberButtonClickId",
            NUMBER_LIGHTS_ID = "numberLightId",
            CIRCLE_ID = "circleId",
            ACTION_BUTTON_ID = "actionButtonId";

    public Stage14(GameScene gameScene, StageEntity entity) {
        super(gameScene, entity);
    }

    /**
     * Builds the entities and buttons, creates the zone containers, then sorts, binds, attaches
     * and registers every entity before setting up the ocular, hints and the base room.
     */
    @Override
    protected void initRoom() {
        initSides(353, 67, 163, 353);
        isLastStage = true;

        // clickedData collects keypad digits for the whole room and is never cleared here.
        // isCodeCorrect succeeds once it contains code anywhere.
        clickedData = "";
        code = "62479";

        // The 2x2 action sheet gives four tiles for each action button. The 5x2 circle sheet gives
        // ten number faces for each circle's child.
        TiledTextureRegion actionsTextureRegion = getTiledSkin("stage14/action/actions.png", 128, 128, 2, 2),
                circlesTextureRegion = getTiledSkin("stage14/circles/circle_num.png", 256, 128, 5, 2);
        TextureRegion circleTextureRegion = getSkin("stage14/circles/circle.png", 128, 128);
        // Two tiles per number button. isCurrentZone(ZONE_NUMBERS) treats tile index 1 as "on"
        // when lighting a column.
        TiledTextureRegion numberButtonsTextureRegion = getTiledSkin("stage14/number/button_value.png", 128, 64, 2, 1);
        TextureRegion numberLightsTextureRegion = getSkin("stage14/number/light.png", 64, 64);

        // Order matters: the five number buttons must be added before the fifteen lights, because
        // the sorting loop binds each light to numbersButtons.get(groupIndex) while it walks this
        // list.
        stageEntities = new ArrayList<IEntity>() {{
            //tube
            add(tubePanel = new StageSprite(70, 0, 730, 480, getSkin("stage14/tube/tube.jpg", 1024, 512), ZONE_TUBE, getDepth()));
            add(tubeRing1 = new StageSprite(192, 118, 58, 156, getSkin("stage14/tube/ring.png", 64, 256), ZONE_TUBE, getDepth()));
            add(tubeRing2 = new StageSprite(613, 118, 58, 156, getSkin("stage14/tube/ring.png", 64, 256), ZONE_TUBE, getDepth()));
            // These three stay hidden until the tube puzzle is solved. Boxes 8 and 9 then act as
            // the item pickups.
            add(tubeBoxEmpty = new StageSprite(398, 376, 202, 104, getSkin("stage14/tube/taken.jpg", 256, 128), ZONE_TUBE, getDepth()).setStartVisible(false));
            add(tubeBox8 = new StageSprite(406, 377, 83, 98, getSkin("stage14/tube/num_8.jpg", 128, 128), ZONE_TUBE, getDepth()).setStartVisible(false));
            add(tubeBox9 = new StageSprite(493, 378, 95, 93, getSkin("stage14/tube/num_9.jpg", 128, 128), ZONE_TUBE, getDepth()).setStartVisible(false));

            //action
            add(actionPanel = new StageSprite(70, 0, 730, 480, getSkin("stage14/action/open.jpg", 1024, 512), ZONE_ACTION, getDepth()));
            // Each value is the tile index this button must show for the action puzzle to pass.
            // Every button starts on tile 0, and taps cycle it with nextTile.
            add(new StageObject(265, 79, 45, 45, actionsTextureRegion, 0, ZONE_ACTION, getDepth()).setObjData(ACTION_BUTTON_ID).setValue(2));
            add(new StageObject(265, 177, 45, 45, actionsTextureRegion.deepCopy(), 0, ZONE_ACTION, getDepth()).setObjData(ACTION_BUTTON_ID).setValue(1));
            add(new StageObject(265, 268, 45, 45, actionsTextureRegion.deepCopy(), 0, ZONE_ACTION, getDepth()).setObjData(ACTION_BUTTON_ID).setValue(3));
            add(new StageObject(265, 358, 45, 45, actionsTextureRegion.deepCopy(), 0, ZONE_ACTION, getDepth()).setObjData(ACTION_BUTTON_ID).setValue(0));

            // The item-4 "taken" image sits under the door. It stays hidden until collected, so
            // its visibility also blocks a second pickup.
            add(actionItem4 = new StageSprite(539, 353, 91, 85, getSkin("stage14/action/taken.jpg", 128, 128), ZONE_ACTION, getDepth()).setStartVisible(false));
            add(actionDoor = new StageSprite(544, 356, 80, 76, getSkin("stage14/action/door.jpg", 128, 128), ZONE_ACTION, getDepth()));
            add(actionDoorCover = new StageSprite(542, 278, 83, 78, getSkin("stage14/action/up.jpg", 128, 128), ZONE_ACTION, getDepth()));

            //circles
            add(circlePanel = new StageSprite(70, 0, 730, 480, getSkin("stage14/circles/circles.jpg", 1024, 512), ZONE_CIRCLES, getDepth()));
            // Each circle's value is both the number face its child must show and the number of
            // full turns it spins when play is pressed.
            add(new StageSprite(218, 180, 128, 128, circleTextureRegion, ZONE_CIRCLES, getDepth()).setObjData(CIRCLE_ID).setValue(2));
            add(new StageSprite(319, 89, 128, 128, circleTextureRegion.deepCopy(), ZONE_CIRCLES, getDepth()).setObjData(CIRCLE_ID).setValue(3));
            add(new StageSprite(447, 89, 128, 128, circleTextureRegion.deepCopy(), ZONE_CIRCLES, getDepth()).setObjData(CIRCLE_ID).setValue(7));
            add(new StageSprite(547, 180, 128, 128, circleTextureRegion.deepCopy(), ZONE_CIRCLES, getDepth()).setObjData(CIRCLE_ID).setValue(4));
            add(new StageSprite(447, 261, 128, 128, circleTextureRegion.deepCopy(), ZONE_CIRCLES, getDepth()).setObjData(CIRCLE_ID).setValue(1));
            add(new StageSprite(319, 261, 128, 128, circleTextureRegion.deepCopy(), ZONE_CIRCLES, getDepth()).setObjData(CIRCLE_ID).setValue(5));

            // Revealed when item 7 is taken, which also keeps circlesTakeItem7 from giving the
            // item twice.
            add(circleItem7 = new StageSprite(227, 31, 439, 42, getSkin("stage14/circles/taken.jpg", 512, 64), ZONE_CIRCLES, getDepth()).setStartVisible(false));
            add(circleDoor = new StageSprite(228, 24, 440, 50, getSkin("stage14/circles/door.jpg", 512, 64), ZONE_CIRCLES, getDepth()));
            add(circleDoorCover = new StageSprite(228, 0, 440, 24, getSkin("stage14/circles/up.jpg", 512, 32), ZONE_CIRCLES, getDepth()));

            //code
            add(codePanel = new StageSprite(70, 0, 730, 480, getSkin("stage14/code/code.jpg", 1024, 512), ZONE_CODE, getDepth()));
            // One slot per item. Each is shown when its item is used here, and the keypad only
            // works once all five are visible.
            add(code4 = new StageSprite(357, 243, 54, 55, getSkin("stage14/code/item_4.jpg", 64, 64), ZONE_CODE, getDepth()).setStartVisible(false));
            add(code6 = new StageSprite(464, 243, 54, 55, getSkin("stage14/code/item_6.jpg", 64, 64), ZONE_CODE, getDepth()).setStartVisible(false));
            add(code7 = new StageSprite(357, 298, 54, 55, getSkin("stage14/code/item_7.jpg", 64, 64), ZONE_CODE, getDepth()).setStartVisible(false));
            add(code8 = new StageSprite(411, 298, 54, 55, getSkin("stage14/code/item_8.jpg", 64, 64), ZONE_CODE, getDepth()).setStartVisible(false));
            add(code9 = new StageSprite(464, 298, 54, 55, getSkin("stage14/code/item_9.jpg", 64, 64), ZONE_CODE, getDepth()).setStartVisible(false));

            //numbers
            add(numbersPanel = new StageSprite(70, 0, 730, 480, getSkin("stage14/number/number.jpg", 1024, 512), ZONE_NUMBERS, getDepth()));
            add(numbersItem6 = new StageSprite(267, 363, 69, 67, getSkin("stage14/number/taken.jpg", 128, 128), ZONE_NUMBERS, getDepth()).setStartVisible(false));
            add(numbersDoor = new StageSprite(266, 363, 69, 66, getSkin("stage14/number/door.jpg", 128, 128), ZONE_NUMBERS, getDepth()));
            add(numbersDoorCover = new StageSprite(266, 297, 70, 68, getSkin("stage14/number/up.jpg", 128, 128), ZONE_NUMBERS, getDepth()));
            // Five two-state buttons, one per row of lights from top to bottom, all starting on
            // tile 0 ("off").
            add(new StageObject(578, 82, 39, 34, numberButtonsTextureRegion, 0, ZONE_NUMBERS, getDepth()).setObjData(NUMBER_BUTTON_ID));
            add(new StageObject(578, 156, 39, 34, numberButtonsTextureRegion.deepCopy(), 0, ZONE_NUMBERS, getDepth()).setObjData(NUMBER_BUTTON_ID));
            add(new StageObject(578, 232, 39, 34, numberButtonsTextureRegion.deepCopy(), 0, ZONE_NUMBERS, getDepth()).setObjData(NUMBER_BUTTON_ID));
            add(new StageObject(578, 306, 39, 34, numberButtonsTextureRegion.deepCopy(), 0, ZONE_NUMBERS, getDepth()).setObjData(NUMBER_BUTTON_ID));
            add(new StageObject(578, 381, 39, 34, numberButtonsTextureRegion.deepCopy(), 0, ZONE_NUMBERS, getDepth()).setObjData(NUMBER_BUTTON_ID));

            // Each light's value is its column, from 0 to 2. Rows of three follow from top to
            // bottom.
            add(new StageSprite(349, 70, 62, 62, numberLightsTextureRegion, ZONE_NUMBERS, getDepth()).setObjData(NUMBER_LIGHTS_ID).setStartVisible(false).setValue(0));
            add(new StageSprite(421, 70, 62, 62, numberLightsTextureRegion.deepCopy(), ZONE_NUMBERS, getDepth()).setObjData(NUMBER_LIGHTS_ID).setStartVisible(false).setValue(1));
            add(new StageSprite(494, 70, 62, 62, numberLightsTextureRegion.deepCopy(), ZONE_NUMBERS, getDepth()).setObjData(NUMBER_LIGHTS_ID).setStartVisible(false).setValue(2));

            add(new StageSprite(349, 143, 62, 62, numberLightsTextureRegion.deepCopy(), ZONE_NUMBERS, getDepth()).setObjData(NUMBER_LIGHTS_ID).setStartVisible(false).setValue(0));
            add(new StageSprite(421, 143, 62, 62, numberLightsTextureRegion.deepCopy(), ZONE_NUMBERS, getDepth()).setObjData(NUMBER_LIGHTS_ID).setStartVisible(false).setValue(1));
            add(new StageSprite(494, 143, 62, 62, numberLightsTextureRegion.deepCopy(), ZONE_NUMBERS, getDepth()).setObjData(NUMBER_LIGHTS_ID).setStartVisible(false).setValue(2));

            add(new StageSprite(349, 216, 62, 62, numberLightsTextureRegion.deepCopy(), ZONE_NUMBERS, getDepth()).setObjData(NUMBER_LIGHTS_ID).setStartVisible(false).setValue(0));
            add(new StageSprite(421, 216, 62, 62, numberLightsTextureRegion.deepCopy(), ZONE_NUMBERS, getDepth()).setObjData(NUMBER_LIGHTS_ID).setStartVisible(false).setValue(1));
            add(new StageSprite(494, 216, 62, 62, numberLightsTextureRegion.deepCopy(), ZONE_NUMBERS, getDepth()).setObjData(NUMBER_LIGHTS_ID).setStartVisible(false).setValue(2));

            add(new StageSprite(349, 291, 62, 62, numberLightsTextureRegion.deepCopy(), ZONE_NUMBERS, getDepth()).setObjData(NUMBER_LIGHTS_ID).setStartVisible(false).setValue(0));
            add(new StageSprite(421, 291, 62, 62, numberLightsTextureRegion.deepCopy(), ZONE_NUMBERS, getDepth()).setObjData(NUMBER_LIGHTS_ID).setStartVisible(false).setValue(1));
            add(new StageSprite(494, 291, 62, 62, numberLightsTextureRegion.deepCopy(), ZONE_NUMBERS, getDepth()).setObjData(NUMBER_LIGHTS_ID).setStartVisible(false).setValue(2));

            add(new StageSprite(349, 365, 62, 62, numberLightsTextureRegion.deepCopy(), ZONE_NUMBERS, getDepth()).setObjData(NUMBER_LIGHTS_ID).setStartVisible(false).setValue(0));
            add(new StageSprite(421, 365, 62, 62, numberLightsTextureRegion.deepCopy(), ZONE_NUMBERS, getDepth()).setObjData(NUMBER_LIGHTS_ID).setStartVisible(false).setValue(1));
            add(new StageSprite(494, 365, 62, 62, numberLightsTextureRegion.deepCopy(), ZONE_NUMBERS, getDepth()).setObjData(NUMBER_LIGHTS_ID).setStartVisible(false).setValue(2));

            //items
            add(item4 = new StageSprite(0, 0, 300, 300, getSkin("stage14/items/item_4.png", 512, 512), getDepth()).setStartVisible(false));
            add(item6 = new StageSprite(0, 0, 300, 300, getSkin("stage14/items/item_6.png", 512, 512), getDepth()).setStartVisible(false));
            add(item7 = new StageSprite(0, 0, 300, 300, getSkin("stage14/items/item_7.png", 512, 512), getDepth()).setStartVisible(false));
            add(item8 = new StageSprite(0, 0, 300, 300, getSkin("stage14/items/item_8.png", 512, 512), getDepth()).setStartVisible(false));
            add(item9 = new StageSprite(0, 0, 300, 300, getSkin("stage14/items/item_9.png", 512, 512), getDepth()).setStartVisible(false));
        }};

        buttons = new ArrayList<UnseenButton>() {{
            // Tap areas over the five number buttons. The tap at index i toggles
            // numbersButtons.get(i), which relies on both lists being in the same top-to-bottom
            // order.
            add(new UnseenButton(570, 70, 54, 57, ZONE_NUMBERS, getDepth()).setData(NUMBER_BUTTON_CLICK_ID));
            add(new UnseenButton(570, 144, 54, 57, ZONE_NUMBERS, getDepth()).setData(NUMBER_BUTTON_CLICK_ID));
            add(new UnseenButton(570, 218, 54, 57, ZONE_NUMBERS, getDepth()).setData(NUMBER_BUTTON_CLICK_ID));
            add(new UnseenButton(570, 291, 54, 57, ZONE_NUMBERS, getDepth()).setData(NUMBER_BUTTON_CLICK_ID));
            add(new UnseenButton(570, 367, 54, 57, ZONE_NUMBERS, getDepth()).setData(NUMBER_BUTTON_CLICK_ID));

            add(showNumbers = new UnseenButton(220, 227, 104, 103, ZONE_MAIN, getDepth()));
            add(showAction = new UnseenButton(565, 51, 104, 105, ZONE_MAIN, getDepth()));
            add(showCircles = new UnseenButton(220, 50, 100, 102, ZONE_MAIN, getDepth()));
            add(showTube = new UnseenButton(539, 272, 136, 61, ZONE_MAIN, getDepth()));
            add(showCode = new UnseenButton(408, 176, 55, 55, ZONE_MAIN, getDepth()));

            // The green button applies the current column, and the red button clears all lights
            // and restarts at column 0.
            add(numbersGreenButton = new UnseenButton(266, 126, 69, 75, ZONE_NUMBERS, getDepth()));
            add(numbersRedButton = new UnseenButton(266, 254, 69, 75, ZONE_NUMBERS, getDepth()));
            add(circlesPlayButton = new UnseenButton(392, 390, 108, 88, ZONE_CIRCLES, getDepth()));
            add(circlesTakeItem7 = new UnseenButton(402, 11, 86, 84, ZONE_CIRCLES, getDepth()));

            add(actionDoButton = new UnseenButton(558, 66, 61, 69, ZONE_ACTION, getDepth()));
            add(tubeDoButton = new UnseenButton(317, 374, 60, 63, ZONE_TUBE, getDepth()));

            // Keypad keys. Each value is appended as a digit to clickedData.
            add(new UnseenButton(358, 189, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(1));
            add(new UnseenButton(412, 189, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(2));
            add(new UnseenButton(467, 189, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(3));
            add(new UnseenButton(358, 244, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(4));
            add(new UnseenButton(412, 244, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(5));
            add(new UnseenButton(467, 244, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(6));
            add(new UnseenButton(358, 300, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(7));
            add(new UnseenButton(412, 300, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(8));
            add(new UnseenButton(467, 300, 50, 50, ZONE_CODE, getDepth()).setData(CODE_BTN_ID).setValue(9));
        }};

        initZoneContainers(new int[]{ZONE_MAIN, ZONE_ACTION, ZONE_CIRCLES, ZONE_CODE, ZONE_NUMBERS, ZONE_TUBE});

        // Splits the buttons by data tag, keeping their declaration order. The five number taps
        // come before the keypad keys in that order.
        numberButtonsClick = new ArrayList<UnseenButton>();
        codeButtons = new ArrayList<UnseenButton>();
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).getData().equals(NUMBER_BUTTON_CLICK_ID)) {
                numberButtonsClick.add(buttons.get(i));
            }
            if (buttons.get(i).getData().equals(CODE_BTN_ID)) {
                codeButtons.add(buttons.get(i));
            }
        }

        actionButtons = new ArrayList<StageObject>();
        circleObjects = new ArrayList<StageSprite>();
        numbersButtons = new ArrayList<StageObject>();
        numbersLights = new ArrayList<StageSprite>();
        int groupIndex = 0;
        // Each entity gets four jobs here: it is sorted into its puzzle list, given its bindings,
        // attached to its zone container or the room, and registered for touches. Hidden entities
        // are registered too.
        for (int i = 0; i < stageEntities.size(); i++) {
            IEntity entity = stageEntities.get(i);
            IZoneObject object = (IZoneObject) entity;
            if (object.getObjData().equals(ACTION_BUTTON_ID)) {
                actionButtons.add((StageObject) object);
            }
            if (object.getObjData().equals(CIRCLE_ID)) {
                StageSprite sprite = (StageSprite) object;
                // Each circle gets a number child at a fixed offset inside it, starting on face 0.
                // Because the child is attached to the circle, it turns with it during the play
                // spin.
                StageObject number = new StageObject(43, 45, 41, 41, circlesTextureRegion.deepCopy(), 0, getDepth());
                sprite.setBindObject(number);
                sprite.attachChild(number);
                circleObjects.add(sprite);
            }
            if (object.getObjData().equals(NUMBER_BUTTON_ID)) {
                numbersButtons.add((StageObject) object);
            }
            if (object.getObjData().equals(NUMBER_LIGHTS_ID)) {
                // every three lights belong to the next number button
                if (numbersLights.size() != 0) {
                    // The size is checked before the light is added. Lights 0 to 2 stay on group
                    // 0, light 3 sees size 3 and moves to group 1, and light 12 reaches group 4.
                    if (numbersLights.size() % 3 == 0) groupIndex++;
                }
                StageSprite sprite = (StageSprite) object;
                sprite.setBindObject(numbersButtons.get(groupIndex));
                numbersLights.add(sprite);
            }
            // Entities in a puzzle zone go into that zone's container, so they show only with the
            // zone. Main-zone entities and those without a zone (index -1) attach to the room
            // itself.
            if ((object.getZoneIndex() != ZONE_MAIN) && (object.getZoneIndex() != -1)) {
                zoneContainers[object.getZoneIndex()].attachChild(entity);
            } else {
                attachChild(entity);
            }
            registerTouchArea((Scene.ITouchArea) object);
        }

        initOcular();

        // Two hint pictures at the same spot, handed to the base room's hint display.
        hintViews = new ArrayList<StageSprite>() {{
            add(new StageSprite(37, 37, 456, 302, getSkin("stage14/hints/hint_1.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456, 302, getSkin("stage14/hints/hint_2.jpg", 512, 512), getDepth()));
        }};
        super.initRoom();
    }

    @Override
    public boolean onAreaTouched(TouchEvent event, Scene.ITouchArea touchArea, float x, float y) {
        if (event.isActionDown()) {
            if (mainScene.getInventory().isExitDialogVisible()) {
                return mainScene.getInventory().processItemClick(touchArea);
            }

            if (hintsBackground.isVisible()) {
                return super.onAreaTouched(event, touchArea, x, y);
            }

            if (mainScene.getInventory().isItemPreview()) {
                return mainScene.getInventory().processItemClick(touchArea);
            }

            if (mainScene.getInventory().processItemClick(touchArea)) {
                return true;
            }
            // Touch areas that are not zone objects are reported as not handled, without reaching
            // the base room.
            if (!(touchArea instanceof IZoneObject)) {
                return false;
            }
            // The ocular toggles its glass on and off in any zone and notifies the room through
            // onOcularViewChanged.
            if (ocular.equals(touchArea)) {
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

            // In the main view, each hidden button switches to its puzzle zone.
            if (isCurrentZone(ZONE_MAIN)) {
                if (showNumbers.equals(touchArea)) {
                    showZone(ZONE_NUMBERS);
                    return true;
                }
                if (showTube.equals(touchArea)) {
                    showZone(ZONE_TUBE);
                    return true;
                }
                if (showAction.equals(touchArea)) {
                    showZone(ZONE_ACTION);
                    return true;
                }
                if (showCode.equals(touchArea)) {
                    showZone(ZONE_CODE);
                    return true;
                }
                if (showCircles.equals(touchArea)) {
                    showZone(ZONE_CIRCLES);
                    return true;
                }
            }

            if (isCurrentZone(ZONE_CIRCLES)) {
                // Tapping a circle advances its number child to the next face.
                for (StageSprite obj : circleObjects) {
                    if (obj.equals(touchArea)) {
                        obj.getBindObject().nextTile();
                        SoundsEnum.playClick();
                        return true;
                    }
                }
                // The play button is ignored once the circles are solved.
                if (circlesPlayButton.equals(touchArea) && !circlePanel.isSelected()) {
                    for (StageSprite obj : circleObjects) {
                        // The target angle adds value*360 degrees to the current rotation. The
                        // circle with value 7 turns 2520 degrees in 3 seconds and ends at its
                        // starting angle.
                        float rotate = obj.getRotation() + (360 * obj.getValue());
                        obj.registerEntityModifier(new RotationModifier(3, obj.getRotation(), rotate));
                    }
                    // The 3.2 second delay outlasts the 3 second spins. The screen is locked while
                    // it runs, and the faces are checked only when it finishes.
                    circlePanel.registerEntityModifier(new DelayModifier(3.2f, new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                            lockScreen();
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                            isCirclesCorrect();
                            unlockScreen();
                        }
                    }));
                    SoundsEnum.playClick();
                    return true;
                }
                // Item 7 can be taken only after the circles are solved, and only once.
                if (circlesTakeItem7.equals(touchArea) && !circleItem7.isVisible() && circlePanel.isSelected()) {
                    addItem(item7);
                    circleItem7.setVisible(true);
                    return true;
                }
            }

            if (isCurrentZone(ZONE_ACTION)) {
                // A tap on an action button advances its tile.
                for (StageObject obj : actionButtons) {
                    if (obj.equals(touchArea)) {
                        obj.nextTile();
                        SoundsEnum.playClick();
                        return true;
                    }
                }
                // The check passes only when every button's tile index equals its value. For
                // example, if the top button is on tile 1 instead of 2, the check fails and only a
                // click sound plays.
                if (actionDoButton.equals(touchArea) && !actionPanel.isSelected()) {
                    boolean isAllCorrect = true;
                    for (StageObject obj : actionButtons) {
                        if (obj.getCurrentTileIndex() != obj.getValue()) {
                            isAllCorrect = false;
                        }
                    }
                    if (isAllCorrect) {
                        actionPanel.setSelected(true);
                        // On success the door slides to y 279 over one second, which uncovers
                        // actionItem4 beneath it.
                        actionDoor.registerEntityModifier(new MoveYModifier(1, actionDoor.getY(), StagePosition.applyV(279)));
                        SoundsEnum.playSuccess();
                    } else {
                        SoundsEnum.playClick();
                    }
                    return true;
                }
                // Item 4 can be collected only after the action panel is solved, and only while
                // its "taken" image is still hidden.
                if (actionItem4.equals(touchArea) && !actionItem4.isVisible() && actionPanel.isSelected()) {
                    actionItem4.setVisible(true);
                    addItem(item4);
                    return true;
                }
            }

            if (isCurrentZone(ZONE_NUMBERS)) {
                // Tap area i toggles number button i between its two tiles.
                for (int i = 0; i < numberButtonsClick.size(); i++) {
                    if (numberButtonsClick.get(i).equals(touchArea)) {
                        numbersButtons.get(i).nextTile();
                        SoundsEnum.playClick();
                        return true;
                    }
                }
                // Applies one column: each light whose value equals currentColumn is shown if its
                // row's button is on (tile 1) and hidden otherwise.
                if (numbersGreenButton.equals(touchArea) && currentColumn < 3 && !numbersPanel.isSelected()) {
                    boolean isChanged = false;
                    for (StageSprite obj : numbersLights) {
                        if (obj.getValue() == currentColumn) {
                            obj.setVisible(obj.getBindObject().getCurrentTileIndex() == 1);
                            if (obj.isVisible()) isChanged = true;
                        }
                    }
                    // The column advances only if at least one of its lights came on. With all
                    // five buttons off, pressing green leaves currentColumn unchanged.
                    if (isChanged) currentColumn++;
                    // After the third column, correctLights decides the result. Column 0 needs all
                    // five rows on, column 1 needs rows 0, 2 and 4, and column 2 needs rows 0, 2,
                    // 3 and 4. Any extra lit light fails the check.
                    if (currentColumn == 3) {
                        boolean isAllCorrect = true;
                        for (int i = 0; i < numbersLights.size(); i++) {
                            if (correctLights.contains(i)) {
                                if (!numbersLights.get(i).isVisible()) isAllCorrect = false;
                            } else {
                                if (numbersLights.get(i).isVisible()) isAllCorrect = false;
                            }
                        }
                        if (isAllCorrect) {
                            numbersPanel.setSelected(true);
                            numbersDoor.registerEntityModifier(new MoveYModifier(1, numbersDoor.getY(), StagePosition.applyV(299)));
                            SoundsEnum.playSuccess();
                        } else {
                            SoundsEnum.playClick();
                        }
                    }
                    return true;
                }
                // The red button has no solved check. It always resets the column and hides every
                // light, even after the panel is solved.
                if (numbersRedButton.equals(touchArea)) {
                    currentColumn = 0;
                    for (StageSprite obj : numbersLights) {
                        obj.setVisible(false);
                    }
                    SoundsEnum.playClick();
                    return true;
                }
                // Item 6 can be taken only after the light pattern is accepted, and only once.
                if (numbersItem6.equals(touchArea) && !numbersItem6.isVisible() && numbersPanel.isSelected()) {
                    numbersItem6.setVisible(true);
                    addItem(item6);
                    return true;
                }
            }

            if (isCurrentZone(ZONE_TUBE)) {
                // Touching a ring records the touch offset and marks the ring selected.
                // onSceneTouchEvent then drags it until the finger lifts.
                if (tubeRing1.equals(touchArea)) {
                    tubeRing1.setShift(event);
                    tubeRing1.setSelected(true);
                    SoundsEnum.playClick();
                    return true;
                }
                if (tubeRing2.equals(touchArea)) {
                    tubeRing2.setShift(event);
                    tubeRing2.setSelected(true);
                    SoundsEnum.playClick();
                    return true;
                }
                // The check accepts either ring order: one ring's x must be strictly inside (401,
                // 411) and the other's strictly inside (470, 481), both passed through
                // StagePosition.applyH.
                if (tubeDoButton.equals(touchArea) && !tubePanel.isSelected()) {
                    boolean isCorrect = false;
                    if ((tubeRing1.getX() > StagePosition.applyH(401)) && (tubeRing1.getX() < StagePosition.applyH(411))) {
                        isCorrect = (tubeRing2.getX() > StagePosition.applyH(470)) && (tubeRing2.getX() < StagePosition.applyH(481));
                    } else {
                        isCorrect = (tubeRing2.getX() > StagePosition.applyH(401)) && (tubeRing2.getX() < StagePosition.applyH(411))
                                && (tubeRing1.getX() > StagePosition.applyH(470)) && (tubeRing1.getX() < StagePosition.applyH(481));
                    }
                    // Success reveals the empty box and both number boxes at once. The tube's
                    // selected flag keeps the check from running again.
                    if (isCorrect) {
                        tubePanel.setSelected(true);
                        tubeBoxEmpty.setVisible(true);
                        tubeBox8.setVisible(true);
                        tubeBox9.setVisible(true);
                        SoundsEnum.playSuccess();
                    } else {
                        SoundsEnum.playClick();
                    }
                    return true;
                }
                // Each box hides itself when tapped, so items 8 and 9 are each given once.
                if (tubeBox8.equals(touchArea) && tubeBox8.isVisible()) {
                    tubeBox8.setVisible(false);
                    addItem(item8);
                    return true;
                }
                if (tubeBox9.equals(touchArea) && tubeBox9.isVisible()) {
                    tubeBox9.setVisible(false);
                    addItem(item9);
                    return true;
                }
            }

            if (isCurrentZone(ZONE_CODE)) {
                // Each slot accepts only its own item while that item is selected in the
                // inventory. Placing it removes the item from the inventory and shows the slot.
                if (code4.equals(touchArea) && !code4.isVisible() && isSelectedItem(item4)) {
                    removeSelectedItem();
                    code4.setVisible(true);
                    SoundsEnum.playClick();
                    return true;
                }
                if (code6.equals(touchArea) && !code6.isVisible() && isSelectedItem(item6)) {
                    removeSelectedItem();
                    code6.setVisible(true);
                    SoundsEnum.playClick();
                    return true;
                }
                if (code7.equals(touchArea) && !code7.isVisible() && isSelectedItem(item7)) {
                    removeSelectedItem();
                    code7.setVisible(true);
                    SoundsEnum.playClick();
                    return true;
                }
                if (code8.equals(touchArea) && !code8.isVisible() && isSelectedItem(item8)) {
                    removeSelectedItem();
                    code8.setVisible(true);
                    SoundsEnum.playClick();
                    return true;
                }
                if (code9.equals(touchArea) && !code9.isVisible() && isSelectedItem(item9)) {
                    removeSelectedItem();
                    code9.setVisible(true);
                    SoundsEnum.playClick();
                    return true;
                }
                // The keypad reacts only once all five slots are filled. Until then, taps on keys
                // fall through to the base room.
                if (code4.isVisible() && code6.isVisible() && code7.isVisible() && code8.isVisible() && code9.isVisible()) {
                    for (UnseenButton button : codeButtons) {
                        if (button.equals(touchArea)) {
                            // For example, pressing 6, 2, 4, 7, 9 builds "62479" and solves the
                            // panel. So does "162479", because only a contained match is required.
                            clickedData += button.getValue().toString();
                            isCodeCorrect();
                            SoundsEnum.playClick();
                            return true;
                        }
                    }
                }
            }
        }
        // Touches that no branch claimed, including moves and releases, are handled by the base
        // room.
        return super.onAreaTouched(event, touchArea, x, y);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent event) {
        if (!isLoaded()) return false;

        if (event.isActionMove()) {
            if (tubeRing1.isSelected()) {
                tubeRing1.drag(event.getX(), 0);
                // Clamp against the track ends. Past 613 a ring is put back at 612, and below 192
                // it is put back at 191, keeping its y.
                if (tubeRing1.getX() > StagePosition.applyH(613)) {
                    tubeRing1.setPosition(StagePosition.applyH(612), tubeRing1.getY());
                }
                if (tubeRing1.getX() < StagePosition.applyH(192)) {
                    tubeRing1.setPosition(StagePosition.applyH(191), tubeRing1.getY());
                }
            }
            if (tubeRing2.isSelected()) {
                tubeRing2.drag(event.getX(), 0);
                if (tubeRing2.getX() > StagePosition.applyH(613)) {
                    tubeRing2.setPosition(StagePosition.applyH(612), tubeRing2.getY());
                }
                if (tubeRing2.getX() < StagePosition.applyH(192)) {
                    tubeRing2.setPosition(StagePosition.applyH(191), tubeRing2.getY());
                }
            }
        }

        // Any finger release drops both rings, wherever it happens on the scene.
        if (event.isActionUp()) {
            tubeRing1.setSelected(false);
            tubeRing2.setSelected(false);
        }
        return super.onSceneTouchEvent(pScene, event);
    }

    /**
     * Called after each key press. On success it marks the code panel solved, returns to the main
     * view and opens the doors.
     */
    private void isCodeCorrect() {
        if (clickedData.contains(code)) {
            codePanel.setSelected(true);
            showZone(ZONE_MAIN);
            openDoors();
        }
    }

    /**
     * Runs when the play delay ends. Every circle's face must equal its value (2, 3, 7, 4, 1 and 5
     * in declaration order). A failure makes no sound and leaves the panel open for another try.
     */
    private void isCirclesCorrect() {
        boolean isAllCorrect = true;
        for (StageSprite obj : circleObjects) {
            if (obj.getBindObject().getCurrentTileIndex() != obj.getValue()) {
                isAllCorrect = false;
            }
        }
        if (isAllCorrect) {
            circlePanel.setSelected(true);
            // On success the circle door slides up to y -50 over one second, which exposes
            // circleItem7's area.
            circleDoor.registerEntityModifier(new MoveYModifier(1, circleDoor.getY(), StagePosition.applyV(-50)));
        }
    }

}
