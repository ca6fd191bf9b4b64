/*
 * Runs a room made of a main view and six puzzle zones, each drawn in its own zone container:
 * turning discs, three digit wheels, a diamond of lights, a zigzag handle, a star chart with two
 * sliding rails and a color mixer. initRoom builds every sprite and hidden button, sorts them into
 * per-puzzle lists by their object-data tag, and attaches each to its container. Touch-down on
 * areas goes through onAreaTouched, drags and releases through onSceneTouchEvent, and onEnterFrame
 * checks the discs every frame. Each puzzle marks itself solved by setting the selected flag on
 * its panel or first digit wheel. Those flags are only rewarded when showZone returns to the main
 * view, which lights a lamp and slides a door per new solve; after five such solves, a tap on
 * either door opens the exit, and the star chart counts toward none of this.
 */
package com.lorvetia.doorsxl.scenes.stages;

import android.graphics.PointF;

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
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Puzzle state lives in two layers: the selected flag on each panel sprite (or codeNum1) says a
 * puzzle is solved, and the is...Complete fields say the main view has already rewarded it.
 */
public class Stage4 extends TopRoom {

	/**
	 * Each zone constant indexes zoneContainers and is the zone value given to the sprites and
	 * buttons that belong to it; ZONE_MAIN comes from the base class.
	 */
	private int ZONE_CIRCLES = 1;
	private int ZONE_CODE = 2;
	private int ZONE_ROMB = 3;
	private int ZONE_ZIGZAG = 4;
	private int ZONE_ZODIAC = 5;
	private int ZONE_COLORS = 6;

	/**
	 * Tags set with setObjData; initRoom compares each entity's object data against them to fill
	 * the lamp, disc, color, diamond-light and letter-mark lists, so a sprite added without the
	 * right tag is left out of its puzzle.
	 */
	private String MAIN_SUCCESS_LIGHT = "mainSuccessLightsId";
	private String CIRCLES_ID = "circlesId";
	private String START_COLOR_ID = "startColorId";
	private String RESULT_COLOR_ID = "resultColorId";
	private String ROMB_LIGHT_ID = "rombLightId";
	private String CIRCLE_HOLDER_ID = "circleHolderId";
	private String XYZ_ID = "xyzId";

	/**
	 * Target sums for three pairs of color picks in a row. The start strips are worth 1, 1, 3, 3,
	 * 7 and 7, so every pair sums to an even number: 8 is a 1 with a 7, 10 is a 3 with a 7, and 4
	 * is a 1 with a 3.
	 */
	private int colorMixCode[] = new int[] { 8, 10, 4 };

	private UnseenButton showCodeMech;
	private UnseenButton showColorMech;
	private UnseenButton showDiscMech;
	private UnseenButton showHandleMech;
	private UnseenButton showStarsMech;
	private UnseenButton showLightsMech;

	/**
	 * Release areas on the star chart; each reveals its star image only when the rails cross
	 * inside a matching window, which onSceneTouchEvent checks on touch-up.
	 */
	private UnseenButton showD8;
	private UnseenButton showF10;
	private UnseenButton showJ5;

	private StageSprite zzPanel;
	private StageSprite zzHandle;

	/**
	 * Each color button's value is an index into startColors, so the buttons' values 0 to 5 must
	 * follow the order the start strips are added in initRoom.
	 */
	private ArrayList<UnseenButton> colorButtons;
	private UnseenButton useColorRed1;
	private UnseenButton useColorRed2;
	private UnseenButton useColorGreen1;
	private UnseenButton useColorGreen2;
	private UnseenButton useColorBlue1;
	private UnseenButton useColorBlue2;

	/**
	 * colorMixIndex counts correct pairs in a row, colorUsedCounter counts picks since the strips
	 * were last refilled, and colorUsedMixedCounter is the running sum of the current pair, odd
	 * after one pick and even after two.
	 */
	private int colorMixIndex = 0;
	private int colorUsedCounter = 0;
	private int colorUsedMixedCounter = 0;

	private UnseenButton handleFinishPlace;

	/**
	 * Tiled digit wheels; codeNum1's selected flag also serves as the solved flag of the code
	 * puzzle.
	 */
	private StageObject codeNum1;
	private StageObject codeNum2;
	private StageObject codeNum3;

	private UnseenButton setCodeNum1;
	private UnseenButton setCodeNum2;
	private UnseenButton setCodeNum3;

	private StageSprite codePanel;
	private StageSprite circlesPanel;
	private StageSprite colorsPanel;
	private StageSprite rombPanel;
	private StageSprite zodiacPanel;

	private StageSprite zodiacRailHor;
	private StageSprite zodiacRailVer;
	private StageSprite zodiacGreen1;
	private StageSprite zodiacGreen2;
	private StageSprite zodiacGreen3;
	private StageSprite monitor;
	private StageSprite starsD8;
	private StageSprite starsF10;
	private StageSprite starsJ5;

	private StageSprite leftStageDoor;
	private StageSprite rightStageDoor;

	/**
	 * circles and circleHolders are paired by index: disc i counts as placed when its bind button
	 * overlaps holder i.
	 */
	private ArrayList<StageSprite> circles;
	private ArrayList<UnseenButton> circleHolders;
	private int circleRotateCount = 0;

	/**
	 * List order sets match priority in showResultColor, which takes the first strip whose value
	 * or half-value equals the current sum.
	 */
	private ArrayList<StageSprite> resultColorsMix;
	private ArrayList<StageSprite> startColors;

	/**
	 * Entry i is the spot the zigzag handle moves to on its i-th correct drag.
	 */
	private ArrayList<PointF> zzHandleMovePath;

	private ArrayList<StageSprite> xyzMarks;

	/**
	 * Four main-view lamps, lit one per rewarded puzzle from the first hidden one onward.
	 */
	private ArrayList<StageSprite> stageSuccessLights;

	private StageSprite circleRedLight;
	private StageSprite circleGreenLight;

	/**
	 * Diamond lights, each worth its sprite value when lit.
	 */
	private ArrayList<StageSprite> rombLights;

	/**
	 * Each is set once by showZone when the main view first finds the matching puzzle solved, so
	 * its lamp, door slide and sound happen only once; isAllTasksComplete enables the final door
	 * tap.
	 */
	private boolean isHandleComplete = false;
	private boolean isColorComplete = false;
	private boolean isCodeComplete = false;
	private boolean isCircleComplete = false;
	private boolean isRombComplete = false;
	private boolean isAllTasksComplete = false;

	/**
	 * Sum of the values of the diamond lights currently lit: lighting one adds its value and
	 * unlighting it subtracts the same amount.
	 */
	private int rombClickedData = 0;

	public Stage4(GameScene mainScene, StageEntity StageEntity) {
		super(mainScene, StageEntity);
	}

	@Override
	protected void initRoom() {

		initSides(331, 114, 207, 313);

		// Points pass through StagePosition.applyH and applyV to match the scaled screen. Traced
		// against the handle's letters D R U R D R U, the moves run down to (205,349), right to
		// (307,349), up to (307,34), right to (420,34), down to (420,344), right to (527,344) and
		// up to (527,32), in unscaled units.
		zzHandleMovePath = new ArrayList<PointF>() {
			{
				add(new PointF(StagePosition.applyH(205), StagePosition.applyV(349)));
				add(new PointF(StagePosition.applyH(307), StagePosition.applyV(349)));
				add(new PointF(StagePosition.applyH(307), StagePosition.applyV(34)));
				add(new PointF(StagePosition.applyH(420), StagePosition.applyV(34)));
				add(new PointF(StagePosition.applyH(420), StagePosition.applyV(344)));
				add(new PointF(StagePosition.applyH(527), StagePosition.applyV(344)));
				add(new PointF(StagePosition.applyH(527), StagePosition.applyV(32)));
			}
		};

		// The room opens on the main view.
		currentViewIndex = ZONE_MAIN;

		// A shared region is used as is by the first sprite and handed to the others through
		// deepCopy, so each sprite holds its own region object.
		final TextureRegion mSuccessLightTexture = getSkin(
				"stage4/main/light.png", 32, 32);
		final TextureRegion circleTexture = getSkin(
				"stage4/circles/circle.png", 256, 256);
		final TextureRegion rombLightTexture = getSkin(
				"stage4/romb/light.png", 64, 64);
		final TiledTextureRegion codeNumTexture = getTiledSkin(
				"stage4/code/numbers.png", 512, 256, 5, 2);

		final TextureRegion zodiacGreenLight = getSkin(
				"stage4/zodiac/light.png", 64, 64);

		final TextureRegion xTexture = getSkin("stage4/xtexture.png", 64, 128);
		final TextureRegion yTexture = getSkin("stage4/ytexture.png", 64, 128);
		final TextureRegion zTexture = getSkin("stage4/ztexture.png", 64, 128);

		// Add order matters: the tag loop below appends to the puzzle lists in this order, which
		// fixes the lamp lighting order, the disc indexes, the start-strip indexes and the
		// result-strip priority.
		stageEntities = new ArrayList<IEntity>() {
			{
				// Letter marks tagged XYZ_ID start hidden in every zone and appear only while the
				// ocular glass is selected.
				add(new StageSprite(385, 109, 54, 78, yTexture, ZONE_MAIN,
						getDepth()).setObjData(XYZ_ID).setStartVisible(false));

				// Four lamps, lit in the order listed: top left, top right, bottom right, bottom
				// left.
				add(new StageSprite(402, 201, 30, 28, mSuccessLightTexture,
						ZONE_MAIN, getDepth()).setObjData(MAIN_SUCCESS_LIGHT)
						.setStartVisible(false));

				add(new StageSprite(439, 201, 30, 28, mSuccessLightTexture
						.deepCopy(), ZONE_MAIN, getDepth()).setObjData(
						MAIN_SUCCESS_LIGHT).setStartVisible(false));

				add(new StageSprite(439, 237, 30, 28, mSuccessLightTexture
						.deepCopy(), ZONE_MAIN, getDepth()).setObjData(
						MAIN_SUCCESS_LIGHT).setStartVisible(false));

				add(new StageSprite(402, 237, 30, 28, mSuccessLightTexture
						.deepCopy(), ZONE_MAIN, getDepth()).setObjData(
						MAIN_SUCCESS_LIGHT).setStartVisible(false));

				// Door halves; showZone slides the left one right and the right one left as
				// puzzles are rewarded, then the final tap moves both to their open spots.
				add(leftStageDoor = new StageSprite(168, 109, 120, 324,
						getSkin("stage4/main/left.png", 128, 512), ZONE_MAIN,
						getDepth()));

				add(rightStageDoor = new StageSprite(683, 109, 120, 324,
						getSkin("stage4/main/right.png", 128, 512), ZONE_MAIN,
						getDepth()));

				add(circlesPanel = new StageSprite(70, 0, 730, 480, getSkin(
						"stage4/circles/circles.jpg", 1024, 512),
						ZONE_CIRCLES, getDepth()));

				// Four discs that turn by their value, 30 degrees, per tap, so twelve taps make a
				// full turn; start rotations of 270, none, 90 and 180 set them at different
				// angles.
				add(new StageSprite(289, 83, 142, 142, circleTexture,
						ZONE_CIRCLES, getDepth()).setObjData(CIRCLES_ID)
						.setRotationStep(1).setStartRotation(270)
						.setValue(30));

				add(new StageSprite(451, 83, 142, 142, circleTexture
						.deepCopy(), ZONE_CIRCLES, getDepth())
						.setObjData(CIRCLES_ID).setRotationStep(1)
						.setValue(30));

				add(new StageSprite(452, 252, 142, 142, circleTexture
						.deepCopy(), ZONE_CIRCLES, getDepth())
						.setObjData(CIRCLES_ID).setRotationStep(1)
						.setStartRotation(90).setValue(30));

				add(new StageSprite(289, 245, 142, 142, circleTexture
						.deepCopy(), ZONE_CIRCLES, getDepth())
						.setObjData(CIRCLES_ID).setRotationStep(1)
						.setStartRotation(180).setValue(30));

				// Red and green lights share one spot; while the discs are unsolved onEnterFrame
				// shows exactly one of them.
				add(circleRedLight = new StageSprite(396, 193, 89, 89,
						getSkin("stage4/circles/red_light.png", 128, 128),
						ZONE_CIRCLES, getDepth()).setStartVisible(false));

				add(circleGreenLight = new StageSprite(396, 193, 89, 89,
						getSkin("stage4/circles/light.png", 128, 128),
						ZONE_CIRCLES, getDepth()).setStartVisible(false));

				add(new StageSprite(215, 174, 54, 78, xTexture, ZONE_CIRCLES,
						getDepth()).setObjData(XYZ_ID).setStartVisible(false));
				add(new StageSprite(619, 187, 54, 78, xTexture, ZONE_CIRCLES,
						getDepth()).setObjData(XYZ_ID).setStartVisible(false));
				add(new StageSprite(391, -2, 54, 78, yTexture, ZONE_CIRCLES,
						getDepth()).setObjData(XYZ_ID).setStartRotation(90).setStartVisible(false));

				add(codePanel = new StageSprite(70, 0, 730, 480, getSkin(
						"stage4/code/code.jpg", 1024, 512), ZONE_CODE,
						getDepth()));

				// Digit wheels start on tile 0 of a 5 by 2 tiled region; taps on the code buttons
				// step them one tile at a time.
				add(codeNum1 = new StageObject(291, 141, 84, 96, codeNumTexture, 0,
						ZONE_CODE, getDepth()));

				add(codeNum2 = new StageObject(401, 141, 84, 96, codeNumTexture
						.deepCopy(), 0, ZONE_CODE, getDepth()));

				add(codeNum3 = new StageObject(516, 141, 84, 96, codeNumTexture
						.deepCopy(), 0, ZONE_CODE, getDepth()));

				add(colorsPanel = new StageSprite(70, 0, 730, 480, getSkin(
						"stage4/colors/colors.jpg", 1024, 512), ZONE_COLORS,
						getDepth()));

				add(new StageSprite(241, 164, 54, 78, xTexture, ZONE_COLORS,
						getDepth()).setStartVisible(false).setObjData(XYZ_ID));
				add(new StageSprite(373, 114, 54, 78, yTexture, ZONE_COLORS,
						getDepth()).setStartVisible(false).setObjData(XYZ_ID));
				add(new StageSprite(581, 164, 54, 78, yTexture, ZONE_COLORS,
						getDepth()).setStartVisible(false).setObjData(XYZ_ID));

				// Start strips worth 1, 3 and 7, two of each, in the order that gives startColors
				// indexes 0 to 5 for the color buttons' values.
				add(new StageSprite(168, 67, 49, 166, getSkin(
						"stage4/colors/red.jpg", 64, 256), ZONE_COLORS,
						getDepth()).setObjData(START_COLOR_ID).setValue(1));
				add(new StageSprite(243, 67, 49, 166, getSkin(
						"stage4/colors/red.jpg", 64, 256), ZONE_COLORS,
						getDepth()).setObjData(START_COLOR_ID).setValue(1));
				add(new StageSprite(374, 67, 49, 166, getSkin(
						"stage4/colors/green.jpg", 64, 256), ZONE_COLORS,
						getDepth()).setObjData(START_COLOR_ID).setValue(3));
				add(new StageSprite(449, 67, 49, 166, getSkin(
						"stage4/colors/green.jpg", 64, 256), ZONE_COLORS,
						getDepth()).setObjData(START_COLOR_ID).setValue(3));
				add(new StageSprite(580, 67, 49, 166, getSkin(
						"stage4/colors/blue.jpg", 64, 256), ZONE_COLORS,
						getDepth()).setObjData(START_COLOR_ID).setValue(7));
				add(new StageSprite(656, 67, 49, 166, getSkin(
						"stage4/colors/blue.jpg", 64, 256), ZONE_COLORS,
						getDepth()).setObjData(START_COLOR_ID).setValue(7));

				// Result strips share one rect and are worth 6, 2, 14, 4, 10 and 8. A single pick
				// matches by half-value (1 gives the strip worth 2, 3 the one worth 6, 7 the one
				// worth 14) and a pair by full value (1 plus 7 gives 8).
				add(new StageSprite(351, 334, 171, 49, getSkin(
						"stage4/colors/green_hor.jpg", 256, 64), ZONE_COLORS,
						getDepth()).setObjData(RESULT_COLOR_ID)
						.setStartVisible(false).setValue(6));

				add(new StageSprite(351, 334, 171, 49, getSkin(
						"stage4/colors/red_hor.jpg", 256, 64), ZONE_COLORS,
						getDepth()).setObjData(RESULT_COLOR_ID)
						.setStartVisible(false).setValue(2));

				add(new StageSprite(351, 334, 171, 49, getSkin(
						"stage4/colors/blue_hor.jpg", 256, 64), ZONE_COLORS,
						getDepth()).setObjData(RESULT_COLOR_ID)
						.setStartVisible(false).setValue(14));

				add(new StageSprite(351, 334, 171, 49, getSkin(
						"stage4/colors/ffff00.jpg", 256, 64), ZONE_COLORS,
						getDepth()).setObjData(RESULT_COLOR_ID)
						.setStartVisible(false).setValue(4));

				add(new StageSprite(351, 334, 171, 49, getSkin(
						"stage4/colors/ooffff.jpg", 256, 64), ZONE_COLORS,
						getDepth()).setObjData(RESULT_COLOR_ID)
						.setStartVisible(false).setValue(10));

				add(new StageSprite(351, 334, 171, 49, getSkin(
						"stage4/colors/ff00ff.jpg", 256, 64), ZONE_COLORS,
						getDepth()).setObjData(RESULT_COLOR_ID)
						.setStartVisible(false).setValue(8));

				// Its value 17 is the sum the lit lights must reach. Seventeen lights are worth 1
				// and eight are worth 99, and the sum only holds lit values, so it is 17 exactly
				// when every 1-light is on and every 99-light is off.
				add(rombPanel = new StageSprite(70, 0, 730, 480, getSkin(
						"stage4/romb/romb.jpg", 1024, 512), ZONE_ROMB,
						getDepth()).setValue(17));

				add(new StageSprite(302, 76, 54, 78, zTexture, ZONE_ROMB,
						getDepth()).setStartVisible(false).setObjData(XYZ_ID));
				add(new StageSprite(248, 151, 54, 78, yTexture, ZONE_ROMB,
						getDepth()).setStartVisible(false).setObjData(XYZ_ID));
				add(new StageSprite(306, 334, 54, 78, zTexture, ZONE_ROMB,
						getDepth()).setStartVisible(false).setObjData(XYZ_ID));
				add(new StageSprite(523, 319, 54, 78, xTexture, ZONE_ROMB,
						getDepth()).setStartVisible(false).setObjData(XYZ_ID));
				add(new StageSprite(577, 256, 54, 78, xTexture, ZONE_ROMB,
						getDepth()).setStartVisible(false).setObjData(XYZ_ID));
				add(new StageSprite(469, 40, 54, 78, xTexture, ZONE_ROMB,
						getDepth()).setStartVisible(false).setObjData(XYZ_ID));

				// Worth 99: lighting this one pushes the sum past 17 until it is turned off again.
				add(new StageSprite(411, 42, 50, 50, rombLightTexture,
						ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(99));

				add(new StageSprite(353, 100, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(411, 100, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(99));

				add(new StageSprite(469, 100, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(99));

				add(new StageSprite(295, 159, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(353, 159, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(411, 159, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(469, 159, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(527, 159, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(237, 218, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(99));

				add(new StageSprite(295, 218, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(99));

				add(new StageSprite(353, 218, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(411, 218, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(469, 218, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(527, 218, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(99));

				add(new StageSprite(586, 218, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(295, 277, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(353, 277, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(411, 277, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(469, 277, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(527, 277, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(353, 336, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(411, 336, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(99));

				add(new StageSprite(469, 336, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(1));

				add(new StageSprite(411, 394, 50, 50, rombLightTexture
						.deepCopy(), ZONE_ROMB, getDepth()).setObjData(ROMB_LIGHT_ID)
						.setValue(99));

				// Its selected flag marks the zigzag as solved, which also stops any further
				// handle drags.
				add(zzPanel = new StageSprite(70, 0, 730, 480, getSkin(
						"stage4/zigzag/zigzag.jpg", 1024, 512), ZONE_ZIGZAG,
						getDepth()));

				add(new StageSprite(295, 205, 54, 78, zTexture, ZONE_ZIGZAG,
						getDepth()).setStartVisible(false).setObjData(XYZ_ID));

				add(new StageSprite(403, 205, 54, 78, zTexture, ZONE_ZIGZAG,
						getDepth()).setStartVisible(false).setObjData(XYZ_ID));

				add(new StageSprite(511, 205, 54, 78, zTexture, ZONE_ZIGZAG,
						getDepth()).setStartVisible(false).setObjData(XYZ_ID));

				// obj data holds the required move directions in order
				add(zzHandle = new StageSprite(205, 35, 96, 80, getSkin(
						"stage4/zigzag/handle.png", 128, 128), ZONE_ZIGZAG,
						getDepth()).setObjData("DRURDRU").setValue(0));

				// Background of the star chart zone; its sprites reveal star images but set no
				// solved flag.
				add(zodiacPanel = new StageSprite(70, 0, 730, 480, getSkin(
						"stage4/zodiac/zodiac.jpg", 1024, 512), ZONE_ZODIAC,
						getDepth()));

				add(new StageSprite(207, 214, 20, 28, zTexture, ZONE_ZODIAC,
						getDepth()).setStartVisible(false).setObjData(XYZ_ID));

				add(new StageSprite(402, 176, 54, 78, zTexture, ZONE_ZODIAC,
						getDepth()).setStartVisible(false).setObjData(XYZ_ID));

				add(new StageSprite(634, 213, 20, 28, zTexture, ZONE_ZODIAC,
						getDepth()).setStartVisible(false).setObjData(XYZ_ID));

				// The horizontal rail is dragged only up and down and the vertical one only
				// sideways; where they cross decides which star image a release can reveal.
				add(zodiacRailHor = new StageSprite(187, 27, 480, 49, getSkin(
						"stage4/zodiac/rails.png", 512, 64), ZONE_ZODIAC,
						getDepth()));

				add(zodiacRailVer = new StageSprite(225, -4, 49, 440, getSkin(
						"stage4/zodiac/rails_ver.png", 64, 512), ZONE_ZODIAC,
						getDepth()));

				add(zodiacGreen1 = new StageSprite(348, 427, 49, 49,
						zodiacGreenLight, ZONE_ZODIAC,
						getDepth()).setStartVisible(false));

				add(zodiacGreen2 = new StageSprite(402, 427, 49, 49,
						zodiacGreenLight.deepCopy(), ZONE_ZODIAC,
						getDepth()).setStartVisible(false));

				add(zodiacGreen3 = new StageSprite(454, 427, 49, 49,
						zodiacGreenLight.deepCopy(), ZONE_ZODIAC,
						getDepth()).setStartVisible(false));

				// The monitor starts below the view at y 490; showStars slides it up to 34 and a
				// tap on it slides it back down.
				add(monitor = new StageSprite(198, 490, 459, 459, getSkin(
						"stage4/zodiac/monitor.jpg", 512, 512), ZONE_ZODIAC,
						getDepth()));

				// Star images stay hidden until the monitor has risen for them.
				add(starsD8 = new StageSprite(304, 85, 234, 346, getSkin(
						"stage4/zodiac/stars_d.png", 256, 512), ZONE_ZODIAC,
						getDepth()).setStartVisible(false));

				add(starsF10 = new StageSprite(278, 167, 290, 184, getSkin(
						"stage4/zodiac/stars_f.png", 512, 256), ZONE_ZODIAC,
						getDepth()).setStartVisible(false));

				add(starsJ5 = new StageSprite(322, 93, 234, 346, getSkin(
						"stage4/zodiac/stars_j.png", 256, 512), ZONE_ZODIAC,
						getDepth()).setStartVisible(false));

			}
		};

		// One container per zone listed here; entities are attached to the container matching
		// their zone index.
		initZoneContainers(new int[] { ZONE_MAIN, ZONE_CIRCLES, ZONE_CODE,
				ZONE_ROMB, ZONE_ZIGZAG, ZONE_ZODIAC, ZONE_COLORS });

		// Hidden hit areas: the six main-view ones open the puzzle zones and the rest drive single
		// puzzles.
		buttons = new ArrayList<UnseenButton>() {
			{
				add(showCodeMech = new UnseenButton(410, 48, 55, 55, ZONE_MAIN,
						getDepth()));

				add(showColorMech = new UnseenButton(343, 356, 76, 54,
						ZONE_MAIN, getDepth()));

				add(showDiscMech = new UnseenButton(241, 24, 74, 74, ZONE_MAIN,
						getDepth()));

				add(showHandleMech = new UnseenButton(73, 143, 54, 54,
						ZONE_MAIN, getDepth()));

				add(showLightsMech = new UnseenButton(558, 27, 70, 70,
						ZONE_MAIN, getDepth()));

				add(showStarsMech = new UnseenButton(541, 353, 56, 63,
						ZONE_MAIN, getDepth()));

				add(setCodeNum1 = new UnseenButton(292, 303, 68, 85, ZONE_CODE,
						getDepth()));
				add(setCodeNum2 = new UnseenButton(408, 301, 71, 87, ZONE_CODE,
						getDepth()));
				add(setCodeNum3 = new UnseenButton(520, 301, 74, 87, ZONE_CODE,
						getDepth()));

				// Values 0 to 5 index startColors, pairing each button with the strip above it.
				add(useColorRed1 = new UnseenButton(165, 247, 55,
						56, ZONE_COLORS, getDepth()).setValue(0));
				add(useColorRed2 = new UnseenButton(238, 247, 55,
						56, ZONE_COLORS, getDepth()).setValue(1));
				add(useColorGreen1 = new UnseenButton(373, 247, 55,
						56, ZONE_COLORS, getDepth()).setValue(2));
				add(useColorGreen2 = new UnseenButton(446, 247, 55,
						56, ZONE_COLORS, getDepth()).setValue(3));
				add(useColorBlue1 = new UnseenButton(580, 247, 55, 56,
						ZONE_COLORS, getDepth()).setValue(4));
				add(useColorBlue2 = new UnseenButton(653, 247, 55, 56,
						ZONE_COLORS, getDepth()).setValue(5));

				// Star-chart targets named after the star images they reveal.
				add(showD8 = new UnseenButton(470, 132, 50, 50, ZONE_ZODIAC,
						getDepth()));

				add(showF10 = new UnseenButton(542, 203, 50, 50, ZONE_ZODIAC,
						getDepth()));

				add(showJ5 = new UnseenButton(365, 344, 50, 50, ZONE_ZODIAC,
						getDepth()));

				add(handleFinishPlace = new UnseenButton(574, 10, 41, 37,
						ZONE_ZIGZAG, getDepth()));

			}
		};

		colorButtons = new ArrayList<UnseenButton>() {
			{
				add(useColorRed1);
				add(useColorRed2);
				add(useColorGreen1);
				add(useColorGreen2);
				add(useColorBlue1);
				add(useColorBlue2);
			}
		};

		// Targets for the discs' bind buttons, one per disc in the same order; they are attached
		// straight to the circles container and used only for overlap checks.
		circleHolders = new ArrayList<UnseenButton>() {
			{
				add(new UnseenButton(350, 213, 21, 21, getDepth()));
				add(new UnseenButton(442, 143, 21, 21, getDepth()));
				add(new UnseenButton(512, 241, 21, 21, getDepth()));
				add(new UnseenButton(280, 306, 21, 21, getDepth()));
			}
		};

		for (int i = 0; i < circleHolders.size(); i++) {
			zoneContainers[ZONE_CIRCLES].attachChild(circleHolders.get(i));
		}

		stageSuccessLights = new ArrayList<StageSprite>();
		circles = new ArrayList<StageSprite>();
		rombLights = new ArrayList<StageSprite>();
		startColors = new ArrayList<StageSprite>();
		resultColorsMix = new ArrayList<StageSprite>();
		xyzMarks = new ArrayList<StageSprite>();

		// For each entity, checks its tag to add it to the right puzzle list, attaches it to its
		// zone container (or to the room itself for main-view and zone -1 entities) and registers
		// it as a touch area.
		for (IEntity entity : stageEntities) {
			IZoneObject obj = (IZoneObject) entity;

			if (obj.getObjData().equals(XYZ_ID)) {
				xyzMarks.add((StageSprite)obj);
			}

			if (obj.getObjData().equals(MAIN_SUCCESS_LIGHT)) {
				stageSuccessLights.add((StageSprite)obj);
			}

			// Each disc gets a small bind button near its top edge; attached as a child, it turns
			// with the disc, so its overlap with the matching holder follows the disc's angle.
			if (obj.getObjData().equals(CIRCLES_ID)) {
				StageSprite circle = (StageSprite) obj;
				UnseenButton bindButton = new UnseenButton(65, 1, 11, 14,
						circle.getZIndex());
				circle.attachChild(bindButton);
				circle.setBindButton(bindButton);
				circles.add(circle);
			}

			// Diamond lights start hidden, so rombClickedData, which starts at 0, equals the sum
			// of lit values from the start.
			if (obj.getObjData().equals(ROMB_LIGHT_ID)) {
				StageSprite light = (StageSprite) obj;
				light.hide();
				rombLights.add(light);
			}

			if (obj.getObjData().equals(START_COLOR_ID)) {
				startColors.add((StageSprite) obj);
			}

			if (obj.getObjData().equals(RESULT_COLOR_ID)) {
				resultColorsMix.add((StageSprite) obj);
			}

			if ((obj.getZoneIndex() != ZONE_MAIN)
					&& (obj.getZoneIndex() != -1)) {
				zoneContainers[obj.getZoneIndex()].attachChild(entity);
			} else {
				this.attachChild(entity);
			}
			this.registerTouchArea((Scene.ITouchArea) obj);
		}

		initOcular();

		// Seven hint images, one per hint the base class can show.
		hintViews = new ArrayList<StageSprite>() {
			{
				add(new StageSprite(37, 37, 456, 302, getSkin(
						"stage4/hints/hint_1.jpg", 512, 512), getDepth()));

				add(new StageSprite(37, 37, 456, 302, getSkin(
						"stage4/hints/hint_2.jpg", 512, 512), getDepth()));

				add(new StageSprite(37, 37, 456, 302, getSkin(
						"stage4/hints/hint_3.jpg", 512, 512), getDepth()));

				add(new StageSprite(37, 37, 456, 302, getSkin(
						"stage4/hints/hint_4.jpg", 512, 512), getDepth()));

				add(new StageSprite(37, 37, 456, 302, getSkin(
						"stage4/hints/hint_5.jpg", 512, 512), getDepth()));

				add(new StageSprite(37, 37, 456, 302, getSkin(
						"stage4/hints/hint_6.jpg", 512, 512), getDepth()));

				add(new StageSprite(37, 37, 456, 302, getSkin(
						"stage4/hints/hint_7.jpg", 512, 512), getDepth()));

			}
		};

		// The base setup runs last, after stageEntities, buttons and hintViews are filled.
		super.initRoom();
	}

	/**
	 * Shows or hides every letter mark in every zone at once, following the ocular glass's
	 * selected state, then lets the base class react.
	 */
	@Override
	protected void onOcularViewChanged() {
		if (ocular_glass.isSelected()) {
			for (StageSprite mark : xyzMarks) {
				mark.show();
			}
		} else {
			for (StageSprite mark : xyzMarks) {
				mark.hide();
			}
		}
		super.onOcularViewChanged();
	}

	/**
	 * Handles touch-down on registered areas. Checks run in a fixed order so overlays come first:
	 * while loading or locked the touch is swallowed, then the exit dialog, hints, item preview
	 * and inventory get it before any puzzle does. Only after that is the current zone asked;
	 * other event types and unclaimed touches go to the base class.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {

		if (!isLoaded()) {
			return true;
		}

		if (isScreenLocked()) {
			return true;
		}

		if (pSceneTouchEvent.isActionDown()) {

			// While the exit dialog is up, only the inventory handles touches, and its answer is
			// returned.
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

			// An inventory item that claims the touch stops it here.
			if (mainScene.getInventory().processItemClick(pTouchArea)) {
				return true;
			}

			// Areas that are not zone objects are not claimed, so the event is reported unhandled.
			if (!(pTouchArea instanceof IZoneObject)) {
				return false;
			}

			// The ocular toggles its glass on and off; onOcularViewChanged then shows or hides the
			// letter marks to match.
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

				// The door tap only works once all five puzzles are rewarded and before the level
				// is marked done; it does not return, so the zone-button checks below still run.
				if ((isAllTasksComplete) && (!isLevelComplete())) {
					if ((leftStageDoor.equals(pTouchArea))
							|| (rightStageDoor.equals(pTouchArea))) {
						openDoors();

						leftStageDoor
								.registerEntityModifier(new MoveXModifier(1,
										leftStageDoor.getX(),
										StagePosition.applyH(221)));
						rightStageDoor.registerEntityModifier(new MoveXModifier(
								1, rightStageDoor.getX(), StagePosition.applyH(531)));
					}
				}

				// Each main-view button switches to one puzzle zone; the puzzle checks below only
				// run while that zone is current.
				if (showColorMech.equals(pTouchArea)) {
					showZone(ZONE_COLORS);
					return true;
				}

				if (showDiscMech.equals(pTouchArea)) {
					showZone(ZONE_CIRCLES);
					return true;
				}

				if (showHandleMech.equals(pTouchArea)) {
					showZone(ZONE_ZIGZAG);
					return true;
				}

				if (showStarsMech.equals(pTouchArea)) {
					showZone(ZONE_ZODIAC);
					return true;
				}

				if (showCodeMech.equals(pTouchArea)) {
					showZone(ZONE_CODE);
					return true;
				}

				if (showLightsMech.equals(pTouchArea)) {
					showZone(ZONE_ROMB);
					return true;
				}

			}

			// Each tap steps one digit wheel and rechecks the whole code; the wheels keep stepping
			// after the code is solved, but checkCodeCorrection then changes nothing.
			if (isCurrentZone(ZONE_CODE)) {
				if (setCodeNum1.equals(pTouchArea)) {
					codeNum1.nextTile();
					checkCodeCorrection();
					return true;
				}

				if (setCodeNum2.equals(pTouchArea)) {
					codeNum2.nextTile();
					checkCodeCorrection();
					return true;
				}

				if (setCodeNum3.equals(pTouchArea)) {
					codeNum3.nextTile();
					checkCodeCorrection();
					return true;
				}

			}

			if (isCurrentZone(ZONE_ROMB)) {

				// Once the diamond is solved its lights no longer toggle.
				if (!rombPanel.isSelected()) {

					for (StageSprite obj : rombLights) {
						if (obj.equals(pTouchArea)) {
							// The light's value goes in with a sign: plus when it lights, minus
							// when it goes out, so the running sum always matches the lit set.
							if (obj.isVisible() == false) {
								obj.show();
								checkRombLights(obj.getValue());
							} else {
								obj.hide();
								checkRombLights(obj.getValue() * -1);
							}
							SoundsEnum.playClick();
							return true;
						}

					}

				}

			}

			if (isCurrentZone(ZONE_CIRCLES)) {

				if (!circlesPanel.isSelected()) {

					// A tap on the first disc turns it forward by 30 and the other three back by
					// 30, while a tap on any other disc turns only that disc; so taps on discs two
					// to four never move the first one.
					if (circles.get(0).equals(pTouchArea)) {
						circles.get(0).setRotation(
								circles.get(0).getRotation()
										+ circles.get(0).getValue());
						circles.get(1).setRotation(
								circles.get(1).getRotation()
										- circles.get(1).getValue());
						circles.get(2).setRotation(
								circles.get(2).getRotation()
										- circles.get(2).getValue());
						circles.get(3).setRotation(
								circles.get(3).getRotation()
										- circles.get(3).getValue());

						SoundsEnum.playClick();
						return true;
					}

					if (circles.get(1).equals(pTouchArea)) {
						circles.get(1).setRotation(
								circles.get(1).getRotation()
										+ circles.get(1).getValue());
						SoundsEnum.playClick();
						return true;
					}

					if (circles.get(2).equals(pTouchArea)) {
						circles.get(2).setRotation(
								circles.get(2).getRotation()
										+ circles.get(2).getValue());
						SoundsEnum.playClick();
						return true;
					}

					if (circles.get(3).equals(pTouchArea)) {
						circles.get(3).setRotation(
								circles.get(3).getRotation()
										+ circles.get(3).getValue());
						SoundsEnum.playClick();
						return true;
					}

				}

			}

			if (isCurrentZone(ZONE_COLORS)) {

				for (UnseenButton button : colorButtons) {
					if (button.equals(pTouchArea)) {

						// A button only acts while its start strip still shows: the strip is
						// hidden and its value, 1, 3 or 7, goes into the mix. A tap on a used
						// strip's button is still consumed but changes nothing.
						if (startColors.get(button.getValue()).isVisible()) {
							startColors.get(button.getValue()).hide();
							showResultColor(startColors.get(button.getValue())
									.getValue());

							SoundsEnum.playClick();
						}

						return true;
					}
				}

			}

			// Grabbing the handle stores the finger's offset inside it, so later moves measure
			// from the handle's position plus that offset.
			if ((isCurrentZone(ZONE_ZIGZAG)) && (zzHandle.equals(pTouchArea))
					&& (!zzPanel.isSelected())) {
				zzHandle.setShift(pSceneTouchEvent);
				zzHandle.setSelected(true);
				return true;
			}

			if (isCurrentZone(ZONE_ZODIAC)) {

				// While the monitor is up, neither rail can be grabbed.
				if (!monitor.isSelected()) {

					if ((zodiacRailHor.equals(pTouchArea))
							&& (!zodiacRailHor.isSelected())) {
						zodiacRailHor.setShift(pSceneTouchEvent);
						zodiacRailHor.setSelected(true);
						SoundsEnum.playChessMove();
						return true;
					}

					if ((zodiacRailVer.equals(pTouchArea))
							&& (!zodiacRailVer.isSelected())) {
						zodiacRailVer.setShift(pSceneTouchEvent);
						zodiacRailVer.setSelected(true);
						SoundsEnum.playChessMove();
						return true;
					}

				}

				// Tapping the raised monitor hides its star image at once, waits 0.5 s, then
				// slides it down from 34 to 490. The selected flag clears right away, so rails and
				// star releases work again while it is still moving.
				if ((monitor.equals(pTouchArea)) && (monitor.isSelected())) {

					monitor.getBindSprite().hide();
					monitor.registerEntityModifier(new DelayModifier(0.5f, // duration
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
									pItem.registerEntityModifier(new MoveYModifier(
											0.5f, // duration
											StagePosition.applyV(34),
											StagePosition.applyV(490)));
								}
							}));

					monitor.setSelected(false);

				}

			}

		}

		// Touches not claimed above, including every move and up event, go to the base class.
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea,
				pTouchAreaLocalX, pTouchAreaLocalY);
	}

	/**
	 * Adds the signed value to the running sum and marks the diamond solved when it equals the
	 * panel's 17. Example: lighting all seventeen 1-lights gives 17; lighting one 99 as well gives
	 * 116, and turning it back off returns to 17 and solves it.
	 */
	private void checkRombLights(int val) {
		if (rombPanel.isSelected()) {
			return;
		}

		rombClickedData += val;
		ShowLog.show("ROMB VAL " + rombClickedData);

		if (rombClickedData == (rombPanel.getValue())) {
			rombPanel.setSelected(true);
			SoundsEnum.playSound(SoundsEnum.SUCCESS);
		}

	}

	/**
	 * Raises the monitor over 0.5 s and shows the given star image when it arrives. The image is
	 * stored as the monitor's bind sprite so a later tap can hide it, and setting selected first
	 * blocks rail drags and further reveals meanwhile.
	 */
	private void showStars(final StageSprite starSprite) {

		monitor.setSelected(true);
		monitor.setBindSprite(starSprite);
		monitor.registerEntityModifier(new MoveYModifier(0.5f, StagePosition.applyV(490),
				StagePosition.applyV(34), new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
						starSprite.show();
					}
				}));

	}

	/**
	 * Handles drags and releases anywhere on the scene: rail and handle moves on move events, and
	 * deselection plus star reveals on release. Like onAreaTouched, it ignores input while loading
	 * or locked.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		if (!isLoaded()) {
			return true;
		}

		if (isScreenLocked()) {
			return true;
		}

		if (pSceneTouchEvent.isActionMove()) {

			if (zodiacRailHor.isSelected()) {
				// The rail follows the finger vertically only; if the next drag step would leave
				// the band from 26 to 382 (scaled), its y is pinned to that edge.
				PointF nextDrag = zodiacRailHor.getNextDragStepXY(
						pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
				zodiacRailHor.drag(0, pSceneTouchEvent.getY());
				if (nextDrag.y < StagePosition.applyV(26)) {
					zodiacRailHor
							.setPosition(zodiacRailHor.getX(), StagePosition.applyV(26));
				}

				if (nextDrag.y > StagePosition.applyV(382)) {
					zodiacRailHor.setPosition(zodiacRailHor.getX(),
							StagePosition.applyV(382));
				}

			}

			// The vertical rail follows the finger sideways only and is pinned between 225 and 580
			// (scaled) the same way.
			if (zodiacRailVer.isSelected()) {
				PointF nextDrag = zodiacRailVer.getNextDragStepXY(
						pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
				zodiacRailVer.drag(pSceneTouchEvent.getX(), 0);

				if (nextDrag.x < StagePosition.applyH(225)) {
					zodiacRailVer.setPosition(StagePosition.applyH(225),
							zodiacRailVer.getY());
				}

				if (nextDrag.x > StagePosition.applyH(580)) {
					zodiacRailVer
							.setPosition(StagePosition.applyH(580), zodiacRailVer.getY());
				}
			}

			// The direction comes from the finger's distance from where it grabbed the handle,
			// with a 50-unit dead zone. Later checks override earlier ones, so a drag down and
			// right reads as D and up and right as U; there is no left. A move inside the dead
			// zone sets no direction, and only a direction equal to the next required letter moves
			// the handle.
			if ((zzHandle.isSelected()) && (isCurrentZone(ZONE_ZIGZAG))
					&& (!zzPanel.isSelected())) {

				String direction = "";

				// RIGHT
				if (pSceneTouchEvent.getX()
						- (zzHandle.getX() + zzHandle.getShiftX()) > StagePosition.applyH(50)) {
					direction = "R";
				}

				// DOWN
				if (pSceneTouchEvent.getY()
						- (zzHandle.getY() + zzHandle.getShiftY()) > StagePosition.applyV(50)) {
					direction = "D";
				}

				// UP
				if (pSceneTouchEvent.getY()
						- (zzHandle.getY() + zzHandle.getShiftY()) < StagePosition.applyV(50)
						* -1) {
					direction = "U";
				}
				ShowLog.show("DATA = "
						+ (pSceneTouchEvent.getY()
								- (zzHandle.getShiftY() + zzHandle
										.getShiftY()))
						+ " < "
						+ ((StagePosition.applyV(100) * -1) + "   " + direction));

				// The handle's value is its step index, 0 to 6, and picks both the letter to match
				// and the target point in zzHandleMovePath.
				if (Character.toString(
						zzHandle.getObjData().charAt(zzHandle.getValue()))
						.equals(direction)) {

					// Animates for one second to this step's path point. The screen is locked
					// while it runs, and this handler returns early while locked, so moves that
					// arrive during the animation are ignored.
					zzHandle.registerEntityModifier(new MoveModifier(1,
							zzHandle.getX(),
							zzHandleMovePath.get(zzHandle.getValue()).x,
							zzHandle.getY(), zzHandleMovePath
									.get(zzHandle.getValue()).y,
							new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier, IEntity pItem) {
									lockScreen();
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier, IEntity pItem) {
									unlockScreen();
								}
							}));
					// The step index advances at once; after the seventh match it equals the
					// letter count, 7, and the zigzag is solved, and the panel flag then keeps
					// this block from reading past the last letter.
					zzHandle.setValue(zzHandle.getValue() + 1);

					if (zzHandle.getObjData().length() == (zzHandle.getValue())) {
						zzPanel.setSelected(true);
						SoundsEnum.playSuccess();
					}

					return true;
				}

			}

		}

		// Any release drops the handle and both rails, whatever zone is shown.
		if (pSceneTouchEvent.isActionUp()) {
			zzHandle.setSelected(false);
			zodiacRailHor.setSelected(false);
			zodiacRailVer.setSelected(false);

			// A star reveal needs the monitor down and the finger lifted inside a target, with the
			// vertical rail's x and the horizontal rail's y both inside narrow windows; for D8
			// that is x between 466 and 481 and y between 124 and 144, scaled.
			if (!monitor.isSelected()) {

				if (isCurrentZone(ZONE_ZODIAC)) {

					if ((showD8.contains(pSceneTouchEvent.getX(),
							pSceneTouchEvent.getY()))

							&& (zodiacRailVer.getX() > StagePosition.applyH(466))
							&& (zodiacRailVer.getX() < StagePosition.applyH(481))
							&& (zodiacRailHor.getY() > StagePosition.applyV(124))
							&& (zodiacRailHor.getY() < StagePosition.applyV(144))) {

						showStars(starsD8);
						return true;

					}

					if ((showJ5.contains(pSceneTouchEvent.getX(),
							pSceneTouchEvent.getY()))
							&& (zodiacRailVer.getX() > StagePosition.applyH(358))
							&& (zodiacRailVer.getX() < StagePosition.applyH(373))
							&& (zodiacRailHor.getY() > StagePosition.applyV(341))
							&& (zodiacRailHor.getY() < StagePosition.applyV(354))) {

						showStars(starsJ5);
						return true;
					}

					// A release on F10 is consumed even when the rails are off, while D8 and J5
					// releases with the rails off go on to the base class.
					if ((showF10.contains(pSceneTouchEvent.getX(),
							pSceneTouchEvent.getY()))

					) {

						if ((zodiacRailVer.getX() > StagePosition.applyH(536))
								&& (zodiacRailVer.getX() < StagePosition.applyH(549))
								&& (zodiacRailHor.getY() > StagePosition.applyV(196))
								&& (zodiacRailHor.getY() < StagePosition.applyV(208))) {

							showStars(starsF10);
						}

						return true;

					}

				}

			}

		}

		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

	/**
	 * While the discs zone shows and is unsolved, checks every frame that each disc's bind button
	 * overlaps its own holder, stopping at the first miss. The result picks the green or red
	 * light, and a full match marks the discs solved, after which the check stops and both lights
	 * keep their last state.
	 */
	@Override
	public void onEnterFrame() {

		if (isCurrentZone(ZONE_CIRCLES)) {

			if (!circlesPanel.isSelected()) {

				boolean isCollision = true;

				for (int i = 0; i < circles.size(); i++) {
					if (!circles.get(i).getBindButton()
							.collidesWith(circleHolders.get(i))) {
						isCollision = false;
						break;
					}
				}

				circleGreenLight.setVisible(isCollision);
				circleRedLight.setVisible(!isCollision);

				if (isCollision) {
					circlesPanel.setSelected(true);
				}

			}

		}

		super.onEnterFrame();

	}

	/**
	 * Adds one pick to the current pair, shows the matching result strip, and on every second pick
	 * compares the pair's sum with the next code entry. Example: red (1) shows the strip worth 2;
	 * blue next makes 8, shows the strip worth 8, matches the first entry, moves colorMixIndex to
	 * 1 and schedules the strips to clear.
	 */
	private void showResultColor(int val) {

		// After success colorMixIndex is past the code length and colorsPanel is selected, so
		// either check stops any further mixing.
		if (colorMixIndex > colorMixCode.length) {
			return;
		}

		if (colorsPanel.isSelected()) {
			return;
		}

		colorUsedMixedCounter += val;

		// show color
		for (StageSprite color : resultColorsMix) {
			// Order decides ties: a sum of 4 meets the strip worth 4 before the one worth 8, whose
			// half is also 4, and a sum of 3 meets the first strip, worth 6, by half.
			if ((color.getValue() == colorUsedMixedCounter)
					|| ((color.getValue() / 2) == colorUsedMixedCounter)) {
				// All six strips share one rect in the colors zone's container. Raising the
				// z-index and re-sorting that container draws the chosen strip on top.
				color.setZIndex(getDepth());
				zoneContainers[ZONE_COLORS].sortChildren();
				color.setVisible(true);
				color.show();
				break;
			}
		}

		// compare code
		if (colorUsedMixedCounter % 2 == 0) {

			// A wrong pair sends progress back to 0 without retrying it as a first entry, so after
			// a correct 8 a second 8 resets to 0.
			if (colorMixCode[colorMixIndex] == colorUsedMixedCounter) {
				colorMixIndex++;
			} else {
				colorMixIndex = 0;
			}

			// After the third correct pair the index becomes 4 and the panel is marked solved;
			// returning here skips the pick count and the refill below.
			if (colorMixIndex == colorMixCode.length) {
				colorMixIndex++;
				colorUsedMixedCounter = 0;
				colorsPanel.setSelected(true);
				SoundsEnum.playSuccess();
				return;
			}

			ShowLog.show("COLOR = " + colorMixCode[colorMixIndex] + " == "
					+ colorUsedMixedCounter);

			// hide prev color code
			colorsPanel.registerEntityModifier(new DelayModifier(1.0f, // duration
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

							// A pick made since then has started a new pair and keeps its strip.
							if (colorUsedMixedCounter == 0) {
								for (StageSprite color : resultColorsMix) {
									color.hide();
								}
							}

						}
					}));

			// Clearing the sum starts the next pair; the delayed check above reads it to see
			// whether a new pick has come in within the second.
			colorUsedMixedCounter = 0;

		}

		// reset colors once every one has been used
		colorUsedCounter++;

		// Six picks use up all six start strips (resultColorsMix also holds six), so 0.7 s later
		// every strip is reset for a fresh round; progress in colorMixIndex is kept.
		if (colorUsedCounter == resultColorsMix.size()) {

			colorsPanel.registerEntityModifier(new DelayModifier(0.7f, // duration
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

							for (StageSprite color : resultColorsMix) {
								color.hide();
							}

							for (StageSprite color : startColors) {
								color.show();
							}

						}
					}));

			colorUsedCounter = 0;
		}

	}

	/**
	 * Marks the code solved when the wheels sit on tiles 6, 5 and 5; once marked, later calls
	 * return at once.
	 */
	private void checkCodeCorrection() {

		if (codeNum1.isSelected()) {
			return;
		}

		if ((codeNum1.getCurrentTileIndex() == 6)
				&& (codeNum2.getCurrentTileIndex() == 5)
				&& (codeNum3.getCurrentTileIndex() == 5)) {
			codeNum1.setSelected(true);
		}

	}

	/**
	 * Shows the first lamp that is still hidden, in list order; with all four lit a call changes
	 * nothing.
	 */
	private void lightUpNextSuccessLight() {
		for (int i = 0; i < stageSuccessLights.size(); i++) {
			if (!stageSuccessLights.get(i).isVisible()) {
				stageSuccessLights.get(i).show();
				break;
			}
		}

	}

	/**
	 * After the base class switches views, a return to the main view rewards each puzzle that is
	 * solved but not yet rewarded: one lamp, one door slide and a success sound each. Discs and
	 * diamond each move the right door 87 left, while zigzag, code and colors each move the left
	 * door 53 right, starting from each door's x at that moment.
	 */
	@Override
	protected void showZone(int viewIndex) {
		super.showZone(viewIndex);
		if (viewIndex == ZONE_MAIN) {

			if ((circlesPanel.isSelected()) && (!isCircleComplete)) {
				isCircleComplete = true;
				rightStageDoor
						.registerEntityModifier(new MoveXModifier(
								1,
								rightStageDoor.getX(),
								rightStageDoor.getX()
										- StagePosition.applyH(87)));
				SoundsEnum.playSuccess();
				lightUpNextSuccessLight();
			}

			if ((zzPanel.isSelected()) && (!isHandleComplete)) {
				lightUpNextSuccessLight();
				leftStageDoor.registerEntityModifier(new MoveXModifier(1,
						leftStageDoor.getX(), leftStageDoor.getX()
								+ StagePosition.applyH(53)));
				isHandleComplete = true;
				SoundsEnum.playSuccess();
			}

			if ((codeNum1.isSelected()) && (!isCodeComplete)) {
				lightUpNextSuccessLight();
				isCodeComplete = true;
				leftStageDoor.registerEntityModifier(new MoveXModifier(1,
						leftStageDoor.getX(), leftStageDoor.getX()
								+ StagePosition.applyH(53)));
				SoundsEnum.playSuccess();
			}

			if ((rombPanel.isSelected()) && (!isRombComplete)) {
				lightUpNextSuccessLight();
				isRombComplete = true;
				rightStageDoor
						.registerEntityModifier(new MoveXModifier(
								1,
								rightStageDoor.getX(),
								rightStageDoor.getX()
										- StagePosition.applyH(87)));
				SoundsEnum.playSuccess();
			}

			if ((colorsPanel.isSelected()) && (!isColorComplete)) {
				lightUpNextSuccessLight();
				isColorComplete = true;
				leftStageDoor.registerEntityModifier(new MoveXModifier(1,
						leftStageDoor.getX(), leftStageDoor.getX()
								+ StagePosition.applyH(53)));
				SoundsEnum.playSuccess();
			}

			// Once all five are rewarded, the doors move to fixed spots (left 324, right 425,
			// scaled), the lamps go out and input locks; the one-second delay on nextLevelButton
			// does nothing but run unlockScreen when it ends.
			if ((isCircleComplete) && (isHandleComplete) && (isColorComplete)
					&& (isCodeComplete) && (isRombComplete)) {
				isAllTasksComplete = true;

				leftStageDoor.registerEntityModifier(new MoveXModifier(1,
						leftStageDoor.getX(), StagePosition.applyH(324)));
				rightStageDoor
						.registerEntityModifier(new MoveXModifier(
								1,
								rightStageDoor.getX(),
								StagePosition.applyH(425)));

				for (StageSprite light : stageSuccessLights) {
					light.hide();
				}

				lockScreen();

				nextLevelButton.registerEntityModifier(new DelayModifier(1,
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
								unlockScreen();
							}
						}));
			}

		}
	}

}
