/*
 * Plays room 8 from start to finish under Robolectric. GameDriver starts at the menu and opens the
 * room. The test then works the puzzle only through taps and waits at fixed coordinates, checking
 * named sprites of the room after each stage. The stages must run in this order because later ones
 * use what earlier ones gave, such as the saw for the tube and the key for the door. The test ends
 * with the open doors and the move into Stage9.
 */
package com.lorvetia.doorsxl.rooms;

import static com.lorvetia.doorsxl.GameDriver.sprite;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.scenes.stages.Stage8;
import com.lorvetia.doorsxl.scenes.stages.Stage9;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room 8: saw, safe poles, lighter, wheels and key, played by touch up to room 9. */
@RunWith(RobolectricTestRunner.class)
public class Stage8Test {

    @Test
    public void playsThroughToRoom9() {
        GameDriver game = GameDriver.startToMenu();
        game.playRoom(8);
        TopRoom room = game.room();
        assertTrue(room instanceof Stage8);

        // Saw from the floor into slot 0, then cut the tube with it.
        game.tap(560, 465);
        game.takePreview(0.6);
        game.tap(34, 102);
        game.tap(640, 20);
        assertFalse(sprite(room, "mainTube").isVisible());

        // Safe: poles in descending value order 9,8,7,6,5,4,3; the cap goes once the pole slides up.
        game.tap(690, 219);
        // Each x is one pole, listed from value 9 down to 3, so reordering the array breaks the
        // sequence; each tap is followed by a 0.35 wait.
        float[] polesByValue = {248, 586, 305, 530, 474, 361, 419};
        for (float x : polesByValue) {
            game.tapAndWait(x, 380, 0.35);
        }
        // Waits out the last pole's slide before the safeCap check.
        game.idle(1.1);
        assertFalse(sprite(room, "safeCap").isVisible());
        game.tap(390, 100);
        game.takePreview(0.6);
        unzoom(game);

        // Wheels: 11 x 9 + 3 x 2 = 105 lights the green lamp.
        game.tapTimes(285, 254, 9);
        game.tap(192, 129);
        game.tap(192, 129);
        assertTrue(sprite(room, "mainGreenLight").isVisible());
        assertFalse(sprite(room, "mainRedLight").isVisible());

        // Tube: the lighter shows the key, a second touch takes it.
        game.tap(700, 64);
        game.tap(34, 102);
        game.tap(437, 266);
        assertTrue(sprite(room, "tubeLightsKey").isVisible());
        assertFalse(sprite(room, "tubeLights").isVisible());
        game.tap(437, 266);
        game.takePreview(0.6);
        unzoom(game);

        // Key on the door.
        game.tap(34, 102);
        game.tap(380, 300);
        game.idle(1.1);
        game.assertDoorsOpen();

        game.enterNextRoom(435, 300, 1.2, 8, Stage9.class);
    }

    /**
     * Leaves a zoomed view with one tap at 34,443; it is called after the safe and after the tube.
     */
    private static void unzoom(GameDriver game) {
        game.tap(34, 443);
    }
}
