/*
 * Plays room 7, the garden machine, to the load of room 8. A closed-loop micro game steers one
 * ball onto another by tilting toward it each frame. Taps then work the box, bushes, switches,
 * lever, sphere, poles and domino panel. Several steps wait on live sprite state through runUntil
 * instead of fixed times: the green ball's catch, the right hitter's height and the cover's
 * disappearance. This keeps the timing of the two pole strikes tied to where the hitter is.
 */
package com.lorvetia.doorsxl.rooms;

import static com.lorvetia.doorsxl.GameDriver.FRAME;
import static com.lorvetia.doorsxl.GameDriver.sprite;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.objects.StageObject;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.scenes.stages.Stage7;
import com.lorvetia.doorsxl.scenes.stages.Stage8;
import com.lorvetia.doorsxl.vo.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room 7, the garden machine: micro game by tilt, box, bushes, switches, START, sphere, lamps, domino. */
@RunWith(RobolectricTestRunner.class)
public class Stage7Test {

    private static final float G = 9.8f;
    private GameDriver game;

    @Test
    public void playsTheGardenThroughToRoomEight() {
        game = GameDriver.startToMenu();
        game.playRoom(7);
        TopRoom room = game.room();
        assertTrue(room instanceof Stage7);

        // Micro game: steer the big ball onto the small one, wherever the game put it.
        // Each catch moves the small ball; the tenth stops the big one.
        game.tapAndWait(190, 253, 0.1);
        // Sprite positions are in stage coordinates, so the targets below are scaled by sx and sy
        // to match them.
        StageSprite small = sprite(room, "microSmallBall"), big = sprite(room, "microBigBall");
        float sx = Constants.STAGE_SCALE_X, sy = Constants.STAGE_SCALE_Y;
        int catches = 0;
        // At most 3000 frames; the loop ends early once the big ball is selected after the tenth
        // catch.
        for (int i = 0; i < 3000 && !big.isSelected(); i++) {
            float smallX = small.getX(), smallY = small.getY();
            // The target sits 14.5 units up and left of the small ball and is kept inside the
            // field of 115..675 by 19..368.
            float tx = clamp(smallX - 14.5f * sx, 115 * sx, 675 * sx);
            float ty = clamp(smallY - 14.5f * sy, 19 * sy, 368 * sy);
            // The tilt is proportional to the gap and capped at ±9: a gap of 20 gives 9 and one of
            // 4 gives 4, with one frame passing per step.
            game.tilt(clamp(tx - big.getX(), -9, 9), clamp(ty - big.getY(), -9, 9), G, FRAME);
            // A position that changed during the frame means the small ball was caught and moved.
            if (small.getX() != smallX || small.getY() != smallY) {
                catches++;
            }
        }
        // Levelling the device stops any further roll before the checks.
        game.tilt(0, 0, G, 0);
        assertTrue(big.isSelected());
        assertEquals(10, catches);
        // Tile index 1 is what the finished micro game leaves on mBoxLight.
        assertEquals(1, ((StageObject) GameDriver.field(room, "mBoxLight")).getCurrentTileIndex());
        game.unzoom();

        game.tapAndWait(193, 326, 0.1);             // box: the hammer
        game.tapAndWait(470, 300, 0.1);
        dismiss();
        game.unzoom();
        game.selectSlot(0);                         // break the left bush, take the scroll
        game.tapAndWait(130, 415, 0.1);
        game.tapAndWait(127, 456, 0.1);
        dismiss();

        game.tapAndWait(188, 43, 0.1);              // switches: corks, then the pattern
        game.selectSlot(0);
        game.tapAndWait(372, 240, 0.1);
        game.selectSlot(0);
        game.tapAndWait(498, 240, 0.1);
        // Six switches, tapped in this order 0.05 s apart.
        float[][] switches = {{435, 122}, {566, 149}, {259, 243}, {435, 215}, {435, 411}, {526, 380}};
        for (float[] p : switches) {
            game.tapAndWait(p[0], p[1], 0.05);
        }
        assertTrue(sprite(room, "swOpened").isVisible());
        game.tapAndWait(487, 450, 0.1);             // the sledge
        dismiss();
        game.unzoom();

        // START: pull the lever down, let it spring back, catch the green ball in the tube.
        game.tapAndWait(763, 360, 0.1);
        game.down(348, 106);
        // 26 moves from y 116 to 366 in steps of 10, one frame each, pull the lever 260 px below
        // the first touch.
        for (int y = 116; y <= 366; y += 10) {
            game.move(348, y);
            game.idle(FRAME);
        }
        game.up(348, 366);
        game.idle(0.5);
        game.unzoom();
        StageSprite green = sprite(room, "mGreenBall");
        // The green ball's catch is awaited by its own state, within the bound, instead of a fixed
        // time.
        game.runUntil(green::isSelected, 200);
        game.tapAndWait(770, 90, 0.1);
        dismiss();
        assertFalse(green.isVisible());

        // Sphere: drop the ball with the device tilted right; the lamps come alive.
        game.tapAndWait(676, 208, 0.1);
        game.selectSlot(3);
        // The device is tilted right before the tap that drops the ball, then levelled for 2.6 s
        // while the ball settles.
        game.tilt(8, 0, G, 0);
        game.tapAndWait(434, 30, 0.8);
        game.tilt(0, 0, G, 2.6);
        assertTrue((Boolean) GameDriver.field(room, "isLampActivated"));
        game.unzoom();

        // Strike both poles so the lamps light together: right first, left 2.2 s later.
        game.selectSlot(2);
        game.tap(596, 440);
        StageSprite rightHitter = sprite(room, "mRightHitter");
        // The left pole is struck once the right hitter's unscaled y is 156 or less, which brings
        // the two lamps on together.
        game.runUntil(() -> rightHitter.getY() / sy <= 156, 300);
        game.tap(264, 445);
        StageSprite cover = sprite(room, "mCover");
        game.runUntil(() -> !cover.isVisible(), 200);

        // Domino: top row 3 0 0 0 3, bottom row 0 3 8 3 0 (the middle tiles need the ocular).
        game.tapAndWait(675, 46, 0.1);
        // Seven taps: the two top tiles, the ocular at (769, 274), then the bottom row with (434,
        // 282) tapped twice.
        float[][] tiles = {{208, 187}, {664, 187}, {769, 274}, {322, 282}, {434, 282}, {434, 282}, {549, 282}};
        for (float[] p : tiles) {
            game.tapAndWait(p[0], p[1], 0.05);
        }
        assertTrue(sprite(room, "dominoPanel").isSelected());
        game.unzoom();

        // 1.1 s lets the doors open after the domino panel is solved.
        game.idle(1.1);
        game.assertDoorsOpen();
        game.enterNextRoom(434, 276, 1.5, 7, Stage8.class); // through the doors
    }

    /**
     * Limits v to lo..hi; every call here passes lo no greater than hi.
     */
    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /** A touch on the item preview sends the item to its slot. */
    private void dismiss() {
        game.down(434, 240);
        game.idle(0.6);
    }
}
