/*
 * Builds and runs a puzzle room with a main view and six close-up zones, where solving each puzzle
 * gives items that open the next one. initRoom creates every sprite, sorts the tagged ones into
 * lists, and attaches each sprite either to the room or to its zone container; it then defines the
 * invisible tap buttons and hint images before handing over to super.initRoom. onAreaTouched
 * routes each tap by the current zone to pick up items, use the selected item, switch zones or
 * enter puzzle input. onSceneTouchEvent handles drags on the two caps and the handle, and
 * onEnterFrame turns the cogs to follow the handle's rotation. Progress lives in sprite state
 * rather than separate flags: visibility, the selected flag of codePanel and setHandle, and the
 * "DONE" objData on the caps. checkIsGameEnd opens the doors once all four rune slots hold their
 * matching rune.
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
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Zone constants are used both as the zone tag of each sprite and as indexes into zoneContainers;
 * ZONE_MAIN and the base touch handling come from TopRoom.
 */
public class Stage3 extends TopRoom {

	// Index of stage zones
	private int ZONE_TILE = 1;
	private int ZONE_CARDS = 2;
	private int ZONE_CODE = 3;
	private int ZONE_HOLE = 4;
	private int ZONE_LP = 5;
	private int ZONE_RP = 6;

	/**
	 * Tag strings stored as objData on sprites, so the sorting loop in initRoom can find sprites
	 * that have no field of their own.
	 */
	private final String LP_GREEN = "leftPanelGreenLight";
	private final String LP_SUCCESS = "leftPanelSuccessLight";

	/**
	 * The two small ropes carry this tag; the visibility of ropes.get(0) is the test for "rope
	 * installed", which lets the small cogs turn and lets the handle lift the rune.
	 */
	private final String ROPE_ID = "mainRopeId";

	/**
	 * Cogs tagged COG_BIG_ID follow the handle as soon as it is installed; cogs tagged COG_ID
	 * follow it only after the rope is installed.
	 */
	private final String COG_ID = "mainCogId";
	private final String COG_BIG_ID = "mainBigCogId";

	private final String RUNE_PLACE_ID = "mainRunePlaced";

	// Order in which the right panel blocks have to be pushed
	private String rightPanelCode = "GRYBRYBG";
	/**
	 * Index into rightPanelCode of the next expected block letter; it reaches 8 when the panel is
	 * solved and goes back to 0 after a wrong block.
	 */
	private int rightPanelClicks = 0;

	/**
	 * stretchedRope is swapped for burnedRope and ropeOnTheFloor when the fire's delay ends; the
	 * rope can only be picked up after that swap.
	 */
	private StageSprite stretchedRope;
	private StageObject fire;
	private StageSprite burnedRope;
	private StageSprite holeUnbroken;
	private StageSprite ropeOnTheFloor;
	private StageSprite doorWithSigns;
	private StageSprite rightHandleIn;

	/**
	 * Door rune slots, hidden until a rune item is put in; their order must match runeItems,
	 * because checkIsGameEnd compares the two lists by index.
	 */
	private StageSprite runeSetted1;
	private StageSprite runeSetted2;
	private StageSprite runeSetted3;
	private StageSprite runeSetted4;

	private ArrayList<StageSprite> ropes;
	private ArrayList<StageSprite> cogs; // rotate with the handle once the rope is set
	/**
	 * Big cogs; each one's rotation step sets its direction relative to the handle.
	 */
	private ArrayList<StageSprite> bigCogs;

	/**
	 * The caps start selectable; once swiped they get objData "DONE", which fails the
	 * empty-objData test in onAreaTouched, so a cap flips only once.
	 */
	private StageSprite leftCap;
	private StageSprite rightCap;

	/**
	 * Hidden until the handle item is placed on the solved right panel; its rotation drives every
	 * cog in onEnterFrame.
	 */
	private StageSprite mainHandle;
	/**
	 * Climbs one unit per handle drag event while the rope is installed, and can be taken only
	 * after it rises above applyV(401).
	 */
	private StageSprite runeOnTheRope;
	private StageSprite handleOnTheFloor;

	private StageSprite tile;
	private StageSprite tileRune;
	private StageSprite unbrokenTile;

	private StageSprite cards;
	/**
	 * Overlay shown over the cards only while the ocular glass is selected.
	 */
	private StageSprite cards_ocular;

	// CODE PANEL
	private StageSprite codePanel;
	private StageSprite code_back;
	/**
	 * Tiled digit wheels; each tap on setNum advances one tile, and checkIsCodeCorrect tests the
	 * three current tile indexes together.
	 */
	private StageObject codeNum1;
	private StageObject codeNum2;
	private StageObject codeNum3;
	private StageSprite codeRune1;
	private StageSprite codeHammer;
	private StageSprite codeMatches;

	// LATTICE
	private StageSprite latticeHole;
	/**
	 * Seen only through the ocular, in the hole zone.
	 */
	private StageSprite holeNumbers;
	private StageSprite holeRune3;
	/**
	 * Covers holeRune3 until the last left panel combination is solved.
	 */
	private StageSprite holeClosed;

	// LEFT PANEL
	private StageSprite leftPanel;
	/**
	 * Seven tap lights; their list index is the number that the combinations refer to.
	 */
	private ArrayList<StageSprite> leftPanelLights;
	/**
	 * One success light per combination, lit in order; the first unlit one marks which combination
	 * is active.
	 */
	private ArrayList<StageSprite> leftPanelSuccessLights;

	// RIGHT PANEL
	private StageSprite rightPanel;
	/**
	 * Four sliding blocks whose objData letters B, R, Y and G are matched against rightPanelCode.
	 */
	private StageSprite rpBlue;
	private StageSprite rpRed;
	private StageSprite rpYellow;
	private StageSprite rpGreen;

	private StageSprite rpLeftCover;
	private StageSprite rpRightCover;
	private StageSprite rpUpCover;
	private StageSprite rpDownCover;

	// ITEMS
	private StageSprite ropeItem;
	private StageSprite hammerItem;
	private StageSprite matchesItem;
	private StageSprite handleItem;

	private StageSprite rune1Item;
	private StageSprite rune2Item;
	private StageSprite rune3Item;
	private StageSprite rune4Item;

	// OTHER
	private ArrayList<Integer[]> combinations;
	/**
	 * Rune items in slot order: rune1Item belongs in runeSetted1, and so on.
	 */
	private ArrayList<StageSprite> runeItems;
	private ArrayList<StageSprite> runesPlaces;

	// BUTTONS
	private UnseenButton break_tile;
	private UnseenButton show_tile;
	private UnseenButton takeHandle;
	private UnseenButton takeRope;
	private UnseenButton takeTileRune;
	private UnseenButton takeCodeRune;
	private UnseenButton showCodePanel;
	private UnseenButton setNum1;
	private UnseenButton setNum2;
	private UnseenButton setNum3;
	private UnseenButton takeMatches;
	private UnseenButton takeHammer;
	private UnseenButton burnTorch;
	private UnseenButton setRope;
	private UnseenButton takeHoleRune;
	private UnseenButton showHole;
	private UnseenButton showCards;
	private UnseenButton showLeftPanel;
	private UnseenButton showRightPanel;
	private UnseenButton setHandle;

	public Stage3(GameScene currentScene, StageEntity data) {
		super(currentScene, data);
	}

	/**
	 * The serial warning comes from the anonymous ArrayList subclasses used for double-brace
	 * initialisation.
	 */
	@SuppressWarnings("serial")
	@Override
	protected void initRoom() {
		initSides(345, 122, 190, 313);

		currentViewIndex = ZONE_MAIN;
		// Three combinations, solved in this order; for example the first is lit only when exactly
		// lights 1, 2, 4 and 5 are on.
		combinations = new ArrayList<Integer[]>() {
			{
				add(new Integer[] { 1, 2, 4, 5 });
				add(new Integer[] { 0, 1, 5, 6 });
				add(new Integer[] { 0, 3, 6 });
			}
		};

		// The 5 by 2 grid gives 10 tiles, so each code digit sprite has tile indexes 0 to 9.
		TiledTextureRegion codeNumbersTexture = getTiledSkin(
				"stage3/code/numbers.png", 512, 256, 5, 2);

		TextureRegion lpLightTexture = getSkin(
				"stage3/left_panel/green_light.png", 64, 64);
		TextureRegion lpSuccessTexture = getSkin(
				"stage3/left_panel/light_down.png", 64, 64);

		// Textures shared by several sprites; each extra sprite gets a deepCopy of the region
		// rather than the same region instance.
		TextureRegion mainRopeTexture = getSkin("stage3/main/rope.png", 32, 256);
		TextureRegion mainHorizRopeTexture = getSkin(
				"stage3/main/rope_h.png", 256, 32);
		TextureRegion mainCogTexture = getSkin(
				"stage3/main/wheel_left.png", 64, 64);

		// Fields are assigned inside the add calls, so they can be used right after this block;
		// the order of the list also sets the order of the ropes, cogs and light lists built
		// below.
		stageEntities = new ArrayList<IEntity>() {
			{
				add(stretchedRope = new StageSprite(70, 0, 177,
						159, getSkin("stage3/main/rope_start.jpg", 256, 256),
						ZONE_MAIN, getDepth()).setStartVisible(true));

				// Fire animation with 3 by 2 frames, kept hidden until matches are used on the
				// torch.
				add(fire = new StageObject(81, 0, 170, 170, getTiledSkin(
						"stage3/main/fire/fire.png", 512, 512, 3, 2), 0,
						ZONE_MAIN, getDepth()).setStartVisible(false));

				add(burnedRope = new StageSprite(213, 0, 9, 43,
						getSkin("stage3/main/rope_burn.png", 16, 64), ZONE_MAIN,
						getDepth()).setStartVisible(false));

				add(holeUnbroken = new StageSprite(695, 377, 68,
						61, getSkin("stage3/main/hole.jpg", 128, 64), ZONE_MAIN,
						getDepth()).setStartVisible(true));

				add(ropeOnTheFloor = new StageSprite(222, 445,
						106, 35, getSkin("stage3/main/rope_drop.jpg", 128, 64),
						ZONE_MAIN, getDepth()).setStartVisible(false));

				add(doorWithSigns = new StageSprite(359, 200,
						161, 161,
						getSkin("stage3/main/occular_on.jpg", 256, 256),
						ZONE_MAIN, getDepth()).setStartVisible(false));

				add(rightHandleIn = new StageSprite(672, 245, 72,
						69, getSkin("stage3/main/handle_in.jpg", 128, 128),
						ZONE_MAIN, getDepth()).setStartVisible(false));

				// Slot 1 is top right, slot 2 top left, slot 3 bottom left and slot 4 bottom
				// right, judging by these coordinates.
				add(runeSetted1 = new StageSprite(449, 173, 97,
						104, getSkin("stage3/main/rune1_in.jpg", 128, 128),
						ZONE_MAIN, getDepth()).setStartVisible(false));

				add(runeSetted2 = new StageSprite(335, 173, 97,
						104, getSkin("stage3/main/rune2_in.jpg", 128, 128),
						ZONE_MAIN, getDepth()).setStartVisible(false));

				add(runeSetted3 = new StageSprite(335, 284, 97,
						104, getSkin("stage3/main/rune3_in.jpg", 128, 128),
						ZONE_MAIN, getDepth()).setStartVisible(false));

				add(runeSetted4 = new StageSprite(447, 284, 97,
						104, getSkin("stage3/main/rune4_in.jpg", 128, 128),
						ZONE_MAIN, getDepth()).setStartVisible(false));

				// ROPES (BIG ONES)
				add(new StageSprite(604, 60, 15, 192, mainRopeTexture,
						ZONE_MAIN, getDepth()));
				add(new StageSprite(604, 250, 15, 192,
						mainRopeTexture.deepCopy(), ZONE_MAIN, getDepth()));
				add(new StageSprite(632, 60, 15, 192,
						mainRopeTexture.deepCopy(), ZONE_MAIN, getDepth()));
				add(new StageSprite(632, 250, 15, 192,
						mainRopeTexture.deepCopy(), ZONE_MAIN, getDepth()));
				// ROPES (SMALL ONES, shown once the rope is set)
				add(new StageSprite(229, 48, 15, 192,
						mainRopeTexture.deepCopy(), ZONE_MAIN, getDepth())
						.setObjData(ROPE_ID).setStartVisible(false));
				add(new StageSprite(259, 48, 15, 192,
						mainRopeTexture.deepCopy(), ZONE_MAIN, getDepth())
						.setObjData(ROPE_ID).setStartVisible(false));

				add(new StageSprite(274, 11, 192, 15, mainHorizRopeTexture,
						ZONE_MAIN, getDepth()));
				add(new StageSprite(414, 11, 192, 15,
						mainHorizRopeTexture.deepCopy(), ZONE_MAIN, getDepth()));
				add(new StageSprite(274, 40, 192, 15,
						mainHorizRopeTexture.deepCopy(), ZONE_MAIN, getDepth()));
				add(new StageSprite(414, 40, 192, 15,
						mainHorizRopeTexture.deepCopy(), ZONE_MAIN, getDepth()));

				// Rotation step 1 turns this wheel with the handle, while the next one (step -1)
				// turns the other way; with the handle at 30 degrees they sit at 30 and -30.
				add(new StageSprite(212, 239, 77, 77, getSkin(
						"stage3/main/wheel_big.png", 128, 128), ZONE_MAIN,
						getDepth()).setObjData(COG_BIG_ID).setRotationStep(1));
				add(new StageSprite(219, 197, 62, 62,
						mainCogTexture, ZONE_MAIN, getDepth())
						.setObjData(COG_BIG_ID).setRotationStep(-1));
				// The small cogs alternate steps of -1 and 1, so neighbouring cogs turn in
				// opposite directions.
				add(new StageSprite(220, 29, 62, 62,
						mainCogTexture.deepCopy(), ZONE_MAIN, getDepth())
						.setObjData(COG_ID).setRotationStep(-1));
				add(new StageSprite(250, 1, 62, 62,
						mainCogTexture.deepCopy(), ZONE_MAIN, getDepth())
						.setObjData(COG_ID).setRotationStep(1));
				add(new StageSprite(564, 1, 62, 62,
						mainCogTexture.deepCopy(), ZONE_MAIN, getDepth())
						.setObjData(COG_ID).setRotationStep(1));
				add(new StageSprite(595, 29, 62, 62, getSkin(
						"stage3/main/wheel_right.png", 64, 64), ZONE_MAIN,
						getDepth()).setObjData(COG_ID).setRotationStep(-1));
				add(leftCap = new StageSprite(124,
						232, 97, 97,
						getSkin("stage3/main/left_cap.png", 128, 128),
						ZONE_MAIN, getDepth()).setStartVisible(true));
				add(rightCap = new StageSprite(659,
						232, 97, 97,
						getSkin("stage3/main/right_cap.png", 128, 128),
						ZONE_MAIN, getDepth()).setStartVisible(true));
				// Installed handle, hidden until setHandle succeeds in the right panel zone.
				add(mainHandle = new StageSprite(710, 206, 21, 82,
						getSkin("stage3/main/handle_main.png", 32, 128),
						ZONE_MAIN, getDepth()).setStartVisible(false));

				// Rune starts at y 441, below the 401 limit that makes it collectable, so it must
				// be lifted first.
				add(runeOnTheRope = new StageSprite(620, 441, 40,
						40, getSkin("stage3/main/rune_on_rope.png", 64, 64),
						ZONE_MAIN, getDepth()).setStartVisible(true));

				add(new StageSprite(549, 441, 161, 39, getSkin(
						"stage3/main/cover.jpg", 256, 64), ZONE_MAIN,
						getDepth()));

				// Handle lying on the floor; takeHandle works only while it is visible.
				add(handleOnTheFloor = new StageSprite(445, 450,
						148, 30, getSkin("stage3/main/handle.jpg", 256, 32),
						ZONE_MAIN, getDepth()).setStartVisible(true));

				// ====================BEGIN TILE TEXTURES=====================
				add(tile = new StageSprite(70, 0, 730, 480,
						getSkin("stage3/broken_tile/broken_tile.jpg", 1024,
								512), ZONE_TILE, getDepth()).setStartVisible(true));

				// The tile rune lies under unbrokenTile, so it is revealed only after the hammer
				// hides the tile.
				add(tileRune = new StageSprite(461, 254, 150,
						125, getSkin("stage3/broken_tile/rune4.jpg", 256, 128),
						ZONE_TILE, getDepth()).setStartVisible(true));

				add(unbrokenTile = new StageSprite(274, 43, 332,
						365, getSkin("stage3/broken_tile/start_tile.jpg", 512,
								512), ZONE_TILE, getDepth()).setStartVisible(true));
				// ========================END TILE============================

				// ======================CARDS START===========================
				add(cards = new StageSprite(70, 0, 730, 480,
						getSkin("stage3/cards/cards.jpg", 1024, 512), ZONE_CARDS,
						getDepth()).setStartVisible(true));

				add(cards_ocular = new StageSprite(70, 0, 730,
						480,
						getSkin("stage3/cards/occ_on.jpg", 1024, 512),
						ZONE_CARDS, getDepth()).setStartVisible(false));
				// =======================CARDS END============================

				// ===================CODE PANEL START=========================
				add(code_back = new StageSprite(70, 0, 730, 480,
						getSkin("stage3/code/code.jpg", 1024, 512), ZONE_CODE,
						getDepth()).setStartVisible(true));

				// Rune, hammer and matches lie under codePanel, and their buttons respond only
				// after the code is solved.
				add(codeRune1 = new StageSprite(267, 312, 226, 69,
						getSkin("stage3/code/rune1.jpg", 256, 128), ZONE_CODE,
						getDepth()).setStartVisible(true));

				add(codeHammer = new StageSprite(539, 305, 82,
						50, getSkin("stage3/code/hammer.jpg", 128, 64),
						ZONE_CODE, getDepth()).setStartVisible(true));

				add(codeMatches = new StageSprite(495, 356, 120,
						56, getSkin("stage3/code/matches.jpg", 128, 64),
						ZONE_CODE, getDepth()).setStartVisible(true));

				add(codePanel = new StageSprite(201, 21, 485,
						453, getSkin("stage3/code/panel.jpg", 512, 512),
						ZONE_CODE, getDepth()).setStartVisible(true));

				// All three digits start at tile 0.
				add(codeNum1 = new StageObject(309, 146, 84, 96,
						codeNumbersTexture, 0, ZONE_CODE, getDepth())
						.setStartVisible(true));

				add(codeNum2 = new StageObject(404, 146, 84, 96,
						codeNumbersTexture.deepCopy(), 0, ZONE_CODE,
						getDepth()).setStartVisible(true));

				add(codeNum3 = new StageObject(495, 146, 84, 96,
						codeNumbersTexture.deepCopy(), 0, ZONE_CODE,
						getDepth()).setStartVisible(true));

				// ===================CODE PANEL END===========================

				// ============================LATTICE START====================
				add(latticeHole = new StageSprite(70, 0, 730,
						480,
						getSkin("stage3/hole/hole.jpg", 1024, 512), ZONE_HOLE,
						getDepth()).setStartVisible(true));

				// Hidden behind holeClosed until the left panel is solved.
				add(holeRune3 = new StageSprite(480, 148, 84, 229,
						getSkin("stage3/hole/rune3.jpg", 256, 512), ZONE_HOLE,
						getDepth()).setStartVisible(true));

				add(holeClosed = new StageSprite(441, 118, 134,
						265, getSkin("stage3/hole/closed.jpg", 256, 512),
						ZONE_HOLE, getDepth()).setStartVisible(true));

				add(holeNumbers = new StageSprite(303, 97, 256,
						44, getSkin("stage3/hole/numbers.png", 256, 64),
						ZONE_HOLE, getDepth()).setStartVisible(false));
				// ============================LATTICE END======================

				// ============================LEFT PANEL START=================
				add(leftPanel = new StageSprite(70, 0, 730, 480,
						getSkin("stage3/left_panel/left_panel.jpg", 1024, 512),
						ZONE_LP, getDepth()).setStartVisible(true));

				// Light positions form a top, upper-left, upper-right, centre, lower-left,
				// lower-right, bottom layout, indexed 0 to 6 in this order.
				add(new StageSprite(407, 119, 57, 57,
						lpLightTexture, ZONE_LP, getDepth())
						.setObjData(LP_GREEN).setStartVisible(false));
				add(new StageSprite(340, 169, 57, 57,
						lpLightTexture.deepCopy(), ZONE_LP, getDepth())
						.setObjData(LP_GREEN).setStartVisible(false));
				add(new StageSprite(473, 169, 57, 57,
						lpLightTexture.deepCopy(), ZONE_LP, getDepth())
						.setObjData(LP_GREEN).setStartVisible(false));
				add(new StageSprite(407, 222, 57, 57,
						lpLightTexture.deepCopy(), ZONE_LP, getDepth())
						.setObjData(LP_GREEN).setStartVisible(false));
				add(new StageSprite(340, 270, 57, 57,
						lpLightTexture.deepCopy(), ZONE_LP, getDepth())
						.setObjData(LP_GREEN).setStartVisible(false));
				add(new StageSprite(473, 270, 57, 57,
						lpLightTexture.deepCopy(), ZONE_LP, getDepth())
						.setObjData(LP_GREEN).setStartVisible(false));
				add(new StageSprite(407, 324, 57, 57,
						lpLightTexture.deepCopy(), ZONE_LP, getDepth())
						.setObjData(LP_GREEN).setStartVisible(false));

				// Success lights for combinations 0, 1 and 2, from left to right.
				add(new StageSprite(325, 402, 60, 60,
						lpSuccessTexture, ZONE_LP, getDepth())
						.setObjData(LP_SUCCESS).setStartVisible(false));
				add(new StageSprite(414, 402, 60, 60,
						lpSuccessTexture.deepCopy(), ZONE_LP, getDepth())
						.setObjData(LP_SUCCESS).setStartVisible(false));
				add(new StageSprite(497, 402, 60, 60,
						lpSuccessTexture.deepCopy(), ZONE_LP, getDepth())
						.setObjData(LP_SUCCESS).setStartVisible(false));

				// ============================LEFT PANEL END===================

				// ======================RIGHT PANEL START======================
				add(rightPanel = new StageSprite(70, 0, 730, 480,
						getSkin("stage3/right_panel/right_panel.jpg", 1024,
								512), ZONE_RP, getDepth()).setStartVisible(true));
				// The extra parentheses make setObjData apply to the sprite returned by
				// setStartVisible, after the field has been assigned.
				add((rpBlue = new StageSprite(401,
						-5, 88, 243,
						getSkin("stage3/right_panel/blue.jpg", 128, 256),
						ZONE_RP, getDepth()).setStartVisible(true))
						.setObjData("B"));
				add((rpYellow = new StageSprite(
						401, 238, 88, 243, getSkin(
								"stage3/right_panel/yellow.jpg", 128, 256),
						ZONE_RP, getDepth()).setStartVisible(true))
						.setObjData("Y"));
				add((rpRed = new StageSprite(445,
						193, 244, 88,
						getSkin("stage3/right_panel/red.jpg", 256, 128),
						ZONE_RP, getDepth()).setStartVisible(true))
						.setObjData("R"));
				add((rpGreen = new StageSprite(201,
						193, 244, 88, getSkin(
								"stage3/right_panel/green.jpg", 256, 128),
						ZONE_RP, getDepth()).setStartVisible(true))
						.setObjData("G"));
				// Cover pieces drawn over the block ends; no code below refers to them again.
				add(rpLeftCover = new StageSprite(70, 181, 208,
						113, getSkin("stage3/right_panel/left.jpg", 256, 128),
						ZONE_RP, getDepth()).setStartVisible(true));
				add(rpRightCover = new StageSprite(614, 187, 186,
						102, getSkin("stage3/right_panel/right.jpg", 256, 128),
						ZONE_RP, getDepth()).setStartVisible(true));
				add(rpUpCover = new StageSprite(396, 0, 100, 72,
						getSkin("stage3/right_panel/up.jpg", 128, 128), ZONE_RP,
						getDepth()).setStartVisible(true));
				add(rpDownCover = new StageSprite(393, 402, 107,
						78, getSkin("stage3/right_panel/down.jpg", 128, 128),
						ZONE_RP, getDepth()).setStartVisible(true));

				// ==========================RIGHT PANEL END====================

				// ========================ITEMS START==========================

				add(ropeItem = new StageSprite(0, 0, 300, 300,
						getSkin("stage3/items/rope.png", 512, 512), getDepth())
						.setStartVisible(false));
				add(hammerItem = new StageSprite(0, 0, 300, 300,
						getSkin("stage3/items/hammer.png", 512, 512), getDepth())
						.setStartVisible(false));

				add(matchesItem = new StageSprite(0, 0, 300, 300,
						getSkin("stage3/items/matches.png", 512, 512),
						getDepth()).setStartVisible(false));
				add(handleItem = new StageSprite(0, 0, 300, 300,
						getSkin("stage3/items/handle.png", 512, 512), getDepth())
						.setStartVisible(false));

				add(rune1Item = new StageSprite(0, 0, 300, 300,
						getSkin("stage3/items/rune1.png", 512, 512), getDepth())
						.setStartVisible(false));
				add(rune2Item = new StageSprite(0, 0, 300, 300,
						getSkin("stage3/items/rune2.png", 512, 512), getDepth())
						.setStartVisible(false));
				add(rune3Item = new StageSprite(0, 0, 300, 300,
						getSkin("stage3/items/rune3.png", 512, 512), getDepth())
						.setStartVisible(false));
				add(rune4Item = new StageSprite(0, 0, 300, 300,
						getSkin("stage3/items/rune4.png", 512, 512), getDepth())
						.setStartVisible(false));

				// =======================ITEMS ENDS============================

			}
		};

		// These pivots must match the offsets used in onSceneTouchEvent: the handle angle is
		// measured from the handle position plus (4, 77).
		leftCap.setRotationCenter(StagePosition.applyH(46),
				StagePosition.applyV(7));
		rightCap.setRotationCenter(StagePosition.applyH(46),
				StagePosition.applyV(7));
		mainHandle.setRotationCenter(StagePosition.applyH(4),
				StagePosition.applyV(77));

		// Must run before the sorting loop, which indexes zoneContainers by zone.
		initZoneContainers(new int[] { ZONE_MAIN, ZONE_CARDS, ZONE_RP,
				ZONE_TILE, ZONE_HOLE, ZONE_LP, ZONE_CODE });

		// The tag lists must exist before the loop below fills them.
		ropes = new ArrayList<StageSprite>();
		cogs = new ArrayList<StageSprite>();
		bigCogs = new ArrayList<StageSprite>();
		leftPanelLights = new ArrayList<StageSprite>();
		leftPanelSuccessLights = new ArrayList<StageSprite>();

		runeItems = new ArrayList<StageSprite>() {
			{
				add(rune1Item);
				add(rune2Item);
				add(rune3Item);
				add(rune4Item);
			}
		};

		runesPlaces = new ArrayList<StageSprite>() {
			{
				add(runeSetted1);
				add(runeSetted2);
				add(runeSetted3);
				add(runeSetted4);
			}
		};

		// Every entity is cast to IZoneObject and made a touch area, hidden ones included, so
		// handlers check isVisible themselves.
		for (IEntity entity : stageEntities) {
			IZoneObject z = (IZoneObject) entity;

			if (z.getObjData().equals(ROPE_ID))
				ropes.add((StageSprite) z);

			if (z.getObjData().equals(COG_ID))
				cogs.add((StageSprite) z);

			if (z.getObjData().equals(COG_BIG_ID))
				bigCogs.add((StageSprite) z);

			if (z.getObjData().equals(LP_GREEN))
				leftPanelLights.add((StageSprite) z);

			if (z.getObjData().equals(LP_SUCCESS))
				leftPanelSuccessLights.add((StageSprite) z);

			// Main zone sprites and sprites with zone -1 go straight onto the room; all others go
			// into their zone container.
			if (z.getZoneIndex() == ZONE_MAIN || z.getZoneIndex() == -1)
				attachChild(entity);
			else
				zoneContainers[z.getZoneIndex()].attachChild(entity);

			registerTouchArea((Scene.ITouchArea) z);
		}

		// Buttons are kept in the inherited buttons list; several buttons share zones and overlap,
		// and the checks in onAreaTouched tell them apart by state.
		buttons = new ArrayList<UnseenButton>() {
			{
				add(takeHandle = new UnseenButton(
						454, 432, 119, 50, ZONE_MAIN, getDepth()));
				add(takeRope = new UnseenButton(
						224, 436, 92, 45, ZONE_MAIN, getDepth()));
				add(setRope = new UnseenButton(
						226, 56, 50, 170, ZONE_MAIN, getDepth()));
				add(burnTorch = new UnseenButton(
						141, 59, 50, 50, ZONE_MAIN, getDepth()));

				add(showHole = new UnseenButton(
						194, 381, 86, 46, ZONE_MAIN, getDepth()));
				add(showCodePanel = new UnseenButton(
						680, 107, 56, 54, ZONE_MAIN, getDepth()));
				add(show_tile = new UnseenButton(
						721, 398, 47, 50, ZONE_MAIN, getDepth()));
				add(showCards = new UnseenButton(
						93, 373, 71, 61, ZONE_MAIN, getDepth()));
				add(showRightPanel = new UnseenButton(
						677, 249, 63, 63, ZONE_MAIN, getDepth()));
				add(showLeftPanel = new UnseenButton(
						143, 251, 56, 59, ZONE_MAIN, getDepth()));

				// break_tile and takeTileRune overlap; unbrokenTile's visibility decides which one
				// responds.
				add(break_tile = new UnseenButton(
						488, 272, 123, 119, ZONE_TILE, getDepth()));
				add(takeTileRune = new UnseenButton(
						444, 261, 113, 109, ZONE_TILE, getDepth()));

				add(setNum1 = new UnseenButton(
						287, 279, 65, 78, ZONE_CODE, getDepth()));
				add(setNum2 = new UnseenButton(
						391, 279, 67, 78, ZONE_CODE, getDepth()));
				add(setNum3 = new UnseenButton(
						489, 279, 67, 78, ZONE_CODE, getDepth()));

				add(takeCodeRune = new UnseenButton(
						307, 316, 135, 57, ZONE_CODE, getDepth()));
				add(takeMatches = new UnseenButton(
						506, 362, 100, 55, ZONE_CODE, getDepth()));
				add(takeHammer = new UnseenButton(
						534, 303, 82, 48, ZONE_CODE, getDepth()));

				add(takeHoleRune = new UnseenButton(
						476, 145, 89, 93, ZONE_HOLE, getDepth()));

				add(setHandle = new UnseenButton(
						399, 189, 95, 95, ZONE_RP, getDepth()));

			}
		};

		// These overlays belong to the ocular; onOcularViewChanged shows them only while the glass
		// is selected.
		holeNumbers.hide();
		doorWithSigns.hide();
		cards_ocular.hide();
		initOcular();

		// Ten hint images, each using the same position and size.
		hintViews = new ArrayList<StageSprite>() {
			{
				add(new StageSprite(37, 37, 456, 302,
						getSkin("stage3/hints/hint_1.jpg", 512, 512),
						getDepth()));
				add(new StageSprite(37, 37, 456, 302,
						getSkin("stage3/hints/hint_2.jpg", 512, 512),
						getDepth()));
				add(new StageSprite(37, 37, 456, 302,
						getSkin("stage3/hints/hint_3.jpg", 512, 512),
						getDepth()));
				add(new StageSprite(37, 37, 456, 302,
						getSkin("stage3/hints/hint_4.jpg", 512, 512),
						getDepth()));
				add(new StageSprite(37, 37, 456, 302,
						getSkin("stage3/hints/hint_5.jpg", 512, 512),
						getDepth()));
				add(new StageSprite(37, 37, 456, 302,
						getSkin("stage3/hints/hint_6.jpg", 512, 512),
						getDepth()));
				add(new StageSprite(37, 37, 456, 302,
						getSkin("stage3/hints/hint_7.jpg", 512, 512),
						getDepth()));
				add(new StageSprite(37, 37, 456, 302,
						getSkin("stage3/hints/hint_8.jpg", 512, 512),
						getDepth()));
				add(new StageSprite(37, 37, 456, 302,
						getSkin("stage3/hints/hint_9.jpg", 512, 512),
						getDepth()));
				add(new StageSprite(37, 37, 456, 302,
						getSkin("stage3/hints/hint_10.jpg", 512, 512),
						getDepth()));
			}
		};

		// Called last, after every list and button the base class might read has been built.
		super.initRoom();
	}

	@Override
	protected void onOcularViewChanged() {
		// Overlays switch only while the left door is closed, and only for the zone on screen;
		// overlays in other zones keep their last state.
		if (!leftDoor.isOpen()) {
			if (currentViewIndex == ZONE_MAIN)
				if (ocular_glass.isSelected())
					doorWithSigns.show();
				else
					doorWithSigns.hide();

			if (currentViewIndex == ZONE_HOLE)
				if (ocular_glass.isSelected())
					holeNumbers.show();
				else
					holeNumbers.hide();

			if (currentViewIndex == ZONE_CARDS)
				if (ocular_glass.isSelected())
					cards_ocular.show();
				else
					cards_ocular.hide();
		}

		super.onOcularViewChanged();
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		// Guards run in order: not loaded, screen locked, exit dialog, hints showing, item
		// preview, then the inventory itself gets first claim on the tap.
		if (!isLoaded())
			return true;
		if (isScreenLocked())
			return true;
		if (pSceneTouchEvent.isActionDown()) {
			if (mainScene.getInventory().isExitDialogVisible()) {
				return mainScene.getInventory().processItemClick(pTouchArea);
			}
			if (hintsBackground.isVisible()) {
				return super.onAreaTouched(pSceneTouchEvent, pTouchArea,
						pTouchAreaLocalX, pTouchAreaLocalY);
			}
			if (mainScene.getInventory().isItemPreview()) {
				return mainScene.getInventory().processItemClick(pTouchArea);
			}
			if (mainScene.getInventory().processItemClick(pTouchArea)) {
				return true;
			}
			// Returning false lets the scene offer the event to other touch areas.
			if (!(pTouchArea instanceof IZoneObject))
				return false;

			// The ocular toggles its glass and then refreshes the overlays for the current zone.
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

			if (currentViewIndex == ZONE_MAIN) {

				// The rope is available only after the fire sequence has put ropeOnTheFloor in
				// view.
				if (takeRope.equals(pTouchArea) && !isInventoryItem(ropeItem)
						&& ropeOnTheFloor.isVisible()) {
					addItem(ropeItem);
					ropeOnTheFloor.setVisible(false);
					return true;
				}

				if (takeHandle.equals(pTouchArea)
						&& !isInventoryItem(handleItem)
						&& handleOnTheFloor.isVisible()) {
					addItem(handleItem);
					handleOnTheFloor.setVisible(false);
					return true;
				}

				// The matches are used up, the fire animates at 100 ms per frame, and 5 seconds
				// later the rope swaps to its burned and dropped images.
				if (burnTorch.equals(pTouchArea)
						&& isSelectedItem(matchesItem)) {
					removeSelectedItem();
					fire.setVisible(true);
					fire.animate(100);
					fire.registerEntityModifier(new DelayModifier(5, new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							burnedRope.setVisible(true);
							stretchedRope.setVisible(false);
							ropeOnTheFloor.setVisible(true);
						}
					}));
					SoundsEnum.playSuccess();
					return true;
				}

				// Installing the rope shows both small ropes, which turns on the small cogs and
				// rune lifting in later frames and drag events.
				if (setRope.equals(pTouchArea) && isSelectedItem(ropeItem)) {
					removeSelectedItem();
					for (StageSprite r : ropes) {
						r.setVisible(true);
					}
					SoundsEnum.playSuccess();
					return true;
				}

				// The rune can be tapped only after handle drags have raised it above applyV(401);
				// it enters the inventory as rune4Item.
				if (runeOnTheRope.equals(pTouchArea)
						&& !isInventoryItem(runeOnTheRope)
						&& runeOnTheRope.getY() < StagePosition.applyV(401)
						&& runeOnTheRope.isVisible()) {
					runeOnTheRope.setVisible(false);
					addItem(rune4Item);
					return true;
				}

				// Zone navigation buttons, used only from the main view.
				if (showCodePanel.equals(pTouchArea)) {
					showZone(ZONE_CODE);
					return true;
				}

				if (showHole.equals(pTouchArea)) {
					showZone(ZONE_HOLE);
					return true;
				}

				if (show_tile.equals(pTouchArea)) {
					showZone(ZONE_TILE);
					return true;
				}

				if (showCards.equals(pTouchArea)) {
					showZone(ZONE_CARDS);
					return true;
				}

				if (showLeftPanel.equals(pTouchArea)) {
					showZone(ZONE_LP);
					return true;
				}

				if (showRightPanel.equals(pTouchArea)) {
					showZone(ZONE_RP);
					return true;
				}

				// MAIN ROOM RUNES PROCESSING
				for (StageSprite r : runesPlaces) {
					// An empty slot takes any selected rune and records it as the bound sprite; a
					// filled slot gives its bound rune back. The slot always shows its own image,
					// so correctness is checked only through the bound sprite in checkIsGameEnd.
					if (r.equals(pTouchArea) && !r.isVisible()
							&& runeItems.contains(getSelectedItem())) {
						r.setBindSprite(getSelectedItem());
						hideSelectedItem();
						r.setVisible(true);
						checkIsGameEnd();
						SoundsEnum.playClick();
						return true;
					} else if (r.equals(pTouchArea) && r.isVisible()) {
						addItem(r.getBindSprite());
						r.setVisible(false);
						SoundsEnum.playClick();
						return true;
					}
				}

				// MAIN ROOM CAPS PROCESSING

				if (leftCap.equals(pTouchArea)
						&& leftCap.getObjData().length() == 0) {
					// The touch-down event is saved so onSceneTouchEvent can measure the swipe
					// distance from it.
					leftCap.setLastTouchEvent(pSceneTouchEvent);
					leftCap.setSelected(true);
					SoundsEnum.playClick();
					return true;
				}

				if (rightCap.equals(pTouchArea)
						&& rightCap.getObjData().length() == 0) {
					rightCap.setLastTouchEvent(pSceneTouchEvent);
					rightCap.setSelected(true);
					SoundsEnum.playClick();
					return true;
				}
				// MAIN HANDLE PROCESSING
				if (mainHandle.equals(pTouchArea) && mainHandle.isVisible()
						&& !mainHandle.isSelected()) {
					// Selecting the handle starts drag rotation in onSceneTouchEvent; ACTION_UP
					// clears it.
					mainHandle.setSelected(true);
					mainHandle.setShift(pSceneTouchEvent);
					SoundsEnum.playClick();
					return true;
				}

			} // MAIN ROOM END

			// codePanel's selected flag means the code is solved: before that only the digits
			// respond, and after it only the items underneath.
			if (isCurrentZone(ZONE_CODE)) {
				if (!codePanel.isSelected()) {
					if (setNum1.equals(pTouchArea)) {
						// The code is checked after every digit change, so the panel opens the
						// moment the third correct digit appears.
						codeNum1.nextTile();
						checkIsCodeCorrect();
						SoundsEnum.playClick();
						return true;
					}
					if (setNum2.equals(pTouchArea)) {
						codeNum2.nextTile();
						checkIsCodeCorrect();
						SoundsEnum.playClick();
						return true;
					}
					if (setNum3.equals(pTouchArea)) {
						codeNum3.nextTile();
						checkIsCodeCorrect();
						SoundsEnum.playClick();
						return true;
					}
				} else {
					if (takeHammer.equals(pTouchArea) && codeHammer.isVisible()) {
						addItem(hammerItem);
						codeHammer.setVisible(false);
						return true;
					}
					if (takeMatches.equals(pTouchArea)
							&& codeMatches.isVisible()) {
						addItem(matchesItem);
						codeMatches.setVisible(false);
						return true;
					}

					if (takeCodeRune.equals(pTouchArea)
							&& codeRune1.isVisible()) {
						addItem(rune1Item);
						codeRune1.setVisible(false);
						return true;
					}
				}
			}

			// Breaking the tile uses up the hammer.
			if (isCurrentZone(ZONE_TILE)) {
				if (break_tile.equals(pTouchArea)
						&& unbrokenTile.isVisible()
						&& isSelectedItem(hammerItem)) {
					removeSelectedItem();
					unbrokenTile.setVisible(false);
					SoundsEnum.playClick();
					return true;
				}

				if (takeTileRune.equals(pTouchArea)
						&& !unbrokenTile.isVisible() && tileRune.isVisible()) {
					addItem(rune2Item);
					tileRune.setVisible(false);
					return true;
				}
			}

			// The rune can be taken only after checkIsCodeCorrect's sibling,
			// checkLeftPanelCodeCorrect, hides holeClosed.
			if (isCurrentZone(ZONE_HOLE)) {
				if (takeHoleRune.equals(pTouchArea) && !holeClosed.isVisible()
						&& holeRune3.isVisible()) {
					addItem(rune3Item);
					holeRune3.setVisible(false);
					return true;
				}
			}

			if (isCurrentZone(ZONE_LP)) {
				for (StageSprite l : leftPanelLights) {
					// A tapped light stays lit for 1.8 seconds, and the check runs at once, so a
					// whole combination must be tapped before the first light goes out.
					if (l.equals(pTouchArea) && !l.isVisible()) {
						l.show();
						l.setVisible(true);
						l.registerEntityModifier(new DelayModifier(1.8f,
								new IEntityModifier.IEntityModifierListener() {
									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										((StageSprite) pItem).hide();
									}
								}));
						checkLeftPanelCodeCorrect();
						SoundsEnum.playClick();
						return true;
					}
				}
			}

			if (isCurrentZone(ZONE_RP)) {
				// Blocks move only until the panel is solved; this also keeps
				// checkRightPanelBlocks from reading past the end of rightPanelCode.
				if (!setHandle.isSelected()) {
					// Each block has two steps: the first tap moves it a little and marks it
					// selected, and later taps move it to its far position. Blue goes from -5 to
					// -20, then to -51.
					if (rpBlue.equals(pTouchArea)) {
						if (!rpBlue.isSelected()) {
							rpBlue.registerEntityModifier(new MoveYModifier(
									0.3f, StagePosition.applyV(-5), StagePosition
											.applyV(-20)));
							rpBlue.setSelected(true);
						} else {
							rpBlue.registerEntityModifier(new MoveYModifier(
									0.3f, StagePosition.applyV(-20), StagePosition.applyV(-51)));
						}
						checkRightPanelBlocks(rpBlue);
						SoundsEnum.playChessMove();
						return true;
					}

					if (rpRed.equals(pTouchArea)) {
						if (!rpRed.isSelected()) {
							rpRed.registerEntityModifier(new MoveXModifier(
									0.3f, StagePosition.applyH(445), StagePosition
											.applyH(465)));
							rpRed.setSelected(true);
						} else {
							rpRed.registerEntityModifier(new MoveXModifier(
									0.3f, StagePosition.applyH(465), StagePosition
											.applyH(495)));
						}
						checkRightPanelBlocks(rpRed);
						SoundsEnum.playChessMove();
						return true;
					}

					if (rpYellow.equals(pTouchArea)) {
						if (!rpYellow.isSelected()) {
							rpYellow.registerEntityModifier(new MoveYModifier(
									0.3f, StagePosition.applyV(238), StagePosition.applyV(
											258)));
							rpYellow.setSelected(true);
						} else {
							rpYellow.registerEntityModifier(new MoveYModifier(
									0.3f, StagePosition.applyV(258), StagePosition.applyV(
											283)));
						}
						checkRightPanelBlocks(rpYellow);
						SoundsEnum.playChessMove();
						return true;
					}

					if (rpGreen.equals(pTouchArea)) {
						if (!rpGreen.isSelected()) {
							rpGreen.registerEntityModifier(new MoveXModifier(
									0.3f, StagePosition.applyH(201), StagePosition.applyH(
											181)));
							rpGreen.setSelected(true);
						} else {
							rpGreen.registerEntityModifier(new MoveXModifier(
									0.3f, StagePosition.applyH(181), StagePosition.applyH(
											155)));
						}
						checkRightPanelBlocks(rpGreen);
						SoundsEnum.playChessMove();
						return true;
					}
				}

				// Needs the solved panel and the handle item selected; it installs the handle in
				// the main view and returns there.
				if (setHandle.equals(pTouchArea) && setHandle.isSelected()
						&& isSelectedItem(handleItem)) {
					removeSelectedItem();
					mainHandle.setVisible(true);
					rightHandleIn.setVisible(true);
					showZone(ZONE_MAIN);
					SoundsEnum.playConnection();
					return true;
				}

			}
		}
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea,
				pTouchAreaLocalX, pTouchAreaLocalY);
	}

	/**
	 * Compares the block's letter with the expected character. For "GRYBRYBG", the taps green,
	 * red, yellow, blue, red, yellow, blue, green each match and raise the count, and the eighth
	 * match solves the panel; so each block is tapped twice.
	 */
	@SuppressWarnings("serial")
	private void checkRightPanelBlocks(final StageSprite curSprite) {
		if (curSprite.getObjData().equals(
				Character.toString(rightPanelCode.charAt(rightPanelClicks)))) {
			rightPanelClicks++;
			if (rightPanelClicks == rightPanelCode.length()) {
				setHandle.setSelected(true);
				SoundsEnum.playSuccess();
			}
		} else {
			// Wrong block: move all blocks back and restart the sequence
			setHandle.registerEntityModifier(new DelayModifier(0.3f,
					new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {

							rpBlue.setSelected(false);
							rpBlue.registerEntityModifier(new MoveYModifier(
									0.3f, rpBlue.getY(), StagePosition
											.applyV(-5)));
							rpRed.setSelected(false);
							rpRed.registerEntityModifier(new MoveXModifier(
									0.3f, rpRed.getX(), StagePosition
											.applyH(445)));
							rpGreen.setSelected(false);
							rpGreen.registerEntityModifier(new MoveXModifier(
									0.3f, rpGreen.getX(), StagePosition
											.applyH(201)));
							rpYellow.setSelected(false);
							rpYellow.registerEntityModifier(new MoveYModifier(
									0.3f, rpYellow.getY(), StagePosition
											.applyV(238)));
							rightPanelClicks = 0;
						}
					}));

		}
	}

	/**
	 * Handles drags for the caps and the handle; taps are handled in onAreaTouched.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if (!isLoaded())
			return true;

		if (pSceneTouchEvent.isActionMove()) {

			// The left cap flips when dragged right by more than applyH(70) from its touch-down x,
			// and the right cap flips when dragged left by the same amount. For example, if
			// applyH(70) is 70, a touch-down at 150 followed by a move to 230 gives 80, which
			// flips the left cap.
			if (leftCap.isSelected()
					&& ((pSceneTouchEvent.getX() - leftCap.getLastTouchEvent().x) > StagePosition
							.applyH(70))) {
				leftCap.registerEntityModifier(new RotationModifier(0.7f, 0, -180));
				leftCap.setSelected(false);
				leftCap.setObjData("DONE");
				SoundsEnum.playChessMove();
				return true;
			}

			if (rightCap.isSelected()
					&& ((pSceneTouchEvent.getX() - rightCap.getLastTouchEvent().x) < StagePosition
							.applyH(70) * (-1))) {
				rightCap.registerEntityModifier(new RotationModifier(0.7f, 0, 180));
				rightCap.setSelected(false);
				rightCap.setObjData("DONE");
				SoundsEnum.playChessMove();
				return true;
			}

			if (mainHandle.isSelected()) {

				// The angle is taken from the handle pivot to the finger; atan2 gives radians,
				// which are turned into degrees. The +90 makes a finger straight above the pivot
				// give 0: atan2(-d, 0) is -90, plus 90 is 0.
				Float xDiff = pSceneTouchEvent.getX()
						- (mainHandle.getX() + StagePosition.applyH(4));
				Float yDiff = pSceneTouchEvent.getY()
						- (mainHandle.getY() + StagePosition.applyV(77));
				double angle = Math.atan2(yDiff, xDiff);
				angle = angle * 180 / Math.PI;
				mainHandle.setRotation((float) angle + 90);

				// Each move event while the rope is installed raises the rune one unit, whatever
				// the turning direction, until it reaches applyV(101); going from 441 past 401
				// takes about 40 events if applyV keeps the value.
				if (ropes.get(0).isVisible()
						&& runeOnTheRope.getY() > StagePosition.applyV(101)) {
					runeOnTheRope.setPosition(
							runeOnTheRope.getX(),
							runeOnTheRope.getY()
									- StagePosition.applyV(1));
				}
			}

		}

		// Lifting the finger ends every drag, so a later move cannot turn the handle or flip a cap
		// without a new touch-down.
		if (pSceneTouchEvent.isActionUp()) {
			rightCap.setSelected(false);
			leftCap.setSelected(false);
			mainHandle.setSelected(false);
		}

		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

	@Override
	public void onEnterFrame() {
		// Runs every frame: cog rotation is the handle rotation times each cog's step, so cogs
		// snap to the handle rather than building up motion.
		if (mainHandle.isVisible()) {
			for (StageSprite b : bigCogs) {
				b.setRotation(mainHandle.getRotation() * b.getRotationStep());
			}

			if (ropes.get(0).isVisible()) {
				for (StageSprite c : cogs) {
					c.setRotation(mainHandle.getRotation() * c.getRotationStep());
				}
			}

		}
		super.onEnterFrame();
	}

	private void checkIsGameEnd() {
		// Slot i must be visible and bound to runeItems.get(i); for example, rune2Item in slot 1
		// stops the check, and the doors stay shut.
		for (int i = 0; i < runesPlaces.size(); i++) {
			if (!runesPlaces.get(i).isVisible())
				return;

			if (runesPlaces.get(i).getBindSprite() == null)
				return;

			if (!runesPlaces.get(i).getBindSprite().equals(runeItems.get(i)))
				return;
		}

		// On success the slot images and the signs overlay are hidden before the doors open.
		for (StageSprite s : runesPlaces)
			s.hide();

		doorWithSigns.hide();
		openDoors();
	}

	private void checkLeftPanelCodeCorrect() {

		// The active combination is the first unlit success light; if all three are lit, the index
		// stays 0.
		int curCombIndex = 0;

		for (int i = 0; i < leftPanelSuccessLights.size(); i++) {
			if (!leftPanelSuccessLights.get(i).isVisible()) {
				curCombIndex = i;
				break;
			}
		}

		int rightLightsCount = 0;
		Integer[] comb = combinations.get(curCombIndex);

		// Score: each lit light in the combination adds 1 and each lit light outside it takes 1
		// away. So the score equals comb.length only when exactly the combination is lit. For
		// example, for {0, 3, 6}, lighting 0, 3, 6 and 1 gives 2, not 3.
		for (int i = 0; i < leftPanelLights.size(); i++) {

			if (leftPanelLights.get(i).isVisible()) {
				boolean isWrongLight = true;

				for (int l = 0; l < comb.length; l++) {
					if (comb[l] == i) {
						isWrongLight = false;
						rightLightsCount++;
					}
				}

				if (isWrongLight)
					rightLightsCount--;
			}
		}

		ShowLog.show("RESULT = " + rightLightsCount);

		if (comb.length == rightLightsCount) {
			leftPanelSuccessLights.get(curCombIndex).show();
			leftPanelSuccessLights.get(curCombIndex).setVisible(true);

			// Solving the last combination opens the hole and exposes its rune.
			if (curCombIndex == leftPanelSuccessLights.size() - 1) {
				holeClosed.setVisible(false);
			}
		}

	}

	private void checkIsCodeCorrect() {
		// Tile indexes 8, 4 and 7 together solve the panel; hiding the digits and the panel
		// exposes the items, and the selected flag switches onAreaTouched to item pickup.
		if (codeNum1.getCurrentTileIndex() == 8
				&& codeNum2.getCurrentTileIndex() == 4
				&& codeNum3.getCurrentTileIndex() == 7) {

			codeNum1.hide();
			codeNum2.hide();
			codeNum3.hide();
			codePanel.hide();
			codePanel.setSelected(true);
		}

	}

}
