package com.lorvetia.doorsxl.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.objects.Door;
import com.lorvetia.doorsxl.scenes.stages.Stage4;
import com.lorvetia.doorsxl.scenes.stages.Stage5;
import com.lorvetia.doorsxl.vo.Constants;

import org.anddev.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room 4: five panels solved by touch, each credited on the way back to the room, then the doors. */
@RunWith(RobolectricTestRunner.class)
public class Stage4Test {
    private GameDriver game;

    @Test
    public void fivePanelsSolvedByTouchOpenTheDoorsAndLoadRoomFive() {
        game = GameDriver.startToMenu();
        game.playRoom(4);
        Stage4 room = (Stage4) game.room();

        // Circles: c0 9x, c1 6x, c2 6x; the next frame finds every pin on its holder.
        tap(278, 61);
        tapTimes(360, 154, 9);
        tapTimes(522, 154, 6);
        tapTimes(523, 323, 6);
        game.idle(0.1);
        assertTrue(visible(room, "circleGreenLight"));
        unzoom();
        assertTrue(GameDriver.<Boolean>field(room, "isCircleComplete"));

        // Code: tiles 6, 5, 5.
        tap(437, 75);
        tapTimes(326, 345, 6);
        tapTimes(443, 344, 5);
        tapTimes(557, 344, 5);
        unzoom();
        assertTrue(GameDriver.<Boolean>field(room, "isCodeComplete"));

        // Romb: light every value-1 light once.
        tap(593, 62);
        float[][] ones = {{378, 125}, {320, 184}, {378, 184}, {436, 184}, {494, 184}, {552, 184},
                {378, 243}, {436, 243}, {494, 243}, {611, 243}, {320, 302}, {378, 302}, {436, 302},
                {494, 302}, {552, 302}, {378, 361}, {494, 361}};
        for (float[] p : ones) {
            tap(p[0], p[1]);
        }
        unzoom();
        assertTrue(GameDriver.<Boolean>field(room, "isRombComplete"));

        // Colours: red+blue (8), green+blue (10), red+green (4).
        tap(381, 383);
        tap(192, 275);
        tap(607, 275);
        game.idle(1.5);
        tap(400, 275);
        tap(680, 275);
        game.idle(1.5);
        tap(265, 275);
        tap(473, 275);
        unzoom();
        assertTrue(GameDriver.<Boolean>field(room, "isColorComplete"));

        // Zigzag: grab the handle and lead it D R U R D R U, one move per step.
        tap(100, 170);
        game.down(253, 75);
        game.idle(0.05);
        float[][] steps = {{253, 200}, {330, 389}, {355, 250}, {430, 74}, {468, 200}, {545, 384},
                {575, 250}};
        for (float[] p : steps) {
            game.move(p[0], p[1]);
            game.idle(1.2);
        }
        game.up(575, 250);
        game.idle(0.05);
        unzoom();
        assertTrue(GameDriver.<Boolean>field(room, "isAllTasksComplete"));

        // The stage doors close over the door; a touch on one opens the door leaves.
        game.idle(1.2);
        tap(380, 270);
        game.idle(1.2);
        Door left = GameDriver.field(room, "leftDoor");
        Door right = GameDriver.field(room, "rightDoor");
        assertTrue(left.isOpen() && right.isOpen());

        // A touch on the open door fades to the next room.
        tap(436, 300);
        game.idle(1.5);
        game.waitForRoom();
        assertEquals(4, (int) Constants.CURRENT_LEVEL);
        assertTrue(Constants.currentStage instanceof Stage5);
        assertTrue(Constants.currentStage.isLoaded());
    }

    private void tap(float x, float y) {
        game.down(x, y);
        game.idle(0.05);
        game.up(x, y);
        game.idle(0.05);
    }

    private void tapTimes(float x, float y, int times) {
        for (int i = 0; i < times; i++) {
            tap(x, y);
        }
    }

    private void unzoom() {
        tap(34, 443);
        game.idle(0.1);
    }

    private static boolean visible(Object room, String name) {
        return GameDriver.<IEntity>field(room, name).isVisible();
    }
}
