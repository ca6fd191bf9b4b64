/*
 * Drives one puzzle room with two zones: a main wall and a close-up spider panel. Touches, frame
 * updates driven by device tilt, and scene drags share state through the selected/visible flags of
 * the sprites and a few fields. Pulling the chain lifts a platform, which carries the ball to the
 * shelf once the crab is set on it. The ball then rolls off and drops, which unlocks the compass
 * cap. Opening the doors needs the compass arrow turned into a narrow angle window before the red
 * button is pressed; the ocular toggles hidden elements in both zones.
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
import com.lorvetia.doorsxl.vo.Constants;
import com.lorvetia.doorsxl.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.CubicBezierMoveModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Room built by initRoom; touch handling runs through onAreaTouched and onSceneTouchEvent, and the
 * puzzle is advanced in onEnterFrame.
 */
public class Stage10 extends TopRoom {
    

    private StageSprite mainRedButton;
    private StageSprite mainRightPanel;
    private StageSprite spiderCeil;
    private StageSprite spiderBlock;
    private StageSprite spiderPanel;
    private UnseenButton dragChain;
    private UnseenButton showCrab;
    private UnseenButton setCrab;
    private UnseenButton takeCrab;
    private StageObject spiderRing;
    private StageSprite compassArrow;
    private StageSprite compassCork;
    private StageSprite compassRings;
    private StageSprite compassCap;
    private StageSprite ball;
    private StageSprite ceilCover;
    private StageSprite chain;
    private StageSprite chainCoverTop;
    private StageSprite chainCoverBot;
    private StageSprite platform;
    private StageSprite platformCover;
    private StageSprite platformCrab;
    private StageSprite crabItem;
    
    // zones
    private int ZONE_SPIDER = 1;
    
    /**
     * Sprite shown only while the ocular glass is active in the main zone; onOcularViewChanged
     * switches it.
     */
    private StageSprite doorSigns;
    
    /**
     * Scene X where the current leftward swipe on the spider ring started; reset after every ring
     * step, so each step needs a fresh swipe of more than 10 units.
     */
    private float spiderRingStartX = 0;
    /**
     * Horizontal distance the ball rolls per frame while the device is tilted.
     */
    private float ballSpeed = StagePosition.applyH(2f);
    /**
     * Set once the ball starts its drop from the shelf; it stops tilt rolling for good and is
     * required before the compass cap can be removed.
     */
    private boolean isBallBlocked = false;
    
    
    
    public Stage10(GameScene mainScene, StageEntity stage){
        super(mainScene, stage);
    }
    
    
    @Override
    protected void initRoom() {
        
        initSides(341, 140, 198, 298);      
        
        stageEntities = new ArrayList<IEntity>() {{
            
         // main
            
            add(doorSigns = new StageSprite(341, 140, 196, 298, getSkin("stage10/main/ws_door.jpg", 256, 512), ZONE_MAIN, getDepth()));
            add(chain = new StageSprite(271, -103, 16, 480, getSkin("stage10/main/chain.png", 16, 512), ZONE_MAIN, getDepth()));
            add(chainCoverBot = new StageSprite(259, 364, 73, 116, getSkin("stage10/main/down.jpg", 128, 128), ZONE_MAIN, getDepth()));
            add(chainCoverTop = new StageSprite(260, 0, 38, 163, getSkin("stage10/main/up.jpg", 64, 256), ZONE_MAIN, getDepth()));
            add(spiderCeil = new StageSprite(332.5f, 61, 211, 64, getSkin("stage10/main/spider_placed.jpg", 256, 128), ZONE_MAIN, getDepth()));
            // Initial rotation step; onEnterFrame flips its sign to match the rolling direction.
            add(ball = new StageSprite(687, 409, 44, 43, getSkin("stage10/main/rotating.png", 64, 64), ZONE_MAIN, getDepth()).setRotationStep(5));
            add(platform = new StageSprite(161, 438, 44, 18, getSkin("stage10/main/platform.png", 64, 32), ZONE_MAIN, getDepth()));
            // Hidden until the crab item is placed; its visibility is what lets the ball snap onto
            // the platform.
            add(platformCrab = new StageSprite(162, 404, 44, 46, getSkin("stage10/main/spider.png", 64, 64), ZONE_MAIN, getDepth()).setStartVisible(false));
            add(platformCover = new StageSprite(161, 452, 43, 28, getSkin("stage10/main/hole.jpg", 64, 32), ZONE_MAIN, getDepth()));
            add(compassArrow = new StageSprite(618, 188, 32, 112, getSkin("stage10/main/arrow.png", 32, 128), ZONE_MAIN, getDepth()));
            add(compassCork = new StageSprite(705, 209, 20, 72, getSkin("stage10/main/wood.png", 32, 128), ZONE_MAIN, getDepth()));
            add(compassRings = new StageSprite(707, 233, 24, 28, getSkin("stage10/main/rings.png", 32, 32), ZONE_MAIN, getDepth()));
            add(compassCap = new StageSprite(563, 172, 166, 150, getSkin("stage10/main/cap.png", 256, 256), ZONE_MAIN, getDepth()));
            add(mainRedButton = new StageSprite(745, 346, 75, 75, getSkin("stage10/main/red_button.png", 128, 128), ZONE_MAIN, getDepth()));
            add(mainRightPanel = new StageSprite(735, 0, 66, 480, getSkin("stage10/main/main_right.jpg", 128, 512), ZONE_MAIN, getDepth()));
            
            
            // spider
            add(spiderPanel = new StageSprite(70, 0, 730, 480, getSkin("stage10/spider/spider.jpg", 1024, 512), ZONE_SPIDER, getDepth()));
            // Three-frame tiled sprite; each swipe step advances the frame with nextTile.
            add(spiderRing = new StageObject(238, 119, 399, 69, getTiledSkin("stage10/spider/ring.png", 512, 256, 1, 3), 0, ZONE_SPIDER, getDepth()));
            add(spiderBlock = new StageSprite(228, 119, 427, 119, getSkin("stage10/spider/block.jpg", 512, 128), ZONE_SPIDER, getDepth()));
            
            // Inventory item with no zone argument, hidden until added to the inventory by
            // takeCrab.
            add(crabItem = new StageSprite(0, 0, 300, 300, getSkin("stage10/items/spider.png", 512, 512), getDepth()).setStartVisible(false));
            add(ceilCover = new StageSprite(137, 52, 598, 8, getSkin("stage10/main/shelf.jpg", 1024, 16), ZONE_MAIN, getDepth()));
            
        }};
        
        
        // door signs are only seen through the ocular
        doorSigns.setVisible(false);
        doorSigns.hide();
        
        
        buttons = new ArrayList<UnseenButton>() {{
            
            // showCrab and takeCrab share one rectangle; the spiderPanel selected flag decides
            // which one acts, so the same spot first opens the spider zone and later takes the
            // crab.
            add(showCrab = new UnseenButton(410, 55, 55, 54, ZONE_MAIN, getDepth()));
            add(takeCrab = new UnseenButton(410, 55, 55, 54, ZONE_MAIN, getDepth()));
            add(dragChain = new UnseenButton(252, 159, 51, 208, ZONE_MAIN, getDepth()));
            add(setCrab = new UnseenButton(155, 404, 55, 60, ZONE_MAIN, getDepth()));
            
        }};
        
        initZoneContainers(new int[] {
            ZONE_MAIN,
            ZONE_SPIDER
        });
        

        
        // Main-zone entities, and entities reporting zone -1, go straight onto the room; all
        // others go into the container for their zone, so switching zones shows or hides them as a
        // group.
        for(IEntity entity : stageEntities) {

            IZoneObject object = (IZoneObject) entity;
            
            if(object.getZoneIndex() == ZONE_MAIN || object.getZoneIndex() == -1){
                
                attachChild(entity);
                
            } else {
                
                // The zone index is used directly as an array index, so ZONE_SPIDER (1) must match
                // a slot created by initZoneContainers.
                zoneContainers[object.getZoneIndex()].attachChild(entity);
                
            }
                        
            // Every entity is a touch area, so the equals checks in onAreaTouched can match
            // sprites as well as unseen buttons.
            registerTouchArea((Scene.ITouchArea)object);
            
            
        }
        
        // hints
        hintViews = new ArrayList<StageSprite>() {{
            
            add(new StageSprite(37, 37, 456, 302, getSkin("stage10/hints/hint_1.jpg", 512, 512), getDepth()));
            
        }};
        
        
        initOcular();
               
        mainScene.sortChildren();
        
        super.initRoom();
        
    }
    

    @Override
    public boolean onAreaTouched(TouchEvent event, Scene.ITouchArea touchArea, float touchAreaX, float touchAreaY) {
        
        // While loading or during the locked ball drop, touches are consumed and ignored.
        if(!isLoaded())
            return true;
        
        if(isScreenLocked())
            return true;
        
        if(event.isActionDown()){
            
            // The inventory exit dialog, hints and item preview take priority over room input, in
            // that order.
            if(mainScene.getInventory().isExitDialogVisible()){
                
                return mainScene.getInventory().processItemClick(touchArea);
                
            }
            
            if(hintsBackground.isVisible())
                return super.onAreaTouched(event, touchArea, touchAreaX, touchAreaY);
            
            if(mainScene.getInventory().isItemPreview())
                return mainScene.getInventory().processItemClick(touchArea);
            
            // A click the inventory handles, such as selecting an item, ends processing here.
            if(mainScene.getInventory().processItemClick(touchArea))
                return true;
            
            if(!(touchArea instanceof IZoneObject))
                return false;
            

            // The ocular works in any zone: it toggles the glass and then lets onOcularViewChanged
            // update the dependent sprites.
            if(ocular.equals(touchArea)){

                if(ocular_glass.isSelected()){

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
            
            // level zone

            if(isCurrentZone(ZONE_MAIN)) {
            
                // Only marks the chain as held; the actual pulling happens in onSceneTouchEvent on
                // move events.
                if(dragChain.equals(touchArea)) {
                    
                    chain.setShift(event);
                    chain.setSelected(true);
                    
                    SoundsEnum.playClick();
                    
                    return true;
                }
                
                // Opens the spider close-up only until the crab has been released; after that, the
                // same spot falls through to takeCrab.
                if(showCrab.equals(touchArea) && !spiderPanel.isSelected()) {
                    showZone(ZONE_SPIDER);
                    return true;
                }
                
                // The platform must be near its lowest position (Y above 430), which holds only
                // while the chain is close to fully retracted.
                if(setCrab.equals(touchArea) && isSelectedItem(crabItem) && platform.getY() > StagePosition.applyV(430)) {
                    
                    removeSelectedItem();
                    platformCrab.setVisible(true);
                    SoundsEnum.playSuccess();
                    
                    return true;
                }
                
                // Requires the ring puzzle to be solved (spiderPanel selected); hiding spiderCeil
                // prevents the crab from being taken twice.
                if(takeCrab.equals(touchArea) && spiderPanel.isSelected() && spiderCeil.isVisible()) {
                    
                    spiderCeil.setVisible(false);
                    addItem(crabItem);
                    
                    return true;
                }
                
                // Available only after the ball has dropped; the selected flag records that the
                // cap was removed, so this runs once.
                if(compassCap.equals(touchArea) && isBallBlocked && compassCap.isVisible() && !compassCap.isSelected()) {
                    
                    compassCap.hide();
                    compassCap.setSelected(true);
                    
                    // Slides the red button left from X 745 to 665 over half a second.
                    mainRedButton.registerEntityModifier(new MoveXModifier(0.5f, StagePosition.applyH(745), StagePosition.applyH(665)));
                    
                    SoundsEnum.playSuccess();
                    return true;
                }
                
                // The arrow must point strictly between 34 and 56 degrees. There is no return
                // here, so the touch continues to the parent handler.
                if(mainRedButton.equals(touchArea) && compassCap.isSelected() && compassArrow.getRotation() > 34 && compassArrow.getRotation() < 56){
                    
                    openDoors();
                    
                }
                
            }
            
            // spider
            
            if(isCurrentZone(ZONE_SPIDER) && !spiderBlock.isVisible() && spiderRing.equals(touchArea)){
                
                // Remembers the drag origin; the ring can only be grabbed while the ocular hides
                // spiderBlock.
                spiderRingStartX = event.getX();
                spiderRing.setSelected(true);
                
                SoundsEnum.playClick();
                
                return true;
            }
            

        }
        
        return super.onAreaTouched(event, touchArea, touchAreaX, touchAreaY);  
    }

    @Override
    public void onEnterFrame() {
        
        if(!isLoaded())
            return;
        
        if(isLevelComplete())
            return;
        
        // ball bounds
        if(!isBallBlocked) {
        
            if(!ball.isSelected()) {
                
                // Once the ball has been lifted to the shelf, the right limit grows from 687 to
                // 700, so the ball can pass the 685 drop threshold below.
                float ballLimitX = ceilCover.isSelected() ? 700 : 687;
            
                // The position check uses the next step, so the ball stops before crossing the
                // limit instead of overshooting it.
                if(Constants.isTiltRight() && ball.getX() + ballSpeed < StagePosition.applyH(ballLimitX)) {

                    ball.setPosition(ball.getX() + ballSpeed, ball.getY());
                    ball.setRotationStep(5);
                    ball.rotate();
                }
                
                // The left bound is 142; a negative step makes the ball spin the other way.
                if(Constants.isTiltLeft() && ball.getX() - ballSpeed > StagePosition.applyH(142)) {

                    ball.setPosition(ball.getX() - ballSpeed, ball.getY());
                    ball.setRotationStep(-5);
                    ball.rotate();
                }
                
                // When the crab is on the platform and the ball rolls within 8 units of its
                // center, the ball is picked up. The ceilCover check stops it from snapping again
                // after it has reached the shelf.
                if(platformCrab.isVisible() && !ceilCover.isSelected() && Math.abs(ball.getCenterX() - platform.getCenterX()) < StagePosition.applyH(8)) {
                    
                    ball.setSelected(true);
                    
                    // Sits the ball 59 units above the platform top; the else branch below keeps
                    // it there each frame.
                    ball.setPosition(platform.getX(), platform.getY() - StagePosition.applyV(59));
                    
                    platform.setSelected(true);
                    
                }
                
                
                // On the shelf, rolling past X 685 starts the drop. The screen stays locked until
                // the last modifier ends, so no touches interfere mid-animation.
                if(ceilCover.isSelected() && ball.getX() > StagePosition.applyH(685)){
                    
                    lockScreen();
                    isBallBlocked = true;
                    
                    // Snaps X to 691 so the drop path begins exactly where the Bezier curve
                    // starts.
                    ball.setPosition(StagePosition.applyH(691), ball.getY());
                    
                    // drop
                    ball.registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.5f, StagePosition.applyV(13), StagePosition.applyV(169), new IEntityModifier.IEntityModifierListener() {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                            
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                            
                            // When the vertical fall from 13 to 169 finishes, the cork slides down
                            // from 209 to 387.
                            compassCork.registerEntityModifier(new MoveYModifier(0.4f, StagePosition.applyV(209), StagePosition.applyV(387)));
                            
                        }
                    }), new CubicBezierMoveModifier(1f, StagePosition.applyH(691), StagePosition.applyV(169), StagePosition.applyH(576), StagePosition.applyV(61), StagePosition.applyH(576), StagePosition.applyV(61), StagePosition.applyH(434), StagePosition.applyV(425), IEaseFunction.DEFAULT), new MoveXModifier(1f, StagePosition.applyH(434), StagePosition.applyH(284), new IEntityModifier.IEntityModifierListener(){

                        @Override
                        public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                            
                            // Ends the drop sequence started above; without this unlock, all touch
                            // input would stay blocked.
                            unlockScreen();
                            
                        }
                        
                    })));
                  
                    
                }
                
            } else {
                
                // While riding the platform, the ball copies its position, so pulling the chain
                // carries it up.
                if(platform.isSelected()){
                
                    ball.setPosition(platform.getX(), platform.getY() - StagePosition.applyV(59));

                    // The ball is released onto the shelf at Y 13 once it rises above 14. In
                    // design units, platform Y must be below 73, which needs the chain pulled to
                    // about 152, near its 153 maximum.
                    if(ball.getY() < StagePosition.applyV(14)){

                        ball.setPosition(ball.getX(), StagePosition.applyV(13));
                        ball.setSelected(false);
                        ceilCover.setSelected(true);

                        platform.setSelected(false);

                    }
                    
                }
                
            }
            
        } else { // ball keeps rolling while it falls
            
            // Only spins the ball while the drop animation runs; after unlockScreen it stays
            // still.
            if(isScreenLocked()){
            
                ball.setRotationStep(-5);
                ball.rotate();
                
            }
            
        }
        
        // rotate compass
        
        if(!compassCap.isVisible()){
            
            // Tilt turns the arrow 2 degrees per frame once the cap is no longer visible, the same
            // window in which the red button check reads its rotation.
            if(Constants.isTiltLeft()){

                compassArrow.setRotationStep(-2);
                compassArrow.rotate();
                
                // Wraps the rotation so it stays roughly within 0 to 360, which keeps the 34 to 56
                // degree test in onAreaTouched meaningful after full turns.
                if(compassArrow.getRotation() < 0){
                    compassArrow.setRotation(compassArrow.getRotation() + 360);
                }

            }

            if(Constants.isTiltRight()){

                compassArrow.setRotationStep(+2);
                compassArrow.rotate();
                
                if(compassArrow.getRotation() > 360){
                    compassArrow.setRotation(compassArrow.getRotation() - 360);
                }

            }
            
        }
        

        // end of rotate compass
        
        // platform follows the chain
        
            float chainLength = StagePosition.applyV(253);
            // The platform moves 372/253, or about 1.47, units for each unit of chain extension,
            // measured from the chain's rest Y of -103.
            float platformOffset = StagePosition.applyV(372);
        
            float relationship = platformOffset / chainLength;        
        
            float currentLength = chain.getY() + StagePosition.applyV(103);
            
            float platformTop = StagePosition.applyV(447);
        
            // Example in design units: at rest, chain Y is -103, giving length 0 and platform Y
            // 447. At the drag maximum of 153, the length is 256 and platform Y is about 447 - 376
            // = 71.
            float newPlatformY = platformTop - currentLength * relationship;

            platform.setPosition(platform.getX(), newPlatformY);
            // The placed crab sprite stays 41 units above the platform, whether or not it is
            // visible.
            platformCrab.setPosition(platformCrab.getX(), platform.getY() - StagePosition.applyV(41));
            
        // auto move chain
            if(!chain.isSelected() && chain.getY() > StagePosition.applyV(-103)) {
                
                // An unheld chain retracts 2 units per frame and is clamped at -103, so the
                // platform sinks back unless the chain is held.
                chain.setPosition(chain.getX(), chain.getY() - StagePosition.applyV(2));
                
                if(chain.getY() < StagePosition.applyV(-103)) {
                    chain.setPosition(chain.getX(), StagePosition.applyV(-103));
                }
                
            }
            

        
        super.onEnterFrame();
    }

    @Override
    public boolean onSceneTouchEvent(Scene scene, TouchEvent event) {
        
        if(!isLoaded())
            return true;
        
        if(isScreenLocked())
            return true;
        
        if(event.isActionMove()){
            
            // The chain extends 4 units per move event, only while the finger is below the chain's
            // top and the chain is under 150, so it peaks at 153 (149 + 4).
            if(chain.isSelected() && event.getY() > chain.getY() && chain.getY() < StagePosition.applyV(150)){
                chain.setPosition(chain.getX(), chain.getY() + StagePosition.applyV(4));
            }
            
            
            // spider
            if(spiderRing.isSelected() && event.getX() - spiderRingStartX < StagePosition.applyH(10) * -1) {
                
                // Each step lowers the ring by 0.5 from its start at 119, so about 100 swipe steps
                // bring it to 169. At that point the crab is released by selecting spiderPanel,
                // and takeCrab and showCrab read that flag.
                if(spiderRing.getY() < StagePosition.applyV(169)) {
                
                    spiderRing.nextTile();
                    spiderRingStartX = event.getX();

                    spiderRing.setPosition(spiderRing.getX(), spiderRing.getY() + StagePosition.applyV(0.5f));
                    
                } else {
                    
                    // The ring stops moving at this point; further swipes just keep the panel
                    // selected.
                    spiderPanel.setSelected(true);
                    
                }
                
            }
            

        }
        
        if(event.isActionUp()) {
            
            // Lifting the finger releases both drags, so the chain starts retracting again in
            // onEnterFrame.
            chain.setSelected(false);
            spiderRing.setSelected(false);
            
        }
        
        return super.onSceneTouchEvent(scene, event);
    }

    @Override
    protected void onOcularViewChanged() {
        
        if(!isLoaded())
            return;
        
        // Looking through the ocular removes spiderBlock, enabling the ring drag, and reveals the
        // door signs. The signs are switched only in the main zone, so toggling the glass inside
        // the spider zone leaves them unchanged.
        if(ocular_glass.isSelected()){
            
            spiderBlock.hide();
            
            if(isCurrentZone(ZONE_MAIN)){
                doorSigns.show();
            }
            
        } else {
            
            spiderBlock.show();
            
            if(isCurrentZone(ZONE_MAIN)){
                doorSigns.hide();
            }
        }
        
        
        // Always passes on to the parent so shared ocular handling still runs.
        super.onOcularViewChanged();
    }
    
    
}
