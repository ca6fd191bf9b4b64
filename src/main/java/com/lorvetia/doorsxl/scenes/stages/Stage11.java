/*
 * Runs a puzzle room with three zones: a main view, a rotating disk with a card slot, and a 5×5
 * lamp panel. initRoom builds every sprite and hidden button, sorts the sprites into lists by
 * their objData tag and attaches each to its zone container; both touch handlers return early
 * while isLoaded() is false. onAreaTouched handles taps: switching zones, toggling the ocular,
 * toggling lamps (checked by checkLamps) and pushing cards out of the disk slot, while
 * onSceneTouchEvent turns the disk as a finger drags it. Solving the lamp pattern uncovers a key
 * item that opens the doors once selected. The disk rotation, lastAngle and the shown-card indices
 * are shared by both handlers and hideCards.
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
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage11 extends TopRoom {

    public Stage11(GameScene mainScene, StageEntity stageEntity) {
        super(mainScene, stageEntity);
    }

    /**
     * Between them the two tables list each lamp index from 0 to 24 exactly once, 14 lit and 11
     * dark, so checkLamps accepts only one exact pattern of all 25 lamps.
     */
    private int[] lampsFinalId, lampsFinalDarkId;
    /**
     * These also serve as indices into zoneContainers, so they must match the zone list passed to
     * initZoneContainers.
     */
    private int ZONE_DISK = 1;
    private int ZONE_CARDS = 2;

    /**
     * The three tiled digit objects of the main view, shown only while the ocular glass is
     * selected.
     */
    private ArrayList<StageObject> mainNumbers;
    /**
     * Real cards in add order (red, green, blue, yellow, mix), the six fake cards, and the 25 lamp
     * sprites in row-major order.
     */
    private ArrayList<StageSprite> diskCards, diskFakeCards, cardLights;

    private StageSprite keyItem;

    /**
     * showDisk and showCards switch away from the main view; diskShowCard is the disk zone's slot
     * button that pushes out a card.
     */
    private UnseenButton showDisk, showCards, diskShowCard;
    /**
     * cardPanel's selected flag marks the lamp puzzle as solved; diskDisk's selected flag means a
     * drag is turning it.
     */
    private StageSprite cardPanel, cardCenter, cardKey;
    private StageSprite diskPanel, diskArrow, diskDisk, diskCardCover;

    @Override
    protected void initRoom() {

        initSides(325, 114, 223, 306);

        // Lamp index is row * 5 + column, counting from the top left, so index 7 is row 1, column
        // 2, the lamp at (409, 131).
        lampsFinalId = new int[]{0, 1, 2, 3, 4, 7, 11, 13, 15, 16, 17, 19, 21, 23};
        lampsFinalDarkId = new int[]{5, 6, 8, 9, 10, 12, 14, 18, 20, 22, 24};

        diskFakeCards = new ArrayList<>();
        diskCards = new ArrayList<>();
        cardLights = new ArrayList<>();
        mainNumbers = new ArrayList<>();

        // Tags set through setObjData and matched in the sorting loop below; an entity matching no
        // tag goes into no list.
        String NUMBERS_ID = "numbersId";
        String CARD_ID = "cardId";
        String FAKE_CARD_ID = "fakeCardId";
        String LIGHT_ID = "lightId";

        // Loaded once; every lamp after the first gets its own deepCopy of this region.
        TextureRegion lightTexture = getSkin("stage11/cards/light.png", 64, 64);

        stageEntities = new ArrayList<IEntity>() {{
            // Each digit uses a 128×32 sheet cut into 4 tiles of 32×32, starting on tile 0.
            add(new StageObject(331.0f, 50.0f, 28, 24,
                    getTiledSkin("stage11/main/first_numbers.png", 128, 32, 4, 1), 0, ZONE_MAIN, getDepth())
                    .setObjData(NUMBERS_ID));
            add(new StageObject(423f, 50f, 28, 24,
                    getTiledSkin("stage11/main/second_numbers.png", 128, 32, 4, 1), 0, ZONE_MAIN, getDepth())
                    .setObjData(NUMBERS_ID));
            add(new StageObject(519f, 50f, 28, 24,
                    getTiledSkin("stage11/main/third_numbers.png", 128, 32, 4, 1), 0, ZONE_MAIN, getDepth())
                    .setObjData(NUMBERS_ID));

            add(diskPanel = new StageSprite(70f, 0f, 730f, 480f, getSkin("stage11/disk/disk.jpg", 1024, 512), ZONE_DISK, getDepth()));
            add(diskDisk = new StageSprite(232f, 17f, 402f, 402f, getSkin("stage11/disk/circle.png", 512, 512), ZONE_DISK, getDepth()));
            add(diskArrow = new StageSprite(416, 0, 34, 36, getSkin("stage11/disk/arrow.png", 64, 64), ZONE_DISK, getDepth()));
            // All real cards sit at y 443, below the visible area, and slide up to 367 when
            // chosen; their add order sets the index used by the rotation check.
            add(new StageSprite(248f, 443f, 77f, 77f, getSkin("stage11/disk/cards/card_red.jpg", 64, 64), ZONE_DISK, getDepth()).setObjData(CARD_ID));
            add(new StageSprite(248f, 443f, 77f, 77f, getSkin("stage11/disk/cards/card_green.jpg", 64, 64), ZONE_DISK, getDepth()).setObjData(CARD_ID));
            add(new StageSprite(248f, 443f, 77f, 77f, getSkin("stage11/disk/cards/card_blue.jpg", 64, 64), ZONE_DISK, getDepth()).setObjData(CARD_ID));
            add(new StageSprite(248f, 443f, 77f, 77f, getSkin("stage11/disk/cards/card_yellow.jpg", 64, 64), ZONE_DISK, getDepth()).setObjData(CARD_ID));
            add(new StageSprite(248f, 443f, 77f, 77f, getSkin("stage11/disk/cards/card_mix.jpg", 64, 64), ZONE_DISK, getDepth()).setObjData(CARD_ID));

            // Fake cards share the same resting spot and are picked at random when the disk rests
            // outside every real card's range.
            add(new StageSprite(248f, 443f, 77f, 77f, getSkin("stage11/disk/cards/card_fake1.jpg", 64, 64), ZONE_DISK, getDepth()).setObjData(FAKE_CARD_ID));
            add(new StageSprite(248f, 443f, 77f, 77f, getSkin("stage11/disk/cards/card_fake2.jpg", 64, 64), ZONE_DISK, getDepth()).setObjData(FAKE_CARD_ID));
            add(new StageSprite(248f, 443f, 77f, 77f, getSkin("stage11/disk/cards/card_fake3.jpg", 64, 64), ZONE_DISK, getDepth()).setObjData(FAKE_CARD_ID));
            add(new StageSprite(248f, 443f, 77f, 77f, getSkin("stage11/disk/cards/card_fake4.jpg", 64, 64), ZONE_DISK, getDepth()).setObjData(FAKE_CARD_ID));
            add(new StageSprite(248f, 443f, 77f, 77f, getSkin("stage11/disk/cards/card_fake5.jpg", 64, 64), ZONE_DISK, getDepth()).setObjData(FAKE_CARD_ID));
            add(new StageSprite(248f, 443f, 77f, 77f, getSkin("stage11/disk/cards/card_fake6.jpg", 64, 64), ZONE_DISK, getDepth()).setObjData(FAKE_CARD_ID));

            // Added after the cards, so it is drawn over them at the slot edge.
            add(diskCardCover = new StageSprite(244f, 442f, 82f, 38f, getSkin("stage11/disk/block.jpg", 128, 64), ZONE_DISK, getDepth()));

            add(cardPanel = new StageSprite(70f, 0f, 730f, 480f, getSkin("stage11/cards/cards.jpg", 1024, 512), ZONE_CARDS, getDepth()));
            // Added before cardCenter, so the screen is drawn over the key until checkLamps slides
            // the screen up.
            add(cardKey = new StageSprite(313, 280, 243f, 79f, getSkin("stage11/cards/key.jpg", 256, 128), ZONE_CARDS, getDepth()));
            add(cardCenter = new StageSprite(309, 112, 251f, 251f, getSkin("stage11/cards/screen.jpg", 256, 256), ZONE_CARDS, getDepth()));

            // Five rows at y 47, 131, 214, 296 and 377, each with columns at x 244, 327, 409, 491
            // and 575; all start unlit (invisible).
            add(new StageSprite(244f, 47f, 50f, 50f, lightTexture, ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(327f, 47f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(409f, 47f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(491f, 47f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(575f, 47f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));

            add(new StageSprite(244f, 131f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(327f, 131f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(409f, 131f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(491f, 131f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(575f, 131f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));

            add(new StageSprite(244f, 214f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(327f, 214f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(409f, 214f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(491f, 214f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(575f, 214f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));

            add(new StageSprite(244f, 296f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(327f, 296f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(409f, 296f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(491f, 296f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(575f, 296f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));

            add(new StageSprite(244f, 377f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(327f, 377f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(409f, 377f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(491f, 377f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));
            add(new StageSprite(575f, 377f, 50f, 50f, lightTexture.deepCopy(), ZONE_CARDS, getDepth()).setStartVisible(false).setObjData(LIGHT_ID));

            // Inventory item handed out by the solved lamp panel; it has no zone index and starts
            // hidden.
            add(keyItem = new StageSprite(0, 0, 300, 300, getSkin("stage11/items/key.png", 512, 512), getDepth()).setStartVisible(false));

        }};

        // Centre of a 402×402 sprite is (201, 201), so the disk spins in place instead of around
        // its corner.
        diskDisk.setRotationCenter(diskDisk.getWidth()/2, diskDisk.getHeight()/2);
        diskDisk.setValue(0);
        diskDisk.setRotationStep(1);

        buttons = new ArrayList<UnseenButton>() {{
            add(showCards = new UnseenButton(189, 131, 94, 95, ZONE_MAIN, getDepth()));
            add(showDisk = new UnseenButton(584, 107, 97, 125, ZONE_MAIN, getDepth()));

            add(diskShowCard = new UnseenButton(520, 410, 118, 56, ZONE_DISK, getDepth()));

        }};

        // Must run before the loop below, which attaches zone entities to zoneContainers by zone
        // index.
        initZoneContainers(new int[]{ZONE_MAIN, ZONE_CARDS, ZONE_DISK});

        // Every entity is cast to IZoneObject, so everything added to stageEntities must implement
        // it.
        for (int i = 0; i < stageEntities.size(); i++) {
            IEntity stageEntity = stageEntities.get(i);
            IZoneObject zoneObject = (IZoneObject)stageEntity;

            if (zoneObject.getObjData().equals(NUMBERS_ID)) {
                StageObject stageEntityObject = (StageObject)stageEntity;
                stageEntityObject.setVisible(false);
                stageEntityObject.hide();
                mainNumbers.add(stageEntityObject);
            }

            if (zoneObject.getObjData().equals(CARD_ID))
                diskCards.add((StageSprite)stageEntity);

            if (zoneObject.getObjData().equals(FAKE_CARD_ID))
                diskFakeCards.add((StageSprite)stageEntity);

            if (zoneObject.getObjData().equals(LIGHT_ID))
                cardLights.add((StageSprite) stageEntity);

            // Main-zone entities and those with zone -1 go straight onto the room; the rest go
            // onto their zone's container.
            if (zoneObject.getZoneIndex() != ZONE_MAIN && zoneObject.getZoneIndex() != -1)
                zoneContainers[zoneObject.getZoneIndex()].attachChild(stageEntity);
            else
                attachChild(stageEntity);

            // Every entity becomes a touch area, so sprites such as lamps and cards can be matched
            // against pTouchArea in onAreaTouched.
            registerTouchArea((ITouchArea) zoneObject);
        }

        // Eleven hint images, all placed at (37, 37) with the same size.
        hintViews = new ArrayList<StageSprite>() {{
            add(new StageSprite(37, 37, 456f, 302f, getSkin("stage11/hints/hint_1.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456f, 302f, getSkin("stage11/hints/hint_2.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456f, 302f, getSkin("stage11/hints/hint_3.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456f, 302f, getSkin("stage11/hints/hint_4.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456f, 302f, getSkin("stage11/hints/hint_5.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456f, 302f, getSkin("stage11/hints/hint_6.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456f, 302f, getSkin("stage11/hints/hint_7.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456f, 302f, getSkin("stage11/hints/hint_8.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456f, 302f, getSkin("stage11/hints/hint_9.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456f, 302f, getSkin("stage11/hints/hint_10.jpg", 512, 512), getDepth()));
            add(new StageSprite(37, 37, 456f, 302f, getSkin("stage11/hints/hint_11.jpg", 512, 512), getDepth()));
        }};

        initOcular();

        super.initRoom();
    }

    @Override
    protected void onOcularViewChanged() {

        // Returns before the digit lists exist or are populated.
        if (!isLoaded())
            return;

        // The digits react only in the main view; in other zones only the superclass handling
        // runs.
        if (isCurrentZone(ZONE_MAIN)) {
            if (ocular_glass.isSelected()) {
                for (StageObject stageObject : mainNumbers) {
                    stageObject.show();
                }
            }
            else {
                // Lowering the glass fades each digit from alpha 1 to 0 over 0.5 s; once the fade
                // ends, the digit is made invisible and moved to its next tile, so each look shows
                // a new digit.
                for (StageObject stageObject : mainNumbers) {
                    stageObject.registerEntityModifier(
                            new AlphaModifier(0.5f, 1f, 0f, new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                                }
                                @Override
                                public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                                    iEntity.setVisible(false);
                                    ((StageObject)iEntity).nextTile();
                                }
                            })
                    );
                }
            }
        }

        super.onOcularViewChanged();
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {

        // Returning true consumes the touch, so nothing reacts while loading or during a locked
        // animation.
        if (!isLoaded())
            return true;

        if (isScreenLocked())
            return true;

        // Only the initial press is handled here; moves and releases fall through to the
        // superclass.
        if (pSceneTouchEvent.isActionDown()) {

            // Inventory overlays take the tap before any room object: the exit dialog, then the
            // hint view, then item preview, then an item click.
            if (mainScene.getInventory().isExitDialogVisible()) {
                return mainScene.getInventory().processItemClick(pTouchArea);
            }
            else
            if (hintsBackground.isVisible()) {
                return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
            }
            else
            if (mainScene.getInventory().isItemPreview())
                return mainScene.getInventory().processItemClick(pTouchArea);
            else
            if (mainScene.getInventory().processItemClick(pTouchArea))
                return true;

            else {

                // Inventory touch areas are not zone objects; any other non-zone area is left
                // unhandled.
                if (!(pTouchArea instanceof IZoneObject))
                    return false;

                // The ocular toggles the glass from any zone and then refreshes the view through
                // onOcularViewChanged.
                if (ocular.equals(pTouchArea)) {

                    if (ocular_glass.isSelected()) {
                        ocular_glass.hide();
                        ocular_glass.setSelected(false);
                    }
                    else {
                        ocular_glass.show();
                        ocular_glass.setSelected(true);
                    }

                    onOcularViewChanged();
                    SoundsEnum.playOcular();
                    return true;
                }

                if (isCurrentZone(ZONE_MAIN)) {

                    if (showDisk.equals(pTouchArea)) {

                        showZone(ZONE_DISK);
                        return true;

                    } else if (showCards.equals(pTouchArea)) {

                        showZone(ZONE_CARDS);
                        return true;

                    } else if ((leftDoor.equals(pTouchArea) || rightDoor.equals(pTouchArea)) && isSelectedItem(keyItem)) {

                        // The key must be the selected inventory item; after the doors open it is
                        // removed from the inventory.
                        openDoors();
                        removeSelectedItem();
                        return true;
                    }
                }

                if (isCurrentZone(ZONE_CARDS)) {

                    // Once cardPanel is selected (puzzle solved) the lamps stop responding and
                    // only the key can be taken.
                    if (!cardPanel.isSelected()) {

                        for (StageSprite cardLight : cardLights) {
                            if (cardLight.equals(pTouchArea)) {
                                // Visibility is the lamp's on/off state, so tapping an unlit,
                                // invisible lamp turns it on; every toggle rechecks the whole
                                // pattern.
                                cardLight.setVisible(!cardLight.isVisible());
                                SoundsEnum.playSwitcher();
                                checkLamps();
                                return true;
                            }
                        }
                    }
                    else {

                        // The visibility check stops a second tap from adding the key twice.
                        if ((cardKey.equals(pTouchArea)) && cardKey.isVisible()) {
                            addItem(keyItem);
                            cardKey.setVisible(false);
                            return true;
                        }
                    }
                }

                if (isCurrentZone(ZONE_DISK)) {

                    if (diskDisk.equals(pTouchArea)) {
                        // Stores the offset between disk rotation and finger angle in degrees;
                        // with the disk at 10° and the finger at 90°, lastAngle is −80, so a
                        // finger moved to 120° later gives rotation 40 and the disk turns with the
                        // finger.
                        lastAngle = (float) (diskDisk.getRotation() - Math.atan2(pSceneTouchEvent.getY() - diskDisk.getCenterY(), pSceneTouchEvent.getX() - diskDisk.getCenterX()) * 180/Math.PI);
                        diskDisk.setSelected(true);
                        // Starting a turn pulls any shown card back into the slot.
                        hideCards();
                        SoundsEnum.playClick();
                        return true;
                    }

                    // The selected flag blocks new presses while the 0.8 s delay below runs.
                    if (diskShowCard.equals(pTouchArea) && !diskShowCard.isSelected()) {

                        // Also resets both indices to −1, so a rotation outside every range leaves
                        // lastShowedCardIndex at −1.
                        hideCards();

                        // A real card comes out only when the disk rests within its angle range
                        if (diskDisk.getRotation() > 310 && diskDisk.getRotation() < 320)
                            lastShowedCardIndex = 0;
                        // This window spans the 0/360 wrap, so it is split into two tests; exactly
                        // 355 or 0 falls outside both, since every bound is exclusive.
                        if (( diskDisk.getRotation() > 355 && diskDisk.getRotation() < 360) || ( diskDisk.getRotation() > 0 && diskDisk.getRotation() < 5))
                            lastShowedCardIndex = 1;
                        if (diskDisk.getRotation() > 235 && diskDisk.getRotation() < 245)
                            lastShowedCardIndex = 2;
                        if (diskDisk.getRotation() > 145 && diskDisk.getRotation() < 155)
                            lastShowedCardIndex = 3;
                        if (diskDisk.getRotation() > 55 && diskDisk.getRotation() < 65)
                            lastShowedCardIndex = 4;

                        // Example: rotation 100 matches no window, so one fake card is chosen with
                        // an index from 0 to size − 1.
                        if (lastShowedCardIndex == -1) {
                            lastShowedFakeCardIndex = MathUtils.random(0, diskFakeCards.size() - 1);
                            // Slides the card from y 443 up to 367 over 0.5 s; the selected flag
                            // lets hideCards know which card to pull back.
                            diskFakeCards.get(lastShowedFakeCardIndex).registerEntityModifier(new MoveYModifier(0.5f, StagePosition.applyV(443), StagePosition.applyV(367)));
                            diskFakeCards.get(lastShowedFakeCardIndex).setSelected(true);
                        }
                        else {
                            // Example: a rest at rotation 317 lies in 310–320, so the red card at
                            // index 0 rises.
                            diskCards.get(lastShowedCardIndex).registerEntityModifier(new MoveYModifier(0.5f, StagePosition.applyV(443), StagePosition.applyV(367)));
                            diskCards.get(lastShowedCardIndex).setSelected(true);
                        }

                        // diskPanel only hosts the timer; the listener holds diskShowCard selected
                        // for the delay's 0.8 s.
                        diskPanel.registerEntityModifier(new DelayModifier(0.8f, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                                diskShowCard.setSelected(true);
                            }
                            @Override
                            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                                diskShowCard.setSelected(false);
                            }
                        }));

                        SoundsEnum.playClick();
                        SoundsEnum.playChessMove();
                        return true;
                    }
                }

            }
        }

        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    /**
     * Checks every lit and dark index, so one wrong lamp anywhere keeps isSolved false.
     */
    private void checkLamps() {
        boolean isSolved = true;

        for (int i = 0; i < lampsFinalId.length; i++) {
            int id = lampsFinalId[i];
            if (!cardLights.get(id).isVisible())
                isSolved = false;
        }

        for (int i = 0; i < lampsFinalDarkId.length; i++) {
            int id = lampsFinalDarkId[i];
            if (cardLights.get(id).isVisible())
                isSolved = false;
        }

        if (isSolved) {
            // Marks the puzzle solved, which turns lamp taps off and key taps on in onAreaTouched.
            cardPanel.setSelected(true);
            // Moves the 251-high screen from its position up to y 29 in 0.5 s, so its lower edge
            // ends at 280, the top of the key; the screen stays locked while it moves.
            cardCenter.registerEntityModifier(
                    new MoveYModifier(0.5f, cardCenter.getY(), StagePosition.applyV(29), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                            lockScreen();
                        }
                        @Override
                        public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                            unlockScreen();
                        }
                    })
            );

            // Lamps are hidden once solved, so the finished grid no longer shows.
            for (StageSprite cardLight : cardLights) {
                cardLight.hide();
            }

            SoundsEnum.playSuccess();
        }
    }

    /**
     * −1 means no real card is out; otherwise it is an index into diskCards.
     */
    private int lastShowedCardIndex = -1;
    private int lastShowedFakeCardIndex = -1;
    /**
     * Offset in degrees between disk rotation and finger angle, set on touch-down on the disk and
     * added to each move's angle.
     */
    private float lastAngle = 0f;

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pTouchEvent) {

        if (!isLoaded())
            return false;

        if (isScreenLocked())
            return false;

        // Any press in the disk zone retracts a shown card, even one that misses the disk.
        if (pTouchEvent.isActionDown()) {
            if (isCurrentZone(ZONE_DISK)) {
                 hideCards();
            }
        }

        if (pTouchEvent.isActionMove()) {

            if (diskDisk.isSelected()) {
                // atan2 gives −180 to 180 degrees; with lastAngle −80, a finger at −100° gives
                // −180, which the next step turns into 180.
                float angle = (float) (Math.atan2(pTouchEvent.getY() - diskDisk.getCenterY(), pTouchEvent.getX() - diskDisk.getCenterX()) * 180/Math.PI + lastAngle);

                // Brings negative results into the 0–360 range used by the card windows.
                if (angle < 0)
                    angle = angle + 360;

                diskDisk.setRotation(angle);

                // Values of 360 and above are reduced by a full turn, so 365 becomes 5.
                if (diskDisk.getRotation() >= 360)
                    diskDisk.setRotation(diskDisk.getRotation() - 360);

            }
        }

        if (pTouchEvent.isActionUp()) {
            // Stores the resting angle as a whole number, dropping the fraction, so 317.8 is
            // stored as 317.
            diskDisk.setValue((int) diskDisk.getRotation());
            // Clearing the flag stops later move events from turning the disk until it is touched
            // again.
            diskDisk.setSelected(false);
        }

        return super.onSceneTouchEvent(pScene, pTouchEvent);
    }

    /**
     * Pulls back every shown card and clears all selections.
     */
    private void hideCards() {

        for (StageSprite diskCard : diskCards) {
            // Only selected cards animate, sliding from 367 down to 443 in 0.2 s; cards already at
            // rest are not moved.
            if (diskCard.isSelected())
                diskCard.registerEntityModifier(new MoveYModifier(0.2f, StagePosition.applyV(367), StagePosition.applyV(443)));
            diskCard.setSelected(false);
        }

        for (StageSprite diskCard : diskFakeCards) {
            if (diskCard.isSelected())
                diskCard.registerEntityModifier(new MoveYModifier(0.2f, StagePosition.applyV(367), StagePosition.applyV(443)));
            diskCard.setSelected(false);
        }

        // Both indices return to −1, the state the slot button's range checks start from.
        lastShowedCardIndex = -1;
        lastShowedFakeCardIndex = -1;
    }
}
