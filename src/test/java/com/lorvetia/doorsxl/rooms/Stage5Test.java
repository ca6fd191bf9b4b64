package com.lorvetia.doorsxl.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.objects.Door;
import com.lorvetia.doorsxl.scenes.stages.Stage5;
import com.lorvetia.doorsxl.scenes.stages.Stage6;
import com.lorvetia.doorsxl.vo.Constants;

import org.anddev.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room 5: tilts open the blocks, the box and code panels give the key and wheel, the hooks lift the closet. */
@RunWith(RobolectricTestRunner.class)
public class Stage5Test {
    private static final float G = 9.8f;
    private GameDriver game;

    @Test
    public void tiltsAndTouchesLiftTheClosetOpenTheDoorsAndLoadRoomSix() {
        game = GameDriver.startToMenu();
        game.playRoom(5);
        Stage5 room = (Stage5) game.room();

        // Cylinder: roll the sphere left, then right; each end slides a block open.
        tap(745, 379);
        game.tilt(-G, 0, 0, 1.0);
        game.tilt(G, 0, 0, 2.6);
        game.tilt(0, 0, G, 0.1);
        unzoom();
        assertTrue(GameDriver.<Boolean>field(room, "isLeftBlockOpened"));
        assertTrue(GameDriver.<Boolean>field(room, "isRightBlockOpened"));

        // Left TV: turn the x knob 192 steps and the y knob 23 steps to match the wave; the right TV lights.
        tap(127, 61);
        turnKnob(210, 192);
        assertFalse(visible(room, "rightTV_ON"));
        turnKnob(620, 23);
        assertTrue(visible(room, "rightTV_ON"));
        unzoom();

        // Box: 1x2, 2x5, 3x7, 4x3 opens it; take the key (slot 0) and the wheel (slot 1).
        tap(120, 430);
        tapTimes(268, 174, 2);
        tapTimes(386, 174, 5);
        tapTimes(513, 173, 7);
        tapTimes(629, 174, 3);
        tap(324, 307);
        tap(435, 240);
        game.idle(0.6);
        tap(594, 309);
        tap(435, 240);
        game.idle(0.6);
        unzoom();

        // Wheel: select it in the inventory and set it; the wood leaves the closet.
        tap(566, 462);
        tap(34, 172);
        tap(431, 197);
        unzoom();
        assertFalse(visible(room, "wood"));

        // Drag the closet left, under the hooks; the right block's panel is uncovered.
        game.drag(620, 400, 246, 400, 10);
        game.idle(0.05);

        // Code panel: through the ocular, 0x2, 1x4, 2x8, 3x16 shows the key hole; the key reveals the centre button.
        tap(628, 234);
        tap(769, 274);
        tapTimes(347, 203, 2);
        tapTimes(408, 203, 4);
        tapTimes(469, 203, 8);
        tapTimes(529, 203, 16);
        assertTrue(visible(room, "keyHole"));
        tap(34, 102);
        tap(463, 330);
        tap(463, 330);
        assertTrue(visible(room, "centerCylinderButton"));
        unzoom();

        // Roll the sphere over the centre button: the big button shows.
        tap(745, 379);
        game.tilt(-G, 0, 0, 1.0);
        game.tilt(0, 0, G, 0.1);
        unzoom();
        assertTrue(visible(room, "bigButton"));

        // Hold the big button: the hooks lift the closet to the ceiling button and the doors open.
        game.down(110, 212);
        game.idle(0.8);
        game.up(110, 212);
        game.idle(2.2);
        Door left = GameDriver.field(room, "leftDoor");
        Door right = GameDriver.field(room, "rightDoor");
        assertTrue(left.isOpen() && right.isOpen());

        // A touch on the open door fades to the next room.
        tap(436, 300);
        game.idle(1.5);
        game.waitForRoom();
        assertEquals(5, (int) Constants.CURRENT_LEVEL);
        assertTrue(Constants.currentStage instanceof Stage6);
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

    /** Grabs a left-TV knob at (x, 72) and turns it with one rightward move per step. */
    private void turnKnob(float x, int steps) {
        game.down(x, 72);
        game.idle(0.05);
        for (int i = 1; i <= steps; i++) {
            game.move(x + i, 72);
        }
        game.up(x + steps, 72);
        game.idle(0.05);
    }

    private static boolean visible(Object room, String name) {
        return GameDriver.<IEntity>field(room, name).isVisible();
    }
}
