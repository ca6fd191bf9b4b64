/*
 * Builds and runs one room of a point-and-click puzzle on AndEngine: a main view plus six close-up
 * zones, each made of sprites and invisible buttons. initRoom creates every entity, sorts them
 * into zone containers and registers them as touch areas. Taps go through onAreaTouched, which
 * collects items, uses the selected item and solves the switch and domino puzzles. Lever drags go
 * through onSceneTouchEvent. onEnterFrame runs the per-frame work: tilt steering in the micro
 * zone, the lever and piston in the start zone, and lifting the domino cover once both lamps are
 * visible. Puzzles chain through shared flags and visibility: micro lights the box, the hammer
 * opens bushes and corks, the switches give the sledge, the launched ball feeds the sphere, the
 * lamps uncover the domino, and a solved domino opens the doors.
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
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.Constants;
import com.lorvetia.doorsxl.vo.enums.SoundsEnum;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage7 extends TopRoom {

	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------

	private int ZONE_BOX = 1;
	/**
	 * Zone indices for the close-ups; initRoom uses them to index zoneContainers, and
	 * isCurrentZone compares against them, so each needs a distinct value.
	 */
	private int ZONE_SPHERE = 2;
	private int ZONE_MICRO = 3;
	private int ZONE_SWITCHES = 4;
	private int ZONE_DOMINO = 5;
	private int ZONE_START = 6;

	/**
	 * Tags set through setObjData so that the loop in initRoom can pick out domino tiles and
	 * switchers from stageEntities.
	 */
	private String DOMINO_ID = "dominoValueId";
	private String SWITCHER_ID = "switcherId";

	private StageSprite mCover;
	private StageSprite mLeftLamp;
	private StageSprite mRightLamp;
	/**
	 * Set by the sphere puzzle when the lever flips; the hitter animations only show a lamp while
	 * this is true.
	 */
	private boolean isLampActivated = false;

	private StageSprite mLeftHitter;
	private StageSprite mRightHitter;
	private StageSprite mLeftSpring;
	private StageSprite mRightSpring;
	private StageSprite mLeftCap;
	private StageSprite mRightCap;
	private StageSprite mTubeBot;
	private StageSprite mTubeUp;
	private StageSprite mGreenBall;
	private StageSprite mRightBush;
	private StageSprite mLeftBush;
	private StageSprite mBushScrollItem;
	private StageObject mBoxLight;

	private UnseenButton mShowBox;
	private UnseenButton mShowMicro;
	private UnseenButton mShowSphere;
	private UnseenButton mShowSwitches;
	private UnseenButton mShowSTART;
	private UnseenButton mShowDomino;
	private UnseenButton mCatchGreenBall;
	private UnseenButton mBreakLeftBush;
	private UnseenButton mBreakRightBush;
	private UnseenButton mStartLeftPole;
	private UnseenButton mStartRightPole;

	private StageSprite boxPanel;
	private StageSprite boxHammerGone;

	private StageSprite microPanel;
	private StageSprite microSmallBall;
	private StageSprite microBigBall;
	private StageSprite microBigBallLight;
	private boolean isBallCatched = false;

	private StageSprite dominoPanel;
	private ArrayList<StageObject> dominoValues;
	/**
	 * Maps a domino tile's current tile index (0–7) to the number checkDomino compares. For
	 * example, tile 2 counts as 8 and tile 4 counts as 9.
	 */
	private int[] dominoValueByIndex = { 0, 3, 8, 4, 9, 6, 5, 7 };

	private StageSprite swPanel;
	private StageSprite swLeftCork;
	private StageSprite swRightCork;
	private StageSprite swDoorOpen;
	private StageSprite swSledgeTaken;
	private StageSprite swOpened;
	private StageSprite swScroll;

	private StageSprite spPanel;
	private StageSprite spBall;
	private StageSprite spLever;
	private StageSprite spLeg;
	private StageSprite spLegBall;
	private StageSprite spGlass;
	private StageSprite spTopNeck;
	private StageSprite spBotNeck;

	private StageSprite startPanel;
	private StageSprite startGlass;
	private StageSprite startLever;
	private StageSprite startPusher;
	private StageSprite startBall;
	private StageSprite startBotCap;
	private StageSprite startTopCap;
	/**
	 * Raised while the start lever is dragged past 270; the next time the lever comes to rest,
	 * onEnterFrame launches the ball and clears it.
	 */
	private boolean isPusherActivated = false;

	// items
	private UnseenButton spPlaceBall;
	private StageSprite hammerItem;
	private StageSprite sledgeItem;
	private StageSprite scrollItem;
	private StageSprite ballItem;

	/**
	 * Two-position toggle on the switches panel: position 0 is where the sprite was constructed,
	 * position 1 is the point given to setPlace. Its value is the position the puzzle expects, 1
	 * for on and 0 for off.
	 */
	private class Switcher extends StageSprite {

		/**
		 * Created only by setPlace, so changePlace must not run before setPlace has been called.
		 */
		private ArrayList<PointF> placement;
		private int currPlace = 0;

		public Switcher(float pX, float pY, float pWidth, float pHeight,
				TextureRegion pTextureRegion, int zone, int depth) {
			super(pX, pY, pWidth, pHeight, pTextureRegion, zone, depth);
		}

		/**
		 * Records the current position as place 0 and the given stage point, converted through
		 * StagePosition, as place 1; it returns this so it can be chained in initRoom.
		 */
		public Switcher setPlace(float pX, float pY) {
			placement = new ArrayList<PointF>();
			placement.add(new PointF(getX(), getY()));
			placement.add(new PointF(StagePosition.applyH(pX), StagePosition
					.applyV(pY)));
			return this;
		}

		/**
		 * Flips between the two recorded points and moves the sprite there; two calls bring it
		 * back to where it started.
		 */
		public void changePlace() {
			currPlace = currPlace == 0 ? 1 : 0;
			setPosition(placement.get(currPlace).x, placement.get(currPlace).y);
		}

		/**
		 * True only while the switcher sits at its setPlace point.
		 */
		public boolean isOn() {
			return currPlace == 1;
		}

	}

	/**
	 * Filled in initRoom in the order the switchers were added; checkSwitches and openSwitches
	 * walk it.
	 */
	private ArrayList<Switcher> swSwitchers;

	// ---------------------------------------------

	public Stage7(GameScene gameScene, StageEntity data) {
		super(gameScene, data);
	}

	@Override
	protected void initRoom() {
		initSides(315, 121, 238, 310);

		// One tiled region holds every domino face; each tile below gets its own deepCopy, because
		// AndEngine keeps the current tile in the TiledTextureRegion, and a shared region would
		// turn all tiles together.
		final TiledTextureRegion dominoValue = getTiledSkin(
				"stage7/domino/values.png", 512, 256, 4, 2);
		final TextureRegion switcherTexture = getSkin(
				"stage7/switches/switch.png", 64, 64);

		// The order of the adds matters: domino tiles land in dominoValues in this order, which
		// checkDomino relies on, and later adds are drawn over earlier ones within a parent.
		stageEntities = new ArrayList<IEntity>() {
			{

				add(mLeftBush = new StageSprite(70, 225, 174, 255,
						getSkin("stage7/main/left_bush.jpg", 256, 256),
						ZONE_MAIN, getDepth()));
				add(mRightBush = new StageSprite(637, 225, 163, 255,
						getSkin("stage7/main/right_bush.jpg", 256, 256),
						ZONE_MAIN, getDepth()));

				add(mRightHitter = new StageSprite(583, 383, 22, 18,
						getSkin("stage7/main/hitter.png", 32, 32), ZONE_MAIN,
						getDepth()));
				add(mRightSpring = new StageSprite(583, 392, 21, 32,
						getSkin("stage7/main/lamp_button.png", 32, 32),
						ZONE_MAIN, getDepth()));

				add(mLeftHitter = new StageSprite(256, 383, 22, 18,
						getSkin("stage7/main/hitter.png", 32, 32), ZONE_MAIN,
						getDepth()));
				add(mLeftSpring = new StageSprite(256, 392, 21, 32,
						getSkin("stage7/main/lamp_button.png", 32, 32),
						ZONE_MAIN, getDepth()));

				add(mLeftCap = new StageSprite(250, 65, 32, 27,
						getSkin("stage7/main/left_block.jpg", 32, 32),
						ZONE_MAIN, getDepth()));
				add(mRightCap = new StageSprite(578, 65, 32, 27,
						getSkin("stage7/main/right_block.jpg", 32, 32),
						ZONE_MAIN, getDepth()));

				add(mLeftLamp = new StageSprite(225, -13, 82, 82,
						getSkin("stage7/main/lamp.png", 128, 128), ZONE_MAIN,
						getDepth()).setStartVisible(false));
				add(mRightLamp = new StageSprite(554, -13, 82,
						82, getSkin("stage7/main/lamp.png", 128, 128),
						ZONE_MAIN, getDepth()).setStartVisible(false));

				add(mBushScrollItem = new StageSprite(91, 432,
						73, 48, getSkin("stage7/main/scroll_take.jpg", 128, 64),
						ZONE_MAIN, getDepth()).setStartVisible(false));

				add(mBoxLight = new StageObject(201, 313, 16, 16,
						getTiledSkin("stage7/main/box_light.png", 32, 16, 2, 1),
						0, ZONE_MAIN, getDepth()));
				add(mGreenBall = new StageSprite(761, 378, 22, 22,
						getSkin("stage7/main/ball.png", 32, 32), ZONE_MAIN,
						getDepth()));

				add(mCover = new StageSprite(625, 12, 99, 67, getSkin(
						"stage7/main/domino.jpg", 128, 128), ZONE_MAIN,
						getDepth()));
				add(mTubeBot = new StageSprite(758, 102, 32, 21,
						getSkin("stage7/main/down_tube.jpg", 32, 32), ZONE_MAIN,
						getDepth()));
				add(mTubeUp = new StageSprite(758, 51, 32, 21,
						getSkin("stage7/main/up_tube.jpg", 32, 32), ZONE_MAIN,
						getDepth()));

				add(boxPanel = new StageSprite(70, 0, 730, 480, getSkin(
						"stage7/box/box.jpg", 1024, 512), ZONE_BOX, getDepth()));
				add(boxHammerGone = new StageSprite(237, 186,
						463, 227, getSkin("stage7/box/hammer_taken.jpg", 512,
								256), ZONE_BOX, getDepth())
						.setStartVisible(false));

				add(dominoPanel = new StageSprite(70, 0, 730, 480, getSkin(
						"stage7/domino/domino.jpg", 1024, 512), ZONE_DOMINO,
						getDepth()));

				// Top row of domino tiles, left to right (dominoValues 0–4). Value 1 marks a tile
				// that is hidden until the ocular is on.
				add(new StageObject(168, 147, 80, 80, dominoValue, 0,
						ZONE_DOMINO, getDepth()).setObjData(DOMINO_ID)
						.setValue(0));
				add(new StageObject(282, 147, 80, 80, dominoValue.deepCopy(), 0,
						ZONE_DOMINO, getDepth()).setObjData(DOMINO_ID)
						.setValue(1));
				add(new StageObject(394, 147, 80, 80, dominoValue.deepCopy(), 0,
						ZONE_DOMINO, getDepth()).setObjData(DOMINO_ID)
						.setValue(1));
				add(new StageObject(509, 147, 80, 80, dominoValue.deepCopy(), 0,
						ZONE_DOMINO, getDepth()).setObjData(DOMINO_ID)
						.setValue(1));
				add(new StageObject(624, 147, 80, 80, dominoValue.deepCopy(), 0,
						ZONE_DOMINO, getDepth()).setObjData(DOMINO_ID)
						.setValue(0));

				// Bottom row added right to left, so dominoValues 5–9 run from x 624 down to x
				// 164; checkDomino reads them back in reverse to get left to right.
				add(new StageObject(624, 242, 80, 80, dominoValue.deepCopy(), 0,
						ZONE_DOMINO, getDepth()).setObjData(DOMINO_ID)
						.setValue(0));
				add(new StageObject(509, 242, 80, 80, dominoValue.deepCopy(), 0,
						ZONE_DOMINO, getDepth()).setObjData(DOMINO_ID)
						.setValue(1));
				add(new StageObject(394, 242, 80, 80, dominoValue.deepCopy(), 0,
						ZONE_DOMINO, getDepth()).setObjData(DOMINO_ID)
						.setValue(1));
				add(new StageObject(282, 242, 80, 80, dominoValue.deepCopy(), 0,
						ZONE_DOMINO, getDepth()).setObjData(DOMINO_ID)
						.setValue(1));
				add(new StageObject(164, 242, 80, 80, dominoValue.deepCopy(), 0,
						ZONE_DOMINO, getDepth()).setObjData(DOMINO_ID)
						.setValue(0));

				add(microPanel = new StageSprite(70, 0, 730, 480, getSkin(
						"stage7/micro/micro.jpg", 1024, 512), ZONE_MICRO,
						getDepth()));
				add(microSmallBall = new StageSprite(315, 94, 60, 60, getSkin(
						"stage7/micro/small.png", 64, 64), ZONE_MICRO,
						getDepth()));
				// The value counts how many times the big ball has reached the small one; at 10
				// the micro puzzle is done.
				add(microBigBall = new StageSprite(444, 276, 89,
						89, getSkin("stage7/micro/big.png", 128, 128),
						ZONE_MICRO, getDepth()).setValue(0));
				add(microBigBallLight = new StageSprite(0, 0, 89,
						89, getSkin("stage7/micro/big_light.png", 128, 128),
						ZONE_MICRO, getDepth()).setRotationStep(30));
				
				add(swPanel = new StageSprite(70, 0, 730, 480, getSkin(
						"stage7/switches/switches.jpg", 1024, 512),
						ZONE_SWITCHES, getDepth()));
				add(swLeftCork = new StageSprite(312, 155, 121, 169, getSkin(
						"stage7/switches/cork_left.jpg", 128, 256),
						ZONE_SWITCHES, getDepth()));
				add(swRightCork = new StageSprite(438, 155, 121, 169, getSkin(
						"stage7/switches/cork_right.jpg", 128, 256),
						ZONE_SWITCHES, getDepth()));
				add(swDoorOpen = new StageSprite(195, 0, 483, 480,
						getSkin("stage7/switches/door_open.jpg", 512, 512),
						ZONE_SWITCHES, getDepth()).setStartVisible(false));
				
				// Each switcher starts hidden and appears only after both corks are broken. The
				// trailing comment gives its grid row and column, and the value says whether it
				// must end up toggled.
				add(new Switcher(319, 79, 56, 56, switcherTexture,
						ZONE_SWITCHES, getDepth()).setPlace(282, 119)
						.setStartVisible(false).setObjData(SWITCHER_ID)
						.setValue(0)); // 00
				add(new Switcher(407, 94, 56, 56, switcherTexture.deepCopy(),
						ZONE_SWITCHES, getDepth()).setPlace(407, 42)
						.setStartVisible(false).setObjData(SWITCHER_ID)
						.setValue(1)); // 01
				add(new Switcher(538, 121, 56, 56, switcherTexture.deepCopy(),
						ZONE_SWITCHES, getDepth()).setPlace(497, 81)
						.setStartVisible(false).setObjData(SWITCHER_ID)
						.setValue(1)); // 02
				add(new Switcher(231, 215, 56, 56, switcherTexture.deepCopy(),
						ZONE_SWITCHES, getDepth()).setPlace(285, 215)
						.setStartVisible(false).setObjData(SWITCHER_ID)
						.setValue(1)); // 10
				add(new Switcher(407, 187, 56, 56, switcherTexture.deepCopy(),
						ZONE_SWITCHES, getDepth()).setPlace(407, 240)
						.setStartVisible(false).setObjData(SWITCHER_ID)
						.setValue(1)); // 11
				add(new Switcher(533, 215, 56, 56, switcherTexture.deepCopy(),
						ZONE_SWITCHES, getDepth()).setPlace(581, 215)
						.setStartVisible(false).setObjData(SWITCHER_ID)
						.setValue(0)); // 12
				add(new Switcher(319, 351, 56, 56, switcherTexture.deepCopy(),
						ZONE_SWITCHES, getDepth()).setPlace(277, 313)
						.setStartVisible(false).setObjData(SWITCHER_ID)
						.setValue(0)); // 20
				add(new Switcher(407, 383, 56, 56, switcherTexture.deepCopy(),
						ZONE_SWITCHES, getDepth()).setPlace(407, 329)
						.setStartVisible(false).setObjData(SWITCHER_ID)
						.setValue(1)); // 21
				add(new Switcher(498, 352, 56, 56, switcherTexture.deepCopy(),
						ZONE_SWITCHES, getDepth()).setPlace(540, 310)
						.setStartVisible(false).setObjData(SWITCHER_ID)
						.setValue(1)); // 22

				add(swOpened = new StageSprite(203, 0, 467, 480,
						getSkin("stage7/switches/open.jpg", 512, 512),
						ZONE_SWITCHES, getDepth()).setStartVisible(false));
				add(swSledgeTaken = new StageSprite(306, 216,
						363, 264, getSkin(
								"stage7/switches/sledge_taken.jpg", 512, 512),
						ZONE_SWITCHES, getDepth()).setStartVisible(false));
				add(swScroll = new StageSprite(141, -10, 603,
						489, getSkin("stage7/switches/scroll.png", 1024, 512),
						ZONE_SWITCHES, getDepth()).setStartVisible(false));

				add(spPanel = new StageSprite(70, 0, 730, 480, getSkin(
						"stage7/sphere/sphere.jpg", 1024, 512), ZONE_SPHERE,
						getDepth()));
				add(spLever = new StageSprite(524, 191, 75, 62, getSkin(
						"stage7/sphere/switch.png", 128, 64), ZONE_SPHERE,
						getDepth()));
				add(spBall = new StageSprite(399, -19, 70, 70,
						getSkin("stage7/sphere/ball.png", 128, 128),
						ZONE_SPHERE, getDepth()).setStartVisible(false));
				
				add(spLeg = new StageSprite(401, 154, 67, 105, getSkin(
						"stage7/sphere/rotating.png", 128, 128),
						ZONE_SPHERE, getDepth()));
				add(spLegBall = new StageSprite(399, 100, 70, 161, getSkin(
						"stage7/sphere/rotating_and_ball.png",
						128, 256), ZONE_SPHERE, getDepth()).setStartVisible(false));
				add(spGlass = new StageSprite(249, 64, 373, 352, getSkin(
						"stage7/sphere/sphere_front.png", 512, 512),
						ZONE_SPHERE, getDepth()));

				add(spTopNeck = new StageSprite(362, 61, 148, 11, getSkin(
						"stage7/sphere/upper_ring.png", 256, 16), ZONE_SPHERE,
						getDepth()));
				add(spBotNeck = new StageSprite(362, 409, 154, 71, getSkin(
						"stage7/sphere/bottov_ring.png", 256, 128),
						ZONE_SPHERE, getDepth()));

				add(startPanel = new StageSprite(70, 0, 730, 480, getSkin(
						"stage7/start/start.jpg", 1024, 512), ZONE_START,
						getDepth()));

				add(startPusher = new StageSprite(448, 188, 100, 238, getSkin(
						"stage7/start/piston.png", 128, 256), ZONE_START,
						getDepth()));
				add(startBall = new StageSprite(463, 121, 70, 70, getSkin(
						"stage7/start/ball.png", 128, 128), ZONE_START,
						getDepth()));

				add(startBotCap = new StageSprite(442, 352, 110, 128, getSkin(
						"stage7/start/down.jpg", 128, 128), ZONE_START,
						getDepth()));
				add(startTopCap = new StageSprite(442, 0, 110, 118, getSkin(
						"stage7/start/up.jpg", 128, 128), ZONE_START,
						getDepth()));

				add(startGlass = new StageSprite(434.5f, 117.5f, 127, 242,
						getSkin("stage7/start/front_glass.jpg", 128, 256),
						ZONE_START, getDepth()));

				add(startLever = new StageSprite(301, 79, 94, 55, getSkin(
						"stage7/start/push.png", 128, 64), ZONE_START,
						getDepth()));

				// Inventory item images are created without a zone argument, so they skip the zone
				// containers and are attached to the room itself.
				add(hammerItem = new StageSprite(0, 0, 300, 300,
						getSkin("stage7/items/hammer.png", 512, 512),
						getDepth()).setStartVisible(false));
				add(sledgeItem = new StageSprite(0, 0, 300, 300,
						getSkin("stage7/items/sledge_hammer.png", 512, 512),
						getDepth()).setStartVisible(false));
				add(scrollItem = new StageSprite(0, 0, 300, 300,
						getSkin("stage7/items/scroll.png", 512, 512),
						getDepth()).setStartVisible(false));
				add(ballItem = new StageSprite(0, 0, 300, 300,
						getSkin("stage7/items/ball.png", 512, 512),
						getDepth()).setStartVisible(false));

			}
		};
		// Invisible hit areas over the main view and the sphere; the main-view ones open zones or
		// act on the bushes, poles and launched ball.
		buttons = new ArrayList<UnseenButton>() {
			{
				add(mShowBox = new UnseenButton(163, 301, 60, 50, ZONE_MAIN,
						getDepth()));
				add(mShowMicro = new UnseenButton(164, 214, 52, 78, ZONE_MAIN,
						getDepth()));
				add(mShowSphere = new UnseenButton(632, 167, 88, 82, ZONE_MAIN,
						getDepth()));
				add(mShowDomino = new UnseenButton(624, 13, 103, 66, ZONE_MAIN,
						getDepth()));

				add(mShowSwitches = new UnseenButton(149, 9, 78, 68, ZONE_MAIN,
						getDepth()));
				add(mShowSTART = new UnseenButton(729, 334, 69, 71, ZONE_MAIN,
						getDepth()));

				add(mCatchGreenBall = new UnseenButton(741, 48, 58, 80,
						ZONE_MAIN, getDepth()));

				add(mBreakLeftBush = new UnseenButton(99, 401, 63, 72,
						ZONE_MAIN, getDepth()));
				add(mBreakRightBush = new UnseenButton(699, 413, 56, 52,
						ZONE_MAIN, getDepth()));

				add(mStartLeftPole = new UnseenButton(224, 404, 81, 59,
						ZONE_MAIN, getDepth()));
				add(mStartRightPole = new UnseenButton(555, 404, 81, 59,
						ZONE_MAIN, getDepth()));

				add(spPlaceBall = new UnseenButton(367, 0, 135, 70, ZONE_SPHERE,
						getDepth()));
			}
		};

		// adjust decorations
		startGlass.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Glass over the start tube is drawn at 30% opacity with alpha blending, so the ball and
		// piston behind it stay visible.
		startGlass.setAlpha(0.3f);
		
		// Pivots for the leg sprites, so the sphere's 180° turn swings around the joint rather
		// than the sprite's default centre.
		spLegBall.setRotationCenter(StagePosition.applyH(37f),
				StagePosition.applyV(138f));
		spLeg.setRotationCenter(StagePosition.applyH(34f),
				StagePosition.applyV(84f));

		// fill arrays
		swSwitchers = new ArrayList<Switcher>();
		dominoValues = new ArrayList<StageObject>();

		// Must run before the loop below, which attaches entities into zoneContainers by zone
		// index.
		initZoneContainers(new int[] {ZONE_MAIN, ZONE_BOX, ZONE_DOMINO, ZONE_MICRO, ZONE_SPHERE, ZONE_START, ZONE_SWITCHES });

		// Calls equals on getObjData() of every entity, so each entity is expected to return a
		// non-null tag. Every entity is cast to IZoneObject and ITouchArea and registered for
		// touches.
		for (IEntity entity : stageEntities) {
			IZoneObject obj = (IZoneObject) entity;
			if (obj.getObjData().equals(SWITCHER_ID)) {
				swSwitchers.add((Switcher) entity);
			}
			// Domino tiles with value above 0 start hidden; onOcularViewChanged shows and hides
			// them later.
			if (obj.getObjData().equals(DOMINO_ID)) {
				if (((StageObject) entity).getValue() > 0) {
					((StageObject) entity).hide();
				}
				dominoValues.add((StageObject) entity);
			}
			// Main-view entities and those with zone -1 go straight onto the room; all others go
			// into their zone's container.
			if ((obj.getZoneIndex() != ZONE_MAIN) && (obj.getZoneIndex() != -1)) {
				zoneContainers[obj.getZoneIndex()].attachChild(entity);
			} else {
				attachChild(entity);
			}
			registerTouchArea((ITouchArea) obj);
		}

		// add hints textures
		hintViews = new ArrayList<StageSprite>() {
			{
				add(new StageSprite(37, 37, 456, 302, getSkin(
						"stage7/hints/hint_1.jpg", 512, 512), getDepth()));
			}
		};

		// init ocular 
		initOcular();
		
		// Runs after the entities, buttons, hints and ocular are set up.
		super.initRoom();
	}

	/**
	 * Returns early until loaded. Each zone's block runs only while that zone is current, so ball
	 * steering and lever return stop when the player leaves.
	 */
	@Override
	public void onEnterFrame() {
		if (!isLoaded()) {
			return;
		}
		if (isCurrentZone(ZONE_MAIN)) {
			// The cover lifts only in a frame where both lamps are visible at once. Its selected
			// flag stops the modifier from being registered again on later frames. Hiding it at
			// the end is what lets mShowDomino respond.
			if (mCover.isVisible() && !mCover.isSelected() && mLeftLamp.isVisible() && mRightLamp.isVisible()) {
				removeSelectedItem();
				mCover.setSelected(true);
				mCover.registerEntityModifier(new MoveYModifier(0.5f, mCover.getY(), -mCover.getHeight(), new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							}
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								mCover.setVisible(false);
							}
						}));
			}
		}
		if (isCurrentZone(ZONE_MICRO)) {
			if (!microBigBall.isSelected()) {
				// Tilt steering: the accelerometer offsets in Constants move the big ball each
				// frame until the puzzle is solved.
				float newX = microBigBall.getX() + Constants.ACC_X;
				float newY = microBigBall.getY() + Constants.ACC_Y;
				// Each axis is handled on its own. A step that would leave the 115–675 by 19–368
				// box keeps the old coordinate, so the ball slides along a wall instead of
				// stopping.
				newX = newX > StagePosition.applyH(675f)
						|| newX < StagePosition.applyH(115f) ? microBigBall
						.getX() : newX;
				newY = newY > StagePosition.applyV(368f)
						|| newY < StagePosition.applyV(19f) ? microBigBall
						.getY() : newY;
				microBigBall.setPosition(newX, newY);

				// move item
				if (microSmallBall.contains(microBigBall.getCenterX(),
						microBigBall.getCenterY())) {
					// Each catch moves the small ball to a random point in the same box the big
					// ball is held to.
					float smallX = MathUtils.random(StagePosition.applyH(115f),
							StagePosition.applyH(675f));
					float smallY = MathUtils.random(StagePosition.applyV(19f),
							StagePosition.applyV(368f));
					microSmallBall.setPosition(smallX, smallY);

					// Counts catches. On the tenth, the big ball is frozen by its selected flag,
					// and the box light moves to tile 1, which enables mShowBox.
					microBigBall.setValue(microBigBall.getValue() + 1);
					if (microBigBall.getValue() == 10) {
						microBigBall.setSelected(true);
						mBoxLight.nextTile();
						microSmallBall.setVisible(false);
						SoundsEnum.playSuccess();
						// Returning here skips the light update and super.onEnterFrame for this
						// one frame.
						return;
					}
					SoundsEnum.playClick();
				}
				microBigBallLight.setPosition(microBigBall.getX(),
						microBigBall.getY());
				microBigBallLight.rotate();
			}
		}
		
		if (isCurrentZone(ZONE_START)) {
			if (!startLever.isSelected()) {
				// Spring return while the lever is released: it climbs 15 per frame and snaps to
				// 79 once within 14. For example, from the lowest stop at 336 (257 below 79),
				// seventeen steps leave it 2 short, and the next frame snaps it to 79.
				if (startLever.getY() > StagePosition.applyV(79f)) {
					if (startLever.getY() - StagePosition.applyV(79f) > StagePosition.applyV(14f)) {
						startLever.setPosition(startLever.getX(), 
							startLever.getY()-StagePosition.applyV(15f));
					} else {
						startLever.setPosition(startLever.getX(), 
								StagePosition.applyV(79f));
					}
				}
				// Clamps the lever's upper limit at 79.
				if (startLever.getY() < StagePosition.applyV(79f)) {
					startLever.setPosition(startLever.getX(), 
							StagePosition.applyV(79f));
				}
				
				// The lever counts as at rest above 81. Reaching rest after a drag past 270 fires
				// the launch; every frame at rest clears the flag and unlocks the screen, which
				// onSceneTouchEvent locked on release.
				if (startLever.getY() < StagePosition.applyV(81f)) {
					if (isPusherActivated) {
						startBall.setSelected(true);
						
						// The start ball shoots up to 19 in 0.2 s, waits 5 s, then drops onto the
						// piston in 0.5 s. Keeping it selected throughout stops the per-frame code
						// below from pinning it to the piston.
						SequenceEntityModifier modifier = new SequenceEntityModifier(
							new MoveYModifier(0.2f, startBall.getY(), 
								StagePosition.applyV(19f)), 
							new DelayModifier(5f, new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								}
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									pItem.registerEntityModifier(new MoveYModifier(0.5f,
										startBall.getY(), 
										startPusher.getY()-StagePosition.applyV(67f),
										new IEntityModifier.IEntityModifierListener() {
											
											@Override
											public void onModifierStarted(
													IModifier<IEntity> pModifier,
													IEntity pItem) {
											}
											@Override
											public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
												startBall.setSelected(false);
											}
									}));
									
								}
						}));
						// add morfing modifier
						startBall.registerEntityModifier(modifier);
						
						// add green ball morphing
						mGreenBall.setPosition(mGreenBall.getX(),
								StagePosition.applyV(101));
						// The matching green ball in the main view rises and falls. It is selected
						// only during its two 1 s moves, from 1 s to 2 s and from 2.2 s to 3.2 s
						// after launch, and mCatchGreenBall only works in those windows.
						mGreenBall.registerEntityModifier(new SequenceEntityModifier(
							new DelayModifier(1f),
							new MoveYModifier(1f, 
								StagePosition.applyV(101f), 
								StagePosition.applyV(51f), 
								new IEntityModifier.IEntityModifierListener() {
									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										mGreenBall.setSelected(true);
									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										mGreenBall.setSelected(false);
									}
							}),
							new DelayModifier(0.2f),
							new MoveYModifier(1f, 
									StagePosition.applyV(51f), 
									StagePosition.applyV(101f), 
									new IEntityModifier.IEntityModifierListener() {
										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											mGreenBall.setSelected(true);
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											mGreenBall.setSelected(false);
										}
							}),
							new MoveYModifier(0.2f,
								StagePosition.applyV(352f), 
								StagePosition.applyV(378f))
						));
					}
					
					isPusherActivated = false;
					unlockScreen();
				}
			}
			
			// Outside a launch, the ball rides 67 above the piston top.
			if (!startBall.isSelected()) {
				startBall.setPosition(startBall.getX(), startPusher.getY()-StagePosition.applyV(67f));
			}
			
			// adjust piston position
			float pusherEndY = StagePosition.applyV(130f);
			// Piston offset follows lever travel at a fixed ratio of 130/258. For example, a lever
			// at 336 has travelled 257, so the piston sits at 188 + 257 × 0.504 ≈ 317.5.
			float pusherStartY = StagePosition.applyV(188f);
			float leverEndY = StagePosition.applyV(258f);
			float leverStartY = StagePosition.applyV(79f);
			
			float leverProgress = startLever.getY() - leverStartY;
			float pusherY = pusherStartY + leverProgress * (pusherEndY/leverEndY);

			startPusher.setPosition(
					startPusher.getX(), 
					pusherY);
		}
		
		super.onEnterFrame();
	}
	
	/**
	 * Solving the domino only marks dominoPanel selected; the doors open on the next showZone
	 * call, once leftDoor is not yet open.
	 */
	@Override
	protected void showZone(int zone) {
		super.showZone(zone);
		
		// open the doors once the domino puzzle is solved
		if (dominoPanel.isSelected() && !leftDoor.isOpen()) {
			openDoors();
		}
	}
	
	/**
	 * Every press is consumed while loading or while the screen is locked, for example during the
	 * lever return or the sphere animation. Inventory dialogs, hints and item preview get the
	 * press before any room logic.
	 */
	@Override
	public boolean onAreaTouched(final TouchEvent pEvent, ITouchArea pZone,
			float pX, float pY) {
		if (!isLoaded()) {
			return true;
		}
		if (isScreenLocked()) {
			return true;
		}
		if (pEvent.isActionDown()) {
			if (mainScene.getInventory().isExitDialogVisible()) {
				return mainScene.getInventory().processItemClick(pZone);
			}
			if (hintsBackground.isVisible()) {
				return super.onAreaTouched(pEvent, pZone, pX, pY);
			}
			if (mainScene.getInventory().isItemPreview()) {
				return mainScene.getInventory().processItemClick(pZone);
			}
			if (mainScene.getInventory().processItemClick(pZone)) {
				return true;
			}

			// Everything below compares pZone against room entities, so other touch areas go
			// straight back.
			if (!(pZone instanceof IZoneObject)) {
				return false;
			}

			// ///////////////////////////
			//		OCULAR
			// ///////////////////////////
			if (ocular.equals(pZone)) {
				// Tapping the ocular toggles the glass; the selected flag mirrors visibility, and
				// onOcularViewChanged reads it to show or hide the marked domino tiles.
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

				// ///////////////////////////
				//		MAIN ZONE
				// ///////////////////////////
				if (mShowBox.equals(pZone) && mBoxLight.getCurrentTileIndex() == 1) {
					// The box opens only after the micro puzzle has set the box light to tile 1.
					showZone(ZONE_BOX);

					return true;
				}
				
				if (mShowMicro.equals(pZone)) {
					showZone(ZONE_MICRO);

					return true;
				}
				// The domino close-up stays locked until the cover has lifted away in
				// onEnterFrame.
				if (mShowDomino.equals(pZone) && !mCover.isVisible()) {
					showZone(ZONE_DOMINO);

					return true;
				}
				
				if (mShowSphere.equals(pZone)) {
					showZone(ZONE_SPHERE);

					return true;
				}
				
				if (mShowSwitches.equals(pZone)) {
					showZone(ZONE_SWITCHES);

					return true;
				}
				if (mShowSTART.equals(pZone)) {
					showZone(ZONE_START);

					return true;
				}
				
				// With the hammer selected, breaking the left bush uncovers a scroll spot, which
				// the next branch turns into the scroll item.
				if (mBreakLeftBush.equals(pZone)
						&& isSelectedItem(hammerItem) 
						&& mLeftBush.isVisible()) {
					mLeftBush.setVisible(false);
					dropSelection();
					mBushScrollItem.setVisible(true);
					return true;
				}
				// The inventory check stops a second scroll from being added.
				if (mBushScrollItem.equals(pZone)
						&& mBushScrollItem.isVisible() 
						&& !isInventoryItem(scrollItem)) {
					addItem(scrollItem);
					mBushScrollItem.setVisible(false);
					return true;
				}

				if (mBreakRightBush.equals(pZone)
						&& isSelectedItem(hammerItem) 
						&& mRightBush.isVisible()) {
					dropSelection();
					mRightBush.setVisible(false);
					return true;
				}
				// Only catchable while the launched green ball is moving; catching it also hides
				// the start ball, so the launch cannot hand out a second ball.
				if (mCatchGreenBall.equals(pZone)
						&& mGreenBall.isSelected() 
						&& mGreenBall.isVisible()) {
					addItem(ballItem);
					mGreenBall.setVisible(false);
					startBall.setVisible(false);
					SoundsEnum.playSuccess();
					return true;
				}
				// The sledge sends the left hitter up in 0.8 s, holds 0.2 s with the left lamp lit
				// if the sphere lever has flipped, then brings it down in 1 s. Its selected flag
				// blocks a restart mid-swing.
				if (mStartLeftPole.equals(pZone) 
						&& !mLeftHitter.isSelected() 
						&& isSelectedItem(sledgeItem)) {
					mLeftHitter.registerEntityModifier(new SequenceEntityModifier(
						new MoveYModifier(0.8f,
							StagePosition.applyV(383f), 
							StagePosition.applyV(74f), 
							new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									mLeftHitter.setSelected(true);
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}
								
						}),
						new DelayModifier(.2f, new IEntityModifier.IEntityModifierListener() {
								
								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									// visibility
									if (isLampActivated) {
										mLeftLamp.setVisible(true);
									}

								}
								
								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									mLeftLamp.setVisible(false);
								}
						}),
						new MoveYModifier(1f,
								StagePosition.applyV(74f), 
								StagePosition.applyV(383f), 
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
										mLeftHitter.setSelected(false);
									}
							})
					));
					SoundsEnum.playClick();
					return true;
				}

				if (mStartRightPole.equals(pZone) 
						&& !mRightHitter.isSelected()
						&& isSelectedItem(sledgeItem)) {
					// The right hitter rises in 3 s instead of 0.8 s. For both lamps to show
					// together, the left strike must begin about 2.2 s after the right one, so
					// that the two 0.2 s holds overlap.
					mRightHitter.registerEntityModifier(new SequenceEntityModifier(
						new MoveYModifier(3.0f, 
							StagePosition.applyV(383f), 
							StagePosition.applyV(74f), 
							new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									mRightHitter.setSelected(true);
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}
								
						}),
						new DelayModifier(.2f, new IEntityModifier.IEntityModifierListener() {
								
								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									// visibility
									if (isLampActivated) {
										mRightLamp.setVisible(true);
									}

								}
								
								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									mRightLamp.setVisible(false);
								}
						}),
						new MoveYModifier(3.0f, 
								StagePosition.applyV(74f), 
								StagePosition.applyV(383f), 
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
										mRightHitter.setSelected(false);
									}
								})
						));
					SoundsEnum.playClick();
					return true;
				}
			}
			// The hammer slot is tapped while its "taken" image is still hidden; showing that
			// image and the inventory check keep the hammer from being given twice.
			if (isCurrentZone(ZONE_BOX)) {
				if (boxHammerGone.equals(pZone) 
						&& !boxHammerGone.isVisible() 
						&& !isInventoryItem(hammerItem)) {
					addItem(hammerItem);
					boxHammerGone.setVisible(true);
					return true;
				}
			}
			
			if (isCurrentZone(ZONE_START)) {
				// Grabbing the lever stores the touch offset with setShift and marks it selected;
				// onSceneTouchEvent then drags it, and onEnterFrame stops its spring return.
				if (startLever.equals(pZone)) {
					startLever.setShift(pEvent);
					startLever.setSelected(true);
					SoundsEnum.playClick();
					return true;
				}
			}
			
			if (isCurrentZone(ZONE_SPHERE)) {
				// Dropping the ball into the sphere locks the screen for the whole animation
				// chain, which ends with unlockScreen when the ball lands.
				if (spPlaceBall.equals(pZone) 
						&& isSelectedItem(ballItem)) {
					lockScreen();
					hideSelectedItem();
					spBall.setPosition(
							StagePosition.applyH(399f), 
							StagePosition.applyV(-19f));
					spBall.setVisible(true);
					spBall.registerEntityModifier(new MoveYModifier(0.5f,
							StagePosition.applyV(-19f), 
							StagePosition.applyV(100f), 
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
								
								// The falling ball is swapped for the leg-with-ball sprite, which
								// then rotates as one piece.
								pItem.setVisible(false);
								spLeg.setVisible(false);
								spLegBall.setVisible(true);
								
								// The turn direction comes from the device tilt when the ball
								// lands. Only a right tilt (+180°) flips the lever and arms the
								// lamps, and only the first time, because of the lever's selected
								// flag.
								final float fall_angle = Constants.isTiltRight() ? 180f : -180f;
								if (fall_angle > 0f && !spLever.isSelected()) {
									spLever.registerEntityModifier(new DelayModifier(0.5f, new IEntityModifier.IEntityModifierListener() {
										
										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
										}
										
										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											spLever.setFlippedVertical(true);
											spLever.setPosition(spLever.getX(), StagePosition.applyV(228f));
											spLever.setSelected(true);
											isLampActivated = true;
											SoundsEnum.playSuccess();
										}
									}));
								}
								// After the 1 s turn, the loose ball reappears upside down below
								// the leg, and the empty leg swings back from 180° to 0°.
								spLegBall.registerEntityModifier(new RotationModifier(1f, 0f, fall_angle,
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
											spBall.setRotation(180f);
											spBall.setPosition(
													StagePosition.applyH(403f), 
													StagePosition.applyV(308f));
											spBall.setVisible(true);
											spLeg.setRotation(180f);
											spLeg.setVisible(true);
											spLeg.registerEntityModifier(new RotationModifier(1f, 180f, 0f));
											spLegBall.setVisible(false);
											spLegBall.setRotation(0f);
											
											// The 0.5 s lever delay ends before this 1 s rotation
											// does, so on a right tilt isLampActivated is already
											// set here. The ball then drops to 480, the bottom
											// edge. Otherwise it stops at 427, where it can be
											// tapped and taken back.
											float y = StagePosition.applyV(isLampActivated ? 480f : 427f);
											
											spBall.registerEntityModifier(new MoveYModifier(1f,
													StagePosition.applyV(308f),
													y,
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
									}));
							}
						}));
				}
				// Taking the resting ball back returns it to the inventory for another try.
				if (spBall.equals(pZone) && spBall.isVisible()) {
					addItem(ballItem);
					spBall.setVisible(false);
					return true;
				}
				
			}
			
			if (isCurrentZone(ZONE_SWITCHES)) {
				// Each cork needs the hammer. Whichever cork breaks second calls openSwitches, so
				// the switches appear only when both are gone.
				if (swLeftCork.equals(pZone) 
						&& swLeftCork.isVisible() 
						&& isSelectedItem(hammerItem)) {
					swLeftCork.setVisible(false);
					if (!swRightCork.isVisible()) {
						openSwitches();
					}
					dropSelection();
					return true;
				}
				if (swRightCork.equals(pZone) 
						&& swRightCork.isVisible() 
						&& isSelectedItem(hammerItem)) {
					swRightCork.setVisible(false);
					if (!swLeftCork.isVisible()) {
						openSwitches();
					}
					dropSelection();
					return true;
				}
				// Once the solved image is shown, only the sledge can be taken. Before that,
				// switchers respond only while the door is open and the scroll is not covering
				// them.
				if (!swOpened.isVisible()) {
					if (swDoorOpen.isVisible() && !swScroll.isVisible()) {
						for (Switcher switcher : swSwitchers) {
							if (switcher.equals(pZone)) {
								switcher.changePlace();
								checkSwitches();
								SoundsEnum.playClick();
								return true;
							}
						}
					}
					// Tapping the scroll spot with the scroll selected lays it over the panel; any
					// other tap on it hides it again.
					if (swScroll.equals(pZone)) {
						if (isSelectedItem(scrollItem) && !swScroll.isVisible()) {
							swScroll.setVisible(true);
							dropSelection();
							return true;
						}
						swScroll.setVisible(false);
						dropSelection();
						return true;
					}
					
				} else {
					// open
					if (swSledgeTaken.equals(pZone) && !swSledgeTaken.isVisible()) {
						// The sledge is taken by tapping its hidden "taken" image, which then
						// shows and blocks a second pickup.
						addItem(sledgeItem);
						swSledgeTaken.setVisible(true);
						return true;
					}
					
				}
			}
			
			if (isCurrentZone(ZONE_DOMINO)) {
				if (!dominoPanel.isSelected()) {
					// process domino values
					for (StageObject value : dominoValues) {
						// Hidden tiles ignore taps, so tiles marked 1 can only be turned while the
						// ocular is on. Every turn rechecks the puzzle until it is solved.
						if (value.equals(pZone) && !value.isHide()) {
							value.nextTile();
							checkDomino();
							SoundsEnum.playClick();
							return true;
						}
					}
				}
				
			}
		}
		return super.onAreaTouched(pEvent, pZone, pX, pY);
	}
	
	/**
	 * Solved when the top row dips and rises (a1 > a2 = a3 = a4 < a5) and the bottom row rises and
	 * falls (b1 < b2 < b3 > b4 > b5), with b1 read from index 9. For example, top values 8,0,0,0,3
	 * and bottom values 0,3,9,4,0 pass. The starting tiles, all 0, fail on a1 > a2.
	 */
	private void checkDomino() {
		int a1 = dominoValueByIndex[dominoValues.get(0).getCurrentTileIndex()];
		int a2 = dominoValueByIndex[dominoValues.get(1).getCurrentTileIndex()];
		int a3 = dominoValueByIndex[dominoValues.get(2).getCurrentTileIndex()];
		int a4 = dominoValueByIndex[dominoValues.get(3).getCurrentTileIndex()];
		int a5 = dominoValueByIndex[dominoValues.get(4).getCurrentTileIndex()];
		int b1 = dominoValueByIndex[dominoValues.get(9).getCurrentTileIndex()];
		int b2 = dominoValueByIndex[dominoValues.get(8).getCurrentTileIndex()];
		int b3 = dominoValueByIndex[dominoValues.get(7).getCurrentTileIndex()];
		int b4 = dominoValueByIndex[dominoValues.get(6).getCurrentTileIndex()];
		int b5 = dominoValueByIndex[dominoValues.get(5).getCurrentTileIndex()];
		boolean result = (a1>a2) && (a2==a3) && (a3==a4) && (a4<a5)
				&& (b1<b2) && (b2<b3) && (b3>b4) && (b4>b5);
		if (result) {
			dominoPanel.setSelected(true);
			SoundsEnum.playSuccess();
		}
	}
	
	/**
	 * Solved only when every switcher's position matches its value: those marked 1 toggled, those
	 * marked 0 untoggled. Solving shows the opened image and removes the scroll.
	 */
	private void checkSwitches() {
		boolean solved = true;
		for (Switcher switcher : swSwitchers) {
			if (switcher.getValue()==0 && switcher.isOn()) {
				solved = false;
			}
			if (switcher.getValue()==1 && !switcher.isOn()) {
				solved = false;
			}
		}
		if (solved) {
			swOpened.setVisible(true);
			swScroll.setVisible(false);
			SoundsEnum.playSuccess();
		}
	}

	/**
	 * Reveals the open door and every switcher; called once the second cork is broken.
	 */
	private void openSwitches() {
		swDoorOpen.setVisible(true);
		for (StageSprite switcher : swSwitchers) {
			switcher.setVisible(true);
		}
	}

	/**
	 * Moves only push the lever down: a drag step above the current position is ignored, and a
	 * step reaching 337 or more stops it at 336. Onscreen, the spring in onEnterFrame is the only
	 * way it goes back up.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pEvent) {
		if (!isLoaded()) {
			return true;
		}
		if (pEvent.isActionMove() && startLever.isSelected()) {
			PointF p = startLever.getNextDragStepXY(pEvent.getX(), pEvent.getY());
			if (p.y > startLever.getY()) {
				
				if (p.y < StagePosition.applyV(337f)) {
					startLever.drag(0f, pEvent.getY());
				} else {
					startLever.setPosition(startLever.getX(), 
							StagePosition.applyV(336f));
				}
			}
			// Crossing 270 arms the launch; the flag stays set even if the lever is pulled lower.
			if (startLever.getY() > StagePosition.applyV(270f)) {
				isPusherActivated = true;
			}
		}
		// Releasing a held lever locks the screen until onEnterFrame finds it back at rest and
		// unlocks.
		if (pEvent.isActionUp()) {
			if (startLever.isSelected()) {
				lockScreen();
			}
			startLever.setSelected(false);
		}
		return super.onSceneTouchEvent(pScene, pEvent);
	}
	
	/**
	 * Shows the domino tiles marked with value 1 while the ocular glass is selected and hides them
	 * when it is not, so only then can onAreaTouched turn them.
	 */
	@Override
	protected void onOcularViewChanged() {
		// show/hide item domino values
		if (ocular_glass.isSelected()) {
			for (StageObject val : dominoValues) {
				if (val.getValue()>0) {
					val.show();
				}
			}
		} else {
			for (StageObject val : dominoValues) {
				if (val.getValue()>0) {
					val.hide();
				}
			}
		}
		
		super.onOcularViewChanged();
	}
}
