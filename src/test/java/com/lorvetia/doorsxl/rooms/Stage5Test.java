/*
 * Plays room 5 to the load of room 6 with a mix of simulated device tilts and slow touches. Tilts
 * roll the sphere in the cylinder, first to open both blocks and later onto the centre button.
 * Touches work the TV knobs, the box, the wheel, the closet and the code panel. The order matters:
 * the box gives the key and wheel that later steps use, the closet must be dragged before the code
 * panel is reached, and the centre button must show before the sphere is rolled onto it.
 */
package com.lorvetia.doorsxl.rooms;

import static com.lorvetia.doorsxl.GameDriver.visible;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.scenes.stages.Stage5;
import com.lorvetia.doorsxl.scenes.stages.Stage6;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room 5: tilts open the blocks, the box and code panels give the key and wheel, the hooks lift the closet. */
@RunWith(RobolectricTestRunner.class)
public class Stage5Test {
    /**
     * Standard gravity in m/s², used as an accelerometer reading, so tilt(0, 0, G, ...) is the
     * device lying flat.
     */
    private static final float G = 9.8f;
    private GameDriver game;

    @Test
    public void tiltsAndTouchesLiftTheClosetOpenTheDoorsAndLoadRoomSix() {
        game = GameDriver.startToMenu();
        game.playRoom(5);
        Stage5 room = (Stage5) game.room();

        // Cylinder: roll the sphere left, then right; each end slides a block open.
        game.tapSlowly(745, 379);
        // Only the x reading changes: -G for 1.0 s rolls the sphere left, then +G for 2.6 s rolls
        // it right, and the flat tilt ends the roll.
        game.tilt(-G, 0, 0, 1.0);
        game.tilt(G, 0, 0, 2.6);
        game.tilt(0, 0, G, 0.1);
        game.unzoomSlowly();
        assertTrue(GameDriver.<Boolean>field(room, "isLeftBlockOpened"));
        assertTrue(GameDriver.<Boolean>field(room, "isRightBlockOpened"));

        // Left TV: turn the x knob 192 steps and the y knob 23 steps to match the wave; the right TV lights.
        game.tapSlowly(127, 61);
        // The right TV is still off after the x knob alone, so both turns are needed.
        turnKnob(210, 192);
        assertFalse(visible(room, "rightTV_ON"));
        turnKnob(620, 23);
        assertTrue(visible(room, "rightTV_ON"));
        game.unzoomSlowly();

        // Box: 1x2, 2x5, 3x7, 4x3 opens it; take the key (slot 0) and the wheel (slot 1).
        game.tapSlowly(120, 430);
        // The four positions left to right get 2, 5, 7 and 3 taps. The two tap pairs after them
        // take the key and then the wheel, each followed by a 0.6 s pause.
        game.tapSlowlyTimes(268, 174, 2);
        game.tapSlowlyTimes(386, 174, 5);
        game.tapSlowlyTimes(513, 173, 7);
        game.tapSlowlyTimes(629, 174, 3);
        game.tapSlowly(324, 307);
        game.tapSlowly(435, 240);
        game.idle(0.6);
        game.tapSlowly(594, 309);
        game.tapSlowly(435, 240);
        game.idle(0.6);
        game.unzoomSlowly();

        // Wheel: select it in the inventory and set it; the wood leaves the closet.
        game.tapSlowly(566, 462);
        game.tapSlowly(34, 172);
        game.tapSlowly(431, 197);
        game.unzoomSlowly();
        assertFalse(visible(room, "wood"));

        // Drag the closet left, under the hooks; the right block's panel is uncovered.
        game.drag(620, 400, 246, 400, 10);
        game.idle(0.05);

        // Code panel: through the ocular, 0x2, 1x4, 2x8, 3x16 shows the key hole; the key reveals the centre button.
        game.tapSlowly(628, 234);
        // The same point served as the ocular in room 2.
        game.tapSlowly(769, 274);
        // Four positions 61 px apart get 2, 4, 8 and 16 taps.
        game.tapSlowlyTimes(347, 203, 2);
        game.tapSlowlyTimes(408, 203, 4);
        game.tapSlowlyTimes(469, 203, 8);
        game.tapSlowlyTimes(529, 203, 16);
        assertTrue(visible(room, "keyHole"));
        // Selecting the key is followed by two taps at (463, 330), where it is used.
        game.tapSlowly(34, 102);
        game.tapSlowly(463, 330);
        game.tapSlowly(463, 330);
        assertTrue(visible(room, "centerCylinderButton"));
        game.unzoomSlowly();

        // Roll the sphere over the centre button: the big button shows.
        game.tapSlowly(745, 379);
        // Only a leftward tilt this time; the assertion expects it to leave the sphere on the
        // centre button.
        game.tilt(-G, 0, 0, 1.0);
        game.tilt(0, 0, G, 0.1);
        game.unzoomSlowly();
        assertTrue(visible(room, "bigButton"));

        // Hold the big button: the hooks lift the closet to the ceiling button and the doors open.
        game.down(110, 212);
        game.idle(0.8);
        game.up(110, 212);
        game.idle(2.2);
        game.assertDoorsOpen();

        // A touch on the open door fades to the next room.
        game.tapSlowly(436, 300);
        game.idle(1.5);
        game.waitForNextRoom(5, Stage6.class);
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
}
