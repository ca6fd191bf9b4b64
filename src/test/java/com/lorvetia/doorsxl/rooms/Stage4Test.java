/*
 * Plays room 4 through its five panels and on to room 5, using only the slow touch variants. After
 * each panel the test unzooms and reads a Boolean field of Stage4 to confirm the room recorded the
 * solution. The zigzag check reads isAllTasksComplete, which must hold before the door step can
 * run. The panels are independent of each other, but each one's close-up is opened by the first
 * tap of its block and left by the unzoom at its end.
 */
package com.lorvetia.doorsxl.rooms;

import static com.lorvetia.doorsxl.GameDriver.visible;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.scenes.stages.Stage4;
import com.lorvetia.doorsxl.scenes.stages.Stage5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room 4: five panels solved by touch, each credited on the way back to the room, then the doors. */
@RunWith(RobolectricTestRunner.class)
public class Stage4Test {
    @Test
    public void fivePanelsSolvedByTouchOpenTheDoorsAndLoadRoomFive() {
        GameDriver game = GameDriver.startToMenu();
        game.playRoom(4);
        Stage4 room = (Stage4) game.room();

        // Circles: c0 9x, c1 6x, c2 6x; the next frame finds every pin on its holder.
        game.tapSlowly(278, 61);
        game.tapSlowlyTimes(360, 154, 9);
        game.tapSlowlyTimes(522, 154, 6);
        game.tapSlowlyTimes(523, 323, 6);
        game.idle(0.1);
        assertTrue(visible(room, "circleGreenLight"));
        game.unzoomSlowly();
        assertTrue(GameDriver.<Boolean>field(room, "isCircleComplete"));

        // Code: tiles 6, 5, 5.
        game.tapSlowly(437, 75);
        game.tapSlowlyTimes(326, 345, 6);
        game.tapSlowlyTimes(443, 344, 5);
        game.tapSlowlyTimes(557, 344, 5);
        game.unzoomSlowly();
        assertTrue(GameDriver.<Boolean>field(room, "isCodeComplete"));

        // Romb: light every value-1 light once.
        game.tapSlowly(593, 62);
        // Seventeen points on a grid of about 58.5 px pitch, spanning x 320 to 611 and y 125 to
        // 361, each tapped exactly once.
        float[][] ones = {{378, 125}, {320, 184}, {378, 184}, {436, 184}, {494, 184}, {552, 184},
                {378, 243}, {436, 243}, {494, 243}, {611, 243}, {320, 302}, {378, 302}, {436, 302},
                {494, 302}, {552, 302}, {378, 361}, {494, 361}};
        for (float[] p : ones) {
            game.tapSlowly(p[0], p[1]);
        }
        game.unzoomSlowly();
        assertTrue(GameDriver.<Boolean>field(room, "isRombComplete"));

        // Colours: red+blue (8), green+blue (10), red+green (4).
        game.tapSlowly(381, 383);
        // Three pairs of taps on the row at y 275, with 1.5 s between pairs.
        game.tapSlowly(192, 275);
        game.tapSlowly(607, 275);
        game.idle(1.5);
        game.tapSlowly(400, 275);
        game.tapSlowly(680, 275);
        game.idle(1.5);
        game.tapSlowly(265, 275);
        game.tapSlowly(473, 275);
        game.unzoomSlowly();
        assertTrue(GameDriver.<Boolean>field(room, "isColorComplete"));

        // Zigzag: grab the handle and lead it D R U R D R U, one move per step.
        game.tapSlowly(100, 170);
        // The handle is pressed at (253, 75) and stays held for the whole walk, and each move is
        // followed by 1.2 s so one step ends before the next.
        game.down(253, 75);
        game.idle(0.05);
        // One target per letter of D R U R D R U, seven in all, with x never decreasing.
        float[][] steps = {{253, 200}, {330, 389}, {355, 250}, {430, 74}, {468, 200}, {545, 384},
                {575, 250}};
        for (float[] p : steps) {
            game.move(p[0], p[1]);
            game.idle(1.2);
        }
        game.up(575, 250);
        game.idle(0.05);
        game.unzoomSlowly();
        assertTrue(GameDriver.<Boolean>field(room, "isAllTasksComplete"));

        // The stage doors close over the door; a touch on one opens the door leaves.
        game.idle(1.2);
        // The 1.2 s before this touch lets the stage doors finish closing.
        game.tapSlowly(380, 270);
        game.idle(1.2);
        game.assertDoorsOpen();

        // A touch on the open door fades to the next room.
        game.tapSlowly(436, 300);
        game.idle(1.5);
        // The touch on the door is made separately here, and then only the load of Stage5 after
        // room 4 is awaited.
        game.waitForNextRoom(4, Stage5.class);
    }
}
