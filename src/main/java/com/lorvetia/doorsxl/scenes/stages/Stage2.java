/*
 * Builds and runs a point-and-click room whose exit opens once six runes are placed in the door
 * lock. initRoom creates the sprites, hidden hit areas and hint pictures. It attaches each entity
 * to the room or to its zone's container and registers it for touch, then calls super.initRoom
 * last, after those lists are filled. onAreaTouched handles taps for the zone held in
 * currentViewIndex, and onSceneTouchEvent drags the two eye pieces and turns the four box keys.
 * Puzzle progress lives only in sprite visibility and selected flags: solving the chess puzzle
 * reveals the globe, the globe gives the hammer, the hammer uncovers the hole with the nippers,
 * and the nippers open the cage.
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
import com.lorvetia.doorsxl.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Each of the six runes comes from its own puzzle. The globe gives rune1, the opened big picture
 * rune2, the hole rune3, the opened box rune4, the cage rune5 and the chess table rune6. Placing
 * all six on the lock opens the doors.
 */
public class Stage2 extends TopRoom {
	/**
	 * Zone indices 1 to 8 are used directly as indexes into zoneContainers and as the value of
	 * currentViewIndex, so each must stay unique and within that array's range.
	 */
	private int ZONE_MONA = 1;
	private int ZONE_GLOBE = 2;
	private int ZONE_HOLE = 3;
	private int ZONE_BOX = 4;
	private int ZONE_CAGE = 5;
	private int ZONE_MONA_SMALL = 6;
	private int ZONE_CHESS = 7;
	private int ZONE_LOCK = 8;

	private StageSprite brushOnTable;
	private StageSprite monaBig,monaOpened,monaZoomed,smallMonaClean,smallMonaLeftEye,smallMonaDusted;
	private StageSprite smallMonaRightEye,hammerItem,brushItem,smallMonaOcular,monaRuneTaken;
	private StageEntity monaZoneContainer;
	private StageSprite globe,globeOpen,globeHammerTaken,globeRuneTaken;
	private StageEntity globeZoneContainer;
	private StageSprite tileHole,hole,holeNippers,holeRune,holeCover,nippersItem;
	private StageEntity holeZoneContainer;
	private StageSprite rune1,rune2,rune3,rune4,rune5,rune6;
	private StageSprite rune1Item,rune2Item,rune3Item,rune4Item,rune5Item,rune6Item;
	private StageSprite mainDoorLock,mainLock,mainLockOcular;
	private StageEntity lockZoneContainer;
	private StageSprite box,cap,runeIntoBox,boxKey1,boxKey2,boxKey3,boxKey4;
	private StageSprite boxKeySign1,boxKeySign2,boxKeySign3,boxKeySign4;
    /**
     * The four rotating box keys in a fixed order. checkIsBoxOpen hides and locks them all
     * together, and onAreaTouched scans them to find the key that was pressed.
     */
    private ArrayList<StageSprite> boxKeys;
    /**
     * Key currently being turned by a drag. It is set on touch-down over an unlocked key and
     * cleared on every touch-up, and it is null when no key is being turned.
     */
    private StageSprite currentRotateKey;
    private StageEntity boxZoneContainer;
	/**
	 * Pieces in the order they were moved during the current chess attempt. Each piece appears at
	 * most once because a selected piece ignores taps. Five entries end the attempt.
	 */
	private ArrayList<StageSprite> chessMoveSequence;
    private StageSprite chessTable,chessRuneGone,king,pawn,queen,horse,castle;
	private StageEntity chessZoneContainer;
    /**
     * The five lit move markers beside the chess board, in screen order from top to bottom. Each
     * one uses its own tile index from 0 to 4 of the numbers strip.
     */
    private ArrayList<StageObject> chessMoveNumbers;
    private StageObject chessNumbers;
    private StageSprite cage,cageCut,cageOpen,cageClosed,cageRuneTaken;
    private UnseenButton openCageButton,takeBigMonaRune,leftEyePlaceHolder,rightEyePlaceHolder;
	private StageEntity cageZoneContainer;
    private UnseenButton takeBrush,showGlobe,showSmallMona,showBox,showBigMona,showCage,showLock,showHole;
	private UnseenButton showChess,takeBoxRune,useSnippersPlace,takeCageRune,takeChessRune;
	private UnseenButton takeGlobeHammer,takeGlobeRune,useHammerPlace,takeHoleRune;
	private UnseenButton takeHoleSnippers,placeRune1,placeRune2,placeRune3,placeRune4,placeRune5,placeRune6;

	private StageSprite mainSmallMonaDusted;
	private StageEntity smallMonaZoneContainer;

	public Stage2(GameScene scene, StageEntity stageEntity){
		super(scene, stageEntity);
	}

	/**
	 * Builds the whole room in a fixed order. It creates the sprites, adds the chess markers to
	 * stageEntities, places every entity, builds the hidden buttons, sets up the ocular, and
	 * finally creates the hints. super.initRoom runs only after stageEntities, buttons and
	 * hintViews are all assigned.
	 */
	@Override
	protected void initRoom() {
		initSides(341, 180, 189, 272);

		// The room always starts on the main view. The ZONE_ checks in the touch handlers read
		// this field to decide which taps apply.
		currentViewIndex = ZONE_MAIN;
		chessMoveSequence = new ArrayList<StageSprite>();
		boxKeys = new ArrayList<StageSprite>();
		currentRotateKey = null;
		// One key texture is loaded once. Keys 2 to 4 get deepCopy regions of it, so each key
		// sprite holds its own region object over the same image.
		final TextureRegion keyTexture = getSkin("stage2/box/key.png",256,128);
		// The chess numbers strip is split into 5 columns and 1 row, one tile per move marker.
		final TiledTextureRegion chessNumbersTexture = getTiledSkin("stage2/chess/chess_numbers.png",128,32,5,1);

		// The order of these adds is the order in which the loop below attaches and registers the
		// entities. Within one parent, later entries draw over earlier ones, for example cap over
		// runeIntoBox and the keys over cap.
		stageEntities = new ArrayList<IEntity>(){
			{
				// Main-view sprites that start visible show the room's untouched state. Hiding
				// them later, as with brushOnTable or mainDoorLock, is how progress shows on the
				// main view.
				add(brushOnTable = new StageSprite(152,391,94,89,getSkin("stage2/main/brush.jpg",128,128),ZONE_MAIN,getDepth()).setStartVisible(true));
				add(monaBig = new StageSprite(237.5f,163,79,102,getSkin("stage2/main/picture.jpg",128,128),ZONE_MAIN,getDepth()).setStartVisible(true));
				add(cageClosed = new StageSprite(126,243,95,76,getSkin("stage2/main/cage_closed.jpg",128,128),ZONE_MAIN,getDepth()).setStartVisible(true));
				add(globeOpen = new StageSprite(530.5f,220,165,260,getSkin("stage2/main/globe_open.jpg",256,512),ZONE_MAIN,getDepth()).setStartVisible(false));
				add(mainSmallMonaDusted = new StageSprite(650,100,18,24,getSkin("stage2/main/small_mona_dusted.jpg",32,32),ZONE_MAIN,getDepth()).setStartVisible(true));
				add(tileHole = new StageSprite(246,362,56,72,getSkin("stage2/main/scratch.jpg",64,128),ZONE_MAIN,getDepth()).setStartVisible(true));
				add(mainDoorLock = new StageSprite(388.5f,244,95,108,getSkin("stage2/main/lock.jpg",128,128),ZONE_MAIN,getDepth()).setStartVisible(true));

				// The box view stacks the rune, then the cap that covers it, then the four keys.
				// Opening the box hides the cap and keys and exposes the rune underneath.
				add(box = new StageSprite(70,0,730,480,getSkin("stage2/box/box.jpg",1024,512),ZONE_BOX,getDepth()).setStartVisible(true));
				add(runeIntoBox = new StageSprite(151,142,566,180,getSkin("stage2/box/rune.jpg",1024,256),ZONE_BOX,getDepth()).setStartVisible(true));
				add(cap = new StageSprite(109,115,634,232,getSkin("stage2/box/cap.jpg",1024,256),ZONE_BOX,getDepth()).setStartVisible(true));
				// All four keys share the same position and size. They differ only in the starting
				// rotation set in the attach loop.
				add(boxKey1 = new StageSprite(225,185,225,84,keyTexture,ZONE_BOX,getDepth()).setStartVisible(true));
				add(boxKey2 = new StageSprite(225,185,225,84,keyTexture.deepCopy(),ZONE_BOX,getDepth()).setStartVisible(true));
				add(boxKey3 = new StageSprite(225,185,225,84,keyTexture.deepCopy(),ZONE_BOX,getDepth()).setStartVisible(true));
				add(boxKey4 = new StageSprite(225,185,225,84,keyTexture.deepCopy(),ZONE_BOX,getDepth()).setStartVisible(true));

				// The compass-letter signs are placed relative to their key, because the attach
				// loop makes each sign a child of its key rather than of the box zone.
				add(boxKeySign1 = new StageSprite(20,12,47,58,getSkin("stage2/box/N.png",64,64),ZONE_BOX,getDepth()).setStartVisible(true));
				add(boxKeySign2 = new StageSprite(20,12,47,58,getSkin("stage2/box/S.png",64,64),ZONE_BOX,getDepth()).setStartVisible(true));
				add(boxKeySign3 = new StageSprite(20,12,47,58,getSkin("stage2/box/W.png",64,64),ZONE_BOX,getDepth()).setStartVisible(true));
				add(boxKeySign4 = new StageSprite(20,12,47,58,getSkin("stage2/box/E.png",64,64),ZONE_BOX,getDepth()).setStartVisible(true));

				// Each zoomed view uses a full-size background at 70,0 with a size of 730 by 480.
				// The hidden overlays on top become visible as that puzzle progresses.
				add(cage = new StageSprite(70,0,730,480,getSkin("stage2/cage/cage.jpg",1024,512),ZONE_CAGE,getDepth()).setStartVisible(true));
				add(cageCut = new StageSprite(398,154,79,129,getSkin("stage2/cage/cut.jpg",128,256),ZONE_CAGE,getDepth()).setStartVisible(false));
				add(cageOpen = new StageSprite(414,127,320,233,getSkin("stage2/cage/cage_open.jpg",512,256),ZONE_CAGE,getDepth()).setStartVisible(false));
				add(cageRuneTaken = new StageSprite(237,127,179,233,getSkin("stage2/cage/rune_taken.jpg",256,256),ZONE_CAGE,getDepth()).setStartVisible(false));

				add(chessTable = new StageSprite(70,0,730,480,getSkin("stage2/chess/chess.jpg",1024,512),ZONE_CHESS,getDepth()).setStartVisible(true));
				add(chessRuneGone = new StageSprite(558,0,242,140,getSkin("stage2/chess/rune_gone.jpg",256,256),ZONE_CHESS,getDepth()).setStartVisible(false));
				add(king = new StageSprite(296,300,84,84,getSkin("stage2/chess/king.png",128,128),ZONE_CHESS,getDepth()).setStartVisible(true));
				add(queen = new StageSprite(294,159,84,84,getSkin("stage2/chess/queen.png",128,128),ZONE_CHESS,getDepth()).setStartVisible(true));
				add(pawn = new StageSprite(523,115,84,84,getSkin("stage2/chess/pawn.png",128,128),ZONE_CHESS,getDepth()).setStartVisible(true));
				add(horse = new StageSprite(433,351,84,84,getSkin("stage2/chess/horse.png",128,128),ZONE_CHESS,getDepth()).setStartVisible(true));
				add(castle = new StageSprite(526,253,84,84,getSkin("stage2/chess/castle.png",128,128),ZONE_CHESS,getDepth()).setStartVisible(true));

				add(globe = new StageSprite(70,0,730,480,getSkin("stage2/globe/globe.jpg",1024,512),ZONE_GLOBE,getDepth()).setStartVisible(true));
				add(globeHammerTaken = new StageSprite(330,244,90,125,getSkin("stage2/globe/hammer_taken.jpg",128,128),ZONE_GLOBE,getDepth()).setStartVisible(false));
				add(globeRuneTaken = new StageSprite(372,85,202,187,getSkin("stage2/globe/rune_gone.jpg",256,256),ZONE_GLOBE,getDepth()).setStartVisible(false));

				add(hole = new StageSprite(70,0,730,480,getSkin("stage2/hole/hole.jpg",1024,512),ZONE_HOLE,getDepth()).setStartVisible(true));
				add(holeNippers = new StageSprite(416,251,178,141,getSkin("stage2/hole/nippers.jpg",256,256),ZONE_HOLE,getDepth()).setStartVisible(true));
				add(holeRune = new StageSprite(240,165,178,170,getSkin("stage2/hole/rune.jpg",256,256),ZONE_HOLE,getDepth()).setStartVisible(true));
				add(holeCover = new StageSprite(230,33,344,406,getSkin("stage2/hole/scratch.jpg",512,512),ZONE_HOLE,getDepth()).setStartVisible(true));

				add(mainLock = new StageSprite(70,0,730,480,getSkin("stage2/lock/lock.jpg",1024,512),ZONE_LOCK,getDepth()).setStartVisible(true));
				add(mainLockOcular = new StageSprite(257,128,318,318,getSkin("stage2/lock/lock_occ_on.jpg",512,512),ZONE_LOCK,getDepth()).setStartVisible(false));
				// The six lock runes start hidden. Each is shown when its matching rune item is
				// used on its hidden button, and checkIsAllRunesAreSet tests all six.
				add(rune1 = new StageSprite(426,161,143,124,getSkin("stage2/lock/rune1.png",256,128),ZONE_LOCK,getDepth()).setStartVisible(false));
				add(rune2 = new StageSprite(340,134,146,143,getSkin("stage2/lock/rune2.png",256,256),ZONE_LOCK,getDepth()).setStartVisible(false));
				add(rune3 = new StageSprite(262,160,143,124,getSkin("stage2/lock/rune3.png",256,128),ZONE_LOCK,getDepth()).setStartVisible(false));
				add(rune4 = new StageSprite(259,298,143,124,getSkin("stage2/lock/rune4.png",256,128),ZONE_LOCK,getDepth()).setStartVisible(false));
				add(rune5 = new StageSprite(343,307,143,139,getSkin("stage2/lock/rune5.png",256,256),ZONE_LOCK,getDepth()).setStartVisible(false));
				add(rune6 = new StageSprite(425,297,143,124,getSkin("stage2/lock/rune6.png",256,128),ZONE_LOCK,getDepth()).setStartVisible(false));

				add(monaBig = new StageSprite(70,0,730,480,getSkin("stage2/mona/mona.jpg",1024,512),ZONE_MONA,getDepth()).setStartVisible(true));
				add(monaOpened = new StageSprite(70,125,730,208,getSkin("stage2/mona/opens.jpg",1024,256),ZONE_MONA,getDepth()).setStartVisible(false));
				add(monaRuneTaken = new StageSprite(195,154,477,143,getSkin("stage2/mona/rune_gone.jpg",512,256),ZONE_MONA,getDepth()).setStartVisible(false));

				add(smallMonaClean = new StageSprite(70,0,730,480,getSkin("stage2/small_mona/small_mona.jpg",1024,512),ZONE_MONA_SMALL,getDepth()).setStartVisible(true));
				// The ocular overlay and the two eye pieces appear only while the glass is on and
				// the dust is gone. onOcularViewChanged applies this rule.
				add(smallMonaOcular = new StageSprite(70,0,730,480,getSkin("stage2/small_mona/occular_on.jpg",1024,512),ZONE_MONA_SMALL,getDepth()).setStartVisible(false));
				add(smallMonaLeftEye = new StageSprite(412,67,62,39,getSkin("stage2/small_mona/left_eye.png",64,64),ZONE_MONA_SMALL,getDepth()).setStartVisible(false));
				add(smallMonaRightEye = new StageSprite(397,400,54,36,getSkin("stage2/small_mona/right_eye.png",64,64),ZONE_MONA_SMALL,getDepth()).setStartVisible(false));
				add(smallMonaDusted = new StageSprite(241,0,378,476,getSkin("stage2/small_mona/dust.png",512,512),ZONE_MONA_SMALL,getDepth()).setStartVisible(true));

				// ITEMS
				add(brushItem = new StageSprite(0,0,300,300,getSkin("stage2/items/brush.png",512,512),getDepth()).setStartVisible(false));
				add(nippersItem = new StageSprite(0,0,300,300,getSkin("stage2/items/nippers.png",512,512),getDepth()).setStartVisible(false));
				add(hammerItem = new StageSprite(0,0,300,300,getSkin("stage2/items/hammer.png",512,512),getDepth()).setStartVisible(false));
				add(rune1Item = new StageSprite(0,0,300,300,getSkin("stage2/items/rune1.png",512,512),getDepth()).setStartVisible(false));
				add(rune2Item = new StageSprite(0,0,300,300,getSkin("stage2/items/rune2.png",512,512),getDepth()).setStartVisible(false));
				add(rune3Item = new StageSprite(0,0,300,300,getSkin("stage2/items/rune3.png",512,512),getDepth()).setStartVisible(false));
				add(rune4Item = new StageSprite(0,0,300,300,getSkin("stage2/items/rune4.png",512,512),getDepth()).setStartVisible(false));
				add(rune5Item = new StageSprite(0,0,300,300,getSkin("stage2/items/rune5.png",512,512),getDepth()).setStartVisible(false));
				add(rune6Item = new StageSprite(0,0,300,300,getSkin("stage2/items/rune6.png",512,512),getDepth()).setStartVisible(false));

			}
		};

		// This replaces the empty list made at the top of initRoom, because the key sprites exist
		// only after stageEntities has been built.
		boxKeys = new ArrayList<StageSprite>(){
			{
				add(boxKey1);
				add(boxKey2);
				add(boxKey3);
				add(boxKey4);
			}
		};


		// The five markers use tile indices 0 to 4 and sit 37 to 38 pixels apart vertically at x
		// 668.
		chessMoveNumbers = new ArrayList<StageObject>(){
			{
				add(new StageObject(668,152,24,24,chessNumbersTexture,0,ZONE_CHESS,getDepth()));
				add(new StageObject(668,189,24,24,chessNumbersTexture.deepCopy(),1,ZONE_CHESS,getDepth()));
				add(new StageObject(668,227,24,24,chessNumbersTexture.deepCopy(),2,ZONE_CHESS,getDepth()));
				add(new StageObject(668,265,24,24,chessNumbersTexture.deepCopy(),3,ZONE_CHESS,getDepth()));
				add(new StageObject(668,302,24,24,chessNumbersTexture.deepCopy(),4,ZONE_CHESS,getDepth()));
			}
		};

		// The markers start hidden so that lightOnNextChessNumber can treat the first hidden one
		// as the next to light. Adding them to stageEntities lets the loop below attach and
		// register them like any other sprite.
		for(StageObject chessNumber:chessMoveNumbers){
			chessNumber.setVisible(false);
			stageEntities.add(chessNumber);
		}

		// Every zone index used in this room is listed here, so zoneContainers[index] exists for
		// each entity attached by zone below.
		initZoneContainers(new int[]{ZONE_MAIN,ZONE_BOX,ZONE_GLOBE,ZONE_LOCK,ZONE_MONA,ZONE_MONA_SMALL,ZONE_CHESS,
				ZONE_CAGE,ZONE_HOLE});

		// Every stage entity is registered as a touch area, including the key signs that are
		// nested inside keys.
		for(IEntity entity:stageEntities){
			IZoneObject object = (IZoneObject)entity;

			// Main-view entities and those whose zone index is -1 go straight onto the room. All
			// other entities go into their zone's container.
			if(object.getZoneIndex() == ZONE_MAIN || object.getZoneIndex() == -1)
				attachChild(entity);
			else
				// key signs are attached to their keys so they rotate together
                if(object.getZoneIndex() == ZONE_BOX){
                // Logs the four key sprites each time a box-zone entity is placed.
                ShowLog.show("NAME "+boxKey1+" "+boxKey2+" "+boxKey3+" "+boxKey4);
                    // Each sign starts hidden and only shows through the ocular. Its key pivots at
                    // 202,41 after scaling, the point that onSceneTouchEvent measures the drag
                    // angle from.
                    if(object.equals(boxKeySign1)){
                        boxKeySign1.hide();
                        boxKey1.attachChild(boxKeySign1);
                        boxKey1.setRotationCenter(StagePosition.applyH(202),StagePosition.applyV(41));
                    }else if(object.equals(boxKeySign2)){
                        boxKeySign2.hide();
                        boxKey2.attachChild(boxKeySign2);
                        boxKey2.setRotationCenter(StagePosition.applyH(202),StagePosition.applyV(41));
                        // Keys 2, 3 and 4 start turned 90, 180 and 270 degrees. The drag code sets
                        // rotations only between -360 and 0, so none of these starting angles
                        // falls inside the opening ranges of checkIsBoxOpen, and each key must be
                        // turned at least once.
                        boxKey2.setRotation(90);
                    }else if(object.equals(boxKeySign3)){
                        boxKeySign3.hide();
                        boxKey3.attachChild(boxKeySign3);
                        boxKey3.setRotationCenter(StagePosition.applyH(202),StagePosition.applyV(41));
                        boxKey3.setRotation(180);
                    }else if(object.equals(boxKeySign4)){
                        boxKeySign4.hide();
                        boxKey4.attachChild(boxKeySign4);
                        boxKey4.setRotationCenter(StagePosition.applyH(202),StagePosition.applyV(41));
                        boxKey4.setRotation(270);
                    }else{
                        // The keys themselves and the other box sprites land here, on the box zone
                        // container.
                        zoneContainers[object.getZoneIndex()].attachChild(entity);
                    }

			}else{
				zoneContainers[object.getZoneIndex()].attachChild(entity);
			}
			// Entities are cast to Scene.ITouchArea, so every entry in stageEntities must
			// implement both IZoneObject and that interface.
			registerTouchArea((Scene.ITouchArea)object);
		}

		// Hidden hit areas define where taps count. The handlers compare the touched area against
		// these fields instead of against the pictures.
		buttons = new ArrayList<UnseenButton>(){
			{
				// These nine buttons belong to the main view. Most switch to a zoomed zone, and
				// takeBrush picks up the brush.
				add(takeBrush = new UnseenButton(165,400,60,50,ZONE_MAIN,getDepth()));
				add(showGlobe = new UnseenButton(570,354,93,73,ZONE_MAIN,getDepth()));
				add(showSmallMona = new UnseenButton(634,86,50,50,ZONE_MAIN,getDepth()));
				add(showBox = new UnseenButton(70,429,50,50,ZONE_MAIN,getDepth()));
				add(showBigMona = new UnseenButton(236,161,80,106,ZONE_MAIN,getDepth()));
				add(showCage = new UnseenButton(107,213,60,100,ZONE_MAIN,getDepth()));
				add(showLock = new UnseenButton(411,269,50,58,ZONE_MAIN,getDepth()));
				add(showHole = new UnseenButton(246,362,55,58,ZONE_MAIN,getDepth()));
				add(showChess = new UnseenButton(718,340,79,57,ZONE_MAIN,getDepth()));
				// ZONES
				add(takeBoxRune = new UnseenButton(489,184,157,118,ZONE_BOX,getDepth()));
				// Two cage buttons overlap: useSnippersPlace at 412,210 lies inside
				// openCageButton. The handler separates them by state, since cutting needs the
				// nippers selected and opening needs cageCut visible.
				add(useSnippersPlace = new UnseenButton(412,210,55,58,ZONE_CAGE,getDepth()));
				add(openCageButton = new UnseenButton(375,220,137,130,ZONE_CAGE,getDepth()));
				add(takeCageRune = new UnseenButton(315,274,94,71,ZONE_CAGE,getDepth()));
				add(takeChessRune = new UnseenButton(653,0,100,66,ZONE_CHESS,getDepth()));
				add(takeGlobeRune = new UnseenButton(398,172,107,78,ZONE_GLOBE,getDepth()));
				add(takeGlobeHammer = new UnseenButton(336,275,61,73,ZONE_GLOBE,getDepth()));
				add(useHammerPlace = new UnseenButton(264,147,249,232,ZONE_HOLE,getDepth()));
				add(takeHoleRune = new UnseenButton(291,252,93,72,ZONE_HOLE,getDepth()));
				add(takeHoleSnippers = new UnseenButton(429,277,143,93,ZONE_HOLE,getDepth()));
				add(placeRune1 = new UnseenButton(473,187,88,96,ZONE_LOCK,getDepth()));
				add(placeRune2 = new UnseenButton(369,129,87,99,ZONE_LOCK,getDepth()));
				add(placeRune3 = new UnseenButton(274,175,79,110,ZONE_LOCK,getDepth()));
				add(placeRune4 = new UnseenButton(272,297,88,88,ZONE_LOCK,getDepth()));
				add(placeRune5 = new UnseenButton(381,349,71,85,ZONE_LOCK,getDepth()));
				add(placeRune6 = new UnseenButton(478,298,87,93,ZONE_LOCK,getDepth()));
				add(takeBigMonaRune = new UnseenButton(325,162,87,103,ZONE_MONA,getDepth()));
				// The eye targets have no zone. They are used only for collision tests on touch-up
				// and never as tap targets in onAreaTouched.
				add(leftEyePlaceHolder = new UnseenButton(473,158,22,13,getDepth()));
				add(rightEyePlaceHolder = new UnseenButton(415,158,22,13,getDepth()));
			}
		};

		// Sets up the ocular before the hint views are built and before super.initRoom runs.
		initOcular();

		// Ten hint pictures, all at the same position and size.
		hintViews = new ArrayList<StageSprite>(){
			{
				add(new StageSprite(37,37,456,302,getSkin("stage2/hints/hint_1.jpg",512,512),getDepth()));
				add(new StageSprite(37,37,456,302,getSkin("stage2/hints/hint_2.jpg",512,512),getDepth()));
				add(new StageSprite(37,37,456,302,getSkin("stage2/hints/hint_3.jpg",512,512),getDepth()));
				add(new StageSprite(37,37,456,302,getSkin("stage2/hints/hint_4.jpg",512,512),getDepth()));
				add(new StageSprite(37,37,456,302,getSkin("stage2/hints/hint_5.jpg",512,512),getDepth()));
				add(new StageSprite(37,37,456,302,getSkin("stage2/hints/hint_6.jpg",512,512),getDepth()));
				add(new StageSprite(37,37,456,302,getSkin("stage2/hints/hint_7.jpg",512,512),getDepth()));
				add(new StageSprite(37,37,456,302,getSkin("stage2/hints/hint_8.jpg",512,512),getDepth()));
				add(new StageSprite(37,37,456,302,getSkin("stage2/hints/hint_9.jpg",512,512),getDepth()));
				add(new StageSprite(37,37,456,302,getSkin("stage2/hints/hint_10.jpg",512,512),getDepth()));
			}
		};
		super.initRoom();
	}

	/**
	 * Syncs the puzzle overlays that depend on the ocular glass with the current zone. It runs
	 * after each ocular toggle and after the box opens.
	 */
	@Override
	protected void onOcularViewChanged() {
		// The eyes stay hidden under the dust. Until the brush clears smallMonaDusted, toggling
		// the glass here changes nothing.
		if(currentViewIndex == ZONE_MONA_SMALL && !smallMonaDusted.isVisible()){
            if(ocular_glass.isSelected()){
				smallMonaOcular.show();
				smallMonaLeftEye.show();
				smallMonaRightEye.show();
            }else{
				smallMonaOcular.hide();
				smallMonaLeftEye.hide();
				smallMonaRightEye.hide();
            }
		}
		// In the lock view the glass only switches the overlay that shows where the runes go.
		if(currentViewIndex == ZONE_LOCK){
			if(ocular_glass.isSelected()){
				mainLockOcular.show();
			}else{
				mainLockOcular.hide();
			}
		}
		// The signs show only while the box is closed. Once the cap is selected, toggling the
		// glass no longer touches them.
		if(currentViewIndex == ZONE_BOX && !cap.isSelected()){
			if(ocular_glass.isSelected()){
				boxKeySign1.show();
				boxKeySign2.show();
				boxKeySign3.show();
				boxKeySign4.show();
			}else{
				boxKeySign1.hide();
				boxKeySign2.hide();
				boxKeySign3.hide();
				boxKeySign4.hide();
			}
		}
	}

	/**
	 * Handles a single tap. Rejected taps return true, overlays and the inventory get first say,
	 * and the shown zone's rules follow. A matching action returns true at once, so at most one
	 * action runs per tap. Anything unhandled, including every non-down event, goes to the base
	 * class.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent event, Scene.ITouchArea area, float x, float y) {
		// Touches are swallowed, not passed on, while the room is loading or the screen is locked
		// during an animation.
		if(!isLoaded()) return true;
		if(isScreenLocked()) return true;

		if(event.isActionDown()){
			// While the exit dialog or an item preview is shown, the inventory takes every tap and
			// room objects cannot be touched.
			if(mainScene.getInventory().isExitDialogVisible())
				return mainScene.getInventory().processItemClick(area);
			if(hintsBackground.isVisible())
				return super.onAreaTouched(event, area, x, y);
			if(mainScene.getInventory().isItemPreview()){
				return mainScene.getInventory().processItemClick(area);
			}

			// An inventory click, such as selecting an item, wins over any room object under the
			// same point.
			if(mainScene.getInventory().processItemClick(area))
				return true;

			// Only room objects carry a zone index. Other touch areas stop here with false, so the
			// scene can try them.
			if(!(area instanceof IZoneObject)) return false;

			// Tapping the ocular flips the glass's shown and selected state together, then
			// refreshes the dependent overlays.
			if(ocular.equals(area)){
				if(ocular_glass.isSelected()){
					ocular_glass.hide();
					ocular_glass.setSelected(false);
					}else{
					ocular_glass.show();
					ocular_glass.setSelected(true);
				}
				onOcularViewChanged();
				SoundsEnum.playOcular();
				return true;
			}

            // Main-view navigation. Each button switches the shown zone, so later zone checks in
            // this same tap no longer match the main view.
            if(currentViewIndex == ZONE_MAIN){
				if(showChess.equals(area)){
					showZone(ZONE_CHESS);
					return true;
				}

				// The globe view opens only after the chess puzzle has made globeOpen visible.
				if(showGlobe.equals(area) && globeOpen.isVisible()){
					showZone(ZONE_GLOBE);
					return true;
				}

				if(showBigMona.equals(area)){
					showZone(ZONE_MONA);
					return true;
				}

				if(showBox.equals(area)){
					showZone(ZONE_BOX);
					return true;
				}

				if(showCage.equals(area)){
					showZone(ZONE_CAGE);
					return true;
				}

                if(showHole.equals(area)){
					showZone(ZONE_HOLE);
					return true;
				}

				if(showSmallMona.equals(area)){
					showZone(ZONE_MONA_SMALL);
					return true;
				}

				if(showLock.equals(area)){
					showZone(ZONE_LOCK);
					return true;
				}

				// The brush is hidden on the table only if addItem accepts it. If the inventory
				// refuses, the tap falls through to the later checks and the brush stays.
				if(takeBrush.equals(area) && !isInventoryItem(brushItem) && brushOnTable.isVisible()){
					if(addItem(brushItem)){
						brushOnTable.setVisible(false);
						return true;
					}
				}

            }

			// Chess rule: every piece moves once per attempt. A move lights the next marker only
			// when made before the horse, and for the castle also before the king. Example: pawn,
			// queen, castle, king, horse lights all five and opens the globe. Moving the horse
			// first lights only one marker for it, so the fifth move fails and the board resets.
			if(currentViewIndex == ZONE_CHESS){
				// The pawn takes a one-second move if the horse has already moved, and a
				// two-second move that lights a marker if it has not.
				if(pawn.equals(area) && !pawn.isSelected()){
					// Each move locks the screen when its animation starts and unlocks it at the
					// end, so no other piece can be tapped mid-move.
					if(horse.isSelected()){
						pawn.registerEntityModifier(new MoveModifier(1f,
								pawn.getX(), StagePosition.applyH(429),
								pawn.getY(), StagePosition.applyV(207),new IEntityModifier.IEntityModifierListener(){

									@Override
									public void onModifierStarted(IModifier<IEntity> pIModifier, IEntity pIEntity) {
										lockScreen();
										SoundsEnum.playChessMove();
									}

									@Override
									public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pIEntity) {
										checkChessPositions();
										unlockScreen();
									}
						}));
					}else{
						pawn.registerEntityModifier(new MoveModifier(2f,
								pawn.getX(), StagePosition.applyH(289),
								pawn.getY(), StagePosition.applyV(351),new IEntityModifier.IEntityModifierListener(){

									@Override
									public void onModifierStarted(IModifier<IEntity> pIModifier, IEntity pIEntity) {
										lockScreen();
										SoundsEnum.playChessMove();
									}

									@Override
									public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pIEntity) {
										checkChessPositions();
										lightOnNextChessNumber();
										unlockScreen();
									}
						}));
					}
					// The piece is marked and recorded right away, before its animation ends, so a
					// second tap on it is ignored and checkChessPositions sees the full sequence.
					pawn.setSelected(true);
					chessMoveSequence.add(pawn);
					return true;
				}

				// The horse moves vertically to 255, then horizontally to 385. It is the only
				// piece that lights a marker whatever order it moves in.
				if(horse.equals(area) && !horse.isSelected()){
					// Locked from the tap, as the first leg has no listener of its own.
					lockScreen();
					// The sequence runs the Y leg for one second, then the X leg for half a
					// second. The listener is on the X leg, so its finish, with the marker, check
					// and unlock, comes after the whole move.
					horse.registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(1f,
							horse.getY(),StagePosition.applyV(255)),
							new MoveXModifier(0.5f,horse.getX(),StagePosition.applyH(385),new IEntityModifier.IEntityModifierListener(){

								@Override
								public void onModifierStarted(IModifier<IEntity> pIModifier, IEntity pIEntity) {
									lockScreen();
									SoundsEnum.playChessMove();
								}

								@Override
								public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pIEntity) {
									lightOnNextChessNumber();
									checkChessPositions();
									unlockScreen();
								}
					})));
					horse.setSelected(true);
					chessMoveSequence.add(horse);
					return true;
				}

				// The queen follows the pawn's pattern: a short unlit move if the horse has moved,
				// otherwise a two-second move that lights a marker.
				if(queen.equals(area) && !queen.isSelected()){
					if(horse.isSelected()){
						queen.registerEntityModifier(new MoveModifier(1f,
								queen.getX(), StagePosition.applyH(342),
								queen.getY(), StagePosition.applyV(206),new IEntityModifier.IEntityModifierListener(){

									@Override
									public void onModifierStarted(IModifier<IEntity> pIModifier, IEntity pIEntity) {
										lockScreen();
										SoundsEnum.playChessMove();
									}

									@Override
									public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pIEntity) {
										checkChessPositions();
										unlockScreen();
									}
						}));
					}else{
						queen.registerEntityModifier(new MoveModifier(2f,
								queen.getX(), StagePosition.applyH(483),
								queen.getY(), StagePosition.applyV(347),new IEntityModifier.IEntityModifierListener(){

									@Override
									public void onModifierStarted(IModifier<IEntity> pIModifier, IEntity pIEntity) {
										lockScreen();
										SoundsEnum.playChessMove();
									}

									@Override
									public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pIEntity) {
										lightOnNextChessNumber();
										checkChessPositions();
										unlockScreen();
									}
						}));
					}
					queen.setSelected(true);
					chessMoveSequence.add(queen);
					return true;
				}

				// The castle has three targets. It goes to 431 after the horse, to 338 after the
				// king, and to 244 with a lit marker only when neither has moved. The horse test
				// comes first when both have moved.
				if(castle.equals(area) && !castle.isSelected()){
					if(horse.isSelected()){
						castle.registerEntityModifier(new MoveXModifier(0.7f,
								castle.getX(), StagePosition.applyH(431),new IEntityModifier.IEntityModifierListener(){

									@Override
									public void onModifierStarted(IModifier<IEntity> pIModifier, IEntity pIEntity) {
										lockScreen();
										SoundsEnum.playChessMove();
									}

									@Override
									public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pIEntity) {
										checkChessPositions();
										unlockScreen();
									}
						}));
					}else if(king.isSelected()){
						// The castle is reached here only when the horse has not moved but the
						// king has. It still counts as a move but lights nothing.
						castle.registerEntityModifier(new MoveXModifier(1f,
								castle.getX(), StagePosition.applyH(338),new IEntityModifier.IEntityModifierListener(){

									@Override
									public void onModifierStarted(IModifier<IEntity> pIModifier, IEntity pIEntity) {
										lockScreen();
										SoundsEnum.playChessMove();
									}

									@Override
									public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pIEntity) {
										checkChessPositions();
										unlockScreen();
									}
						}));
					}else{
						castle.registerEntityModifier(new MoveXModifier(2f,
							castle.getX(), StagePosition.applyH(244),new IEntityModifier.IEntityModifierListener(){

								@Override
								public void onModifierStarted(IModifier<IEntity> pIModifier, IEntity pIEntity) {
									lockScreen();
									SoundsEnum.playChessMove();
								}

								@Override
								public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pIEntity) {
									lightOnNextChessNumber();
									checkChessPositions();
									unlockScreen();
								}
					}));
					}
					castle.setSelected(true);
					chessMoveSequence.add(castle);
					return true;
				}

				// The king lights a marker whatever order it moves in. Its move up to 252 is the
				// shortest, at half a second.
				if(king.equals(area) && !king.isSelected()){
					king.registerEntityModifier(new MoveYModifier(0.5f,
							king.getY(), StagePosition.applyV(252),new IEntityModifier.IEntityModifierListener(){

								@Override
								public void onModifierStarted(IModifier<IEntity> pIModifier, IEntity pIEntity) {
									lockScreen();
									SoundsEnum.playChessMove();
								}

								@Override
								public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pIEntity) {
									lightOnNextChessNumber();
									checkChessPositions();
									unlockScreen();
								}
					}));
					king.setSelected(true);
					chessMoveSequence.add(king);
					return true;
				}

				// The chess rune can be taken at any time, since the puzzle's outcome does not
				// gate it. The tile stays unchanged if the inventory refuses the rune.
				if(takeChessRune.equals(area) && !chessRuneGone.isVisible() && addItem(rune6Item)){
					chessRuneGone.setVisible(true);
					return true;
				}
			}

			// Small picture: the brush clears the dust in both this view and the main view.
			// Dragging an eye can start only with the glass on and no drag already in progress.
			if(currentViewIndex == ZONE_MONA_SMALL){
				ShowLog.show(smallMonaDusted.equals(area)+" "+isSelectedItem(brushItem));
				// Logs whether the dust was touched and whether the brush is the selected item.
				if(smallMonaDusted.equals(area) && isSelectedItem(brushItem)){
					removeSelectedItem();
					smallMonaDusted.setVisible(false);
					mainSmallMonaDusted.setVisible(false);
					SoundsEnum.playSuccess();
					return true;
				}
				if(ocular_glass.isSelected()){
					// A non-empty objData marks an eye as being dragged. onSceneTouchEvent moves
					// it while set and clears it on release unless it lands on its target.
					if(smallMonaLeftEye.equals(area) && smallMonaLeftEye.getObjData().length() == 0){
						smallMonaLeftEye.setShift(event);
						smallMonaLeftEye.setObjData("indrag");
					}
					if(smallMonaRightEye.equals(area) && smallMonaRightEye.getObjData().length() == 0){
						smallMonaRightEye.setShift(event);
						smallMonaRightEye.setObjData("indrag");
					}
				}
			}

			// Cage order: the nippers cut the bars, then opening needs the cut visible, then the
			// rune can be taken only once while the cage is open.
			if(currentViewIndex == ZONE_CAGE){
				if(useSnippersPlace.equals(area) && isSelectedItem(nippersItem)){
					removeSelectedItem();
					cageCut.setVisible(true);
					SoundsEnum.playSuccess();
					return true;
				}
				// Opening replaces the cut overlay with the open one and also swaps the main-view
				// cage sprite, so the main view shows the cage open.
				if(openCageButton.equals(area) && cageCut.isVisible()){
					cageCut.setVisible(false);
					cageOpen.setVisible(true);
					cageClosed.setVisible(false);
					SoundsEnum.playClick();
					return true;
				}
				if(takeCageRune.equals(area) && cageOpen.isVisible() && !cageRuneTaken.isVisible() && addItem(rune5Item)){
					cageRuneTaken.setVisible(true);
					return true;
				}
			}

            // The big picture's rune can be taken only after both eyes are placed, since
            // monaOpened is shown on touch-up only when both eye pieces are selected.
            if(currentViewIndex == ZONE_MONA && monaOpened.isVisible() && takeBigMonaRune.equals(area) && !monaRuneTaken.isVisible() && addItem(rune2Item)){
                monaRuneTaken.setVisible(true);
				return true;
            }

			// The globe offers rune1 and the hammer independently. Each is taken once, tracked by
			// its own taken overlay.
			if(currentViewIndex == ZONE_GLOBE){
				if(takeGlobeRune.equals(area) &&  !globeRuneTaken.isVisible() && addItem(rune1Item)){
					globeRuneTaken.setVisible(true);
					return true;
				}
				if(takeGlobeHammer.equals(area) && !globeHammerTaken.isVisible() && addItem(hammerItem)){
					globeHammerTaken.setVisible(true);
					return true;
				}
			}

			// Hole order: the hammer removes the cover first. The rune and the nippers become
			// takeable only once holeCover is hidden.
			if(currentViewIndex == ZONE_HOLE){
				if(useHammerPlace.equals(area) && holeCover.isVisible() && isSelectedItem(hammerItem)){
					removeSelectedItem();
					holeCover.setVisible(false);
					SoundsEnum.playSuccess();
					return true;
				}
				// Each pickup hides its sprite only if addItem succeeds, so a full inventory
				// leaves the object in place for a later try.
				if(takeHoleRune.equals(area) &&!holeCover.isVisible() && holeRune.isVisible() && addItem(rune3Item)){
					holeRune.setVisible(false);
					return true;
				}
				if(takeHoleSnippers.equals(area) && !holeCover.isVisible() && holeNippers.isVisible() && addItem(nippersItem)){
					holeNippers.setVisible(false);
					return true;
				}
			}

			// Each lock slot accepts only its own numbered rune. The selected item is consumed,
			// the rune shows, and every placement checks whether the lock is complete.
			if(currentViewIndex == ZONE_LOCK){
				if(placeRune1.equals(area) && isSelectedItem(rune1Item)){
					removeSelectedItem();
					rune1.setVisible(true);
					checkIsAllRunesAreSet();
					SoundsEnum.playClick();
					return true;
				}
				if(placeRune2.equals(area) && isSelectedItem(rune2Item)){
					removeSelectedItem();
					rune2.setVisible(true);
					checkIsAllRunesAreSet();
					SoundsEnum.playClick();
					return true;
				}
				if(placeRune3.equals(area) && isSelectedItem(rune3Item)){
					removeSelectedItem();
					rune3.setVisible(true);
					checkIsAllRunesAreSet();
					SoundsEnum.playClick();
					return true;
				}
				if(placeRune4.equals(area) && isSelectedItem(rune4Item)){
					removeSelectedItem();
					rune4.setVisible(true);
					checkIsAllRunesAreSet();
					SoundsEnum.playClick();
					return true;
				}
				if(placeRune5.equals(area) && isSelectedItem(rune5Item)){
					removeSelectedItem();
					rune5.setVisible(true);
					checkIsAllRunesAreSet();
					SoundsEnum.playClick();
					return true;
				}
				if(placeRune6.equals(area) && isSelectedItem(rune6Item)){
					removeSelectedItem();
					rune6.setVisible(true);
					checkIsAllRunesAreSet();
					SoundsEnum.playClick();
					return true;
				}
			}

			// Box: while closed, pressing an unlocked key starts turning it. Once opened and
			// marked by cap, the keys are locked and only the rune tap remains.
			if(currentViewIndex == ZONE_BOX){
				if(cap.isSelected() && takeBoxRune.equals(area) && runeIntoBox.isVisible() && addItem(rune4Item)){
					runeIntoBox.setVisible(false);
					return true;
				}
				// A pressed key that is already selected after opening falls through without
				// starting a rotation.
				for(StageSprite key:boxKeys){
					if(key.equals(area)){
						if(!key.isSelected()){
							key.setShift(event);
							currentRotateKey = key;
							SoundsEnum.playClick();
							return true;
						}
					}
				}
			}

		}
		// Everything not handled above, including non-down events, goes to the base room.
		return super.onAreaTouched(event, area, x, y);
	}

	/**
	 * When all six lock runes are visible, the view goes back to the main view, the lock sprite is
	 * hidden, and the doors open. Placing fewer than six changes nothing here.
	 */
	private void checkIsAllRunesAreSet() {
		if(rune1.isVisible() && rune2.isVisible() && rune3.isVisible()
			&& rune4.isVisible() && rune5.isVisible() && rune6.isVisible()){
			showZone(ZONE_MAIN);
			mainDoorLock.hide();
			openDoors();
			SoundsEnum.playSuccess();
		}
	}

    /**
     * Drives drags. Moves update a dragged eye or turn the active key. A touch-up settles both and
     * is consumed here, and other events go to the base class.
     */
    @Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent event) {
		if(!isLoaded()) return true;
		if(event.isActionMove()){
			// An eye follows the finger only while it is being dragged and not yet placed. A
			// placed eye is selected and stays fixed.
			if(smallMonaLeftEye.getObjData().length() > 0 && !smallMonaLeftEye.isSelected()){
				smallMonaLeftEye.drag(event.getX(),event.getY());
			}
			if(smallMonaRightEye.getObjData().length() > 0 && !smallMonaRightEye.isSelected()){
				smallMonaRightEye.drag(event.getX(),event.getY());
			}

			if (currentRotateKey!=null) {
                // rotate the key around its pivot towards the touch point
                double dX=event.getX()-(currentRotateKey.getX()+StagePosition.applyH(202));
                double dY=event.getY()-(currentRotateKey.getY()+StagePosition.applyV(41));
                // The angle is converted to degrees, and the 180 offset maps atan2's (-180,180]
                // range to a rotation in (-360,0]. Example: touch level and left of the pivot
                // gives 180, so the rotation is 0. Directly above gives -90, so -270. Directly
                // below gives 90, so -90. Right gives 0, so -180.
                double angle=Math.atan2(dY, dX) * 180 / Math.PI;
				currentRotateKey.setRotation((float) angle-180);
			}
		}

		// Touch-up is handled in every zone. Eyes not placed have their drag cleared, and the key
		// check runs only if a key was being turned.
		if(event.isActionUp()){
			// An eye that is released overlapping its hidden target snaps to a fixed spot and
			// becomes selected, which stops any further dragging.
			if(smallMonaRightEye.collidesWith(rightEyePlaceHolder) && !smallMonaRightEye.isSelected()){
				smallMonaRightEye.setPosition(StagePosition.applyH(394),StagePosition.applyV(148));
				smallMonaRightEye.setSelected(true);
				SoundsEnum.playSuccess();
			}else{
				// Missing the target ends the drag, and the eye stays where it was dropped until
				// it is dragged again.
				smallMonaRightEye.setObjData("");
			}
			if(smallMonaLeftEye.collidesWith(leftEyePlaceHolder) && !smallMonaLeftEye.isSelected()){
				smallMonaLeftEye.setPosition(StagePosition.applyH(462),StagePosition.applyV(150));
				smallMonaLeftEye.setSelected(true);
				SoundsEnum.playSuccess();
			}else{
				smallMonaLeftEye.setObjData("");
			}
			// The picture opens as soon as both eyes are placed, and this is rechecked on every
			// touch-up.
			if(smallMonaRightEye.isSelected() && smallMonaLeftEye.isSelected()){
                monaOpened.setVisible(true);
			}
			if (currentRotateKey!=null){
				checkIsBoxOpen();
			}
			// Clearing the key here means every turn needs a fresh touch-down on a key.
			currentRotateKey=null;
			return true;
		}
		return super.onSceneTouchEvent(scene, event);
	}

    /**
     * Opens the box when all four keys point the required ways, and does nothing once the cap is
     * already selected.
     */
    private void checkIsBoxOpen() {
		if(cap.isSelected()) return;
        // Each key must sit within 10 degrees of its target: key1 -270, key2 -90, key3 0, key4
        // -180. Key3's 0 sits at the edge of the drag range, so an angle just below -350 also
        // counts, and that is the case for a touch slightly below and left of the pivot.
        if (boxKey1.getRotation()>-280 && boxKey1.getRotation()<-260
            && boxKey2.getRotation()>-100 && boxKey2.getRotation()<-80
            && ((boxKey3.getRotation()>-10 && boxKey3.getRotation()<=0) ||boxKey3.getRotation()<-350)
            && boxKey4.getRotation()>-190 && boxKey4.getRotation()<-170){
			// Keys and cap are hidden and marked selected. That blocks further rotation and makes
			// the cap count as open for the ocular and rune checks.
			for(StageSprite boxKey:boxKeys){
				boxKey.hide();
				boxKey.setSelected(true);
				cap.hide();
				cap.setSelected(true);
			}
			boxKeySign1.hide();
			boxKeySign1.setSelected(true);
			boxKeySign2.hide();
			boxKeySign2.setSelected(true);
			boxKeySign3.hide();
			boxKeySign3.setSelected(true);
			boxKeySign4.hide();
			boxKeySign4.setSelected(true);
			// The glass is switched off after opening and the overlays are refreshed, so the
			// ocular state matches the view.
			if(ocular_glass.isSelected()){
				ocular_glass.hide();
				ocular_glass.setSelected(false);
				onOcularViewChanged();
			}
			SoundsEnum.playSuccess();
        }
	}

	/**
	 * Runs after each chess move's animation. It acts only after the fifth move, opening the globe
	 * if all markers are lit and otherwise animating the pieces home and clearing the attempt.
	 */
	private void checkChessPositions() {
		ShowLog.show("------------------------checkChessPositions");
		// Fewer than five recorded moves means the attempt is still in progress.
		if(chessMoveSequence.size() < 5){
			return;
		}
		ShowLog.show("START is "+isAllChessLightsAreOn());
		if(!isAllChessLightsAreOn()){
			// Return moves go to each piece's starting position from initRoom. They read the
			// current coordinates now, when each moved piece's earlier animation has already
			// finished.
			MoveYModifier kingR = new MoveYModifier(0.5f,
									StagePosition.applyV(252),
									StagePosition.applyV(300));

			MoveModifier queenR = new MoveModifier(1f,
										queen.getX(), StagePosition.applyH(294),
										queen.getY(), StagePosition.applyV(159));
			MoveXModifier castleR = new MoveXModifier(1f,
								castle.getX(), StagePosition.applyH(526));

			MoveModifier pawnR = new MoveModifier(1f,
					pawn.getX(), StagePosition.applyH(523),
					pawn.getY(), StagePosition.applyV(115));
			// The horse returns in the reverse of its forward path, X first and then Y.
			SequenceEntityModifier horseR = new SequenceEntityModifier(new MoveXModifier(0.3f,
							horse.getX(),StagePosition.applyH(433)),
							new MoveYModifier(0.5f,
							horse.getY(),StagePosition.applyV(351)));

			// move the pieces back in reverse order, one second apart
			int delay=0;
			// Example: for moves king, pawn, castle, queen, horse, the horse returns at 0 s, the
			// queen at 1 s, the castle at 2 s, the pawn at 3 s and the king at 4 s. delay ends at
			// 5.
			for(int i=chessMoveSequence.size()-1;i>-1;i--){
				if(chessMoveSequence.get(i).equals(king))
					king.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay),
								kingR));
				if(chessMoveSequence.get(i).equals(pawn))
					pawn.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay),
								pawnR));
				if(chessMoveSequence.get(i).equals(castle))
					castle.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay),
								castleR));
				if(chessMoveSequence.get(i).equals(horse))
					horse.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay),
								horseR));
				if(chessMoveSequence.get(i).equals(queen))
					queen.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay),
								queenR));
				delay++;
			}
			// The table waits delay seconds, five after a full attempt, while the screen stays
			// locked. Only then are the pieces unmarked and the sequence emptied, so no new move
			// can start mid-return.
			chessTable.registerEntityModifier(new DelayModifier(delay,new IEntityModifier.IEntityModifierListener(){

				@Override
				public void onModifierStarted(IModifier<IEntity> pIModifier, IEntity pIEntity) {
					lockScreen();
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pIModifier, IEntity pIEntity) {
					// Unmarking the pieces lets each one be tapped again in the next attempt.
					for(StageSprite sprite:chessMoveSequence){
						sprite.setSelected(false);
					}
					chessMoveSequence.clear();
					unlockScreen();
				}
			}));
			// Markers go dark at once, while the pieces are still returning.
			lightOffChessNumbers();
		}else{
			// Success leaves the pieces where they are and keeps them selected, so the solved
			// board can no longer be changed.
			globeOpen.setVisible(true);
			SoundsEnum.playSuccess();
		}
	}

	/**
	 * Lights the first hidden marker in list order. If all five are already lit, nothing changes.
	 */
	private void lightOnNextChessNumber() {
		for(int i=0;i<chessMoveNumbers.size();i++){
			if(!chessMoveNumbers.get(i).isVisible()){
				chessMoveNumbers.get(i).setVisible(true);
				break;
			}
		}
	}

	/**
	 * Hides all five markers so the next attempt starts counting from the top.
	 */
	private void lightOffChessNumbers() {
		for(StageObject numb:chessMoveNumbers){
			numb.setVisible(false);
		}
	}

	/**
	 * True only when every marker is visible, which needs five lit moves in one attempt.
	 */
	private boolean isAllChessLightsAreOn(){
		for(StageObject numb:chessMoveNumbers){
			if(!numb.isVisible()){
				return false;
			}
		}
		return true;
	}
}
