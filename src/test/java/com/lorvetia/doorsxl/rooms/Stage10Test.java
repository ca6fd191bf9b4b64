/*
 * Plays room 10 from the menu to the door of room 11 using GameDriver taps, drags and
 * accelerometer tilts. After each step it checks sprites that it looks up by field name. The steps
 * depend on one another in order: the ocular opens the spider zone, the crab goes onto the
 * platform, the ball is moved by tilting and the chain, and the compass arrow is turned by a timed
 * tilt. Each tilt has a duration in seconds and is followed by a flat tilt that stops the motion.
 */
package com.lorvetia.doorsxl.rooms;

import static com.lorvetia.doorsxl.GameDriver.FRAME;
import static com.lorvetia.doorsxl.GameDriver.sprite;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.scenes.stages.Stage10;
import com.lorvetia.doorsxl.scenes.stages.Stage11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Room 10: spider ring, crab, ball on the chain platform, compass, played by touch and tilt up to
 * room 11. The room counts frames (16 ms each), so tilts are held for a number of frames.
 */
@RunWith(RobolectricTestRunner.class)
public class Stage10Test {
    /**
     * Standard gravity in m/s². A tilt of (±G, 0, 0) puts all of gravity on the x axis, and (0, 0,
     * G) is the phone lying flat, which the test uses to stop rolling.
     */
    private static final float G = 9.8f;

    @Test
    public void playsThroughToRoom11() {
        GameDriver game = GameDriver.startToMenu();
        game.playRoom(10);
        TopRoom room = game.room();
        assertTrue(room instanceof Stage10);

        // Spider zone: the ocular lifts the block, then leftward strokes turn the ring down.
        game.tap(437, 82);
        game.tapAndWait(769, 274, 0.6);
        assertFalse(sprite(room, "spiderBlock").isVisible());
        // Each drag moves 330 px to the left in 30 steps. Four of them are what it takes to turn
        // the ring far enough for spiderPanel to become selected.
        for (int i = 0; i < 4; i++) {
            game.drag(630, 175, 300, 175, 30);
        }
        assertTrue(sprite(room, "spiderPanel").isSelected());
        // (34, 443) is the tap this test and the others use to return to the room's main view.
        game.tap(34, 443);

        // The crab from the ceiling onto the platform.
        game.tap(437, 82);
        game.takePreview(0.6);
        // (34, 102) picks up the item in the first inventory slot. Stage14Test uses the same tap
        // for slot 0.
        game.tap(34, 102);
        game.tap(182, 430);
        assertTrue(sprite(room, "platformCrab").isVisible());

        // Tilt left: the ball rolls onto the platform.
        game.tilt(-G, 0, 0, 5);
        // Levelling after 5 s stops the ball once it is on the platform.
        game.tilt(0, 0, G, 0.1);
        StageSprite ball = sprite(room, "ball");
        assertTrue(ball.isSelected());

        // Pull the chain all the way: the platform lifts the ball onto the ceiling shelf.
        game.drag(277, 200, 277, 460, 65);
        game.idle(0.1);
        assertTrue(sprite(room, "ceilCover").isSelected());
        assertFalse(ball.isSelected());

        // Tilt right: the ball rolls off the shelf's end and drops, the cork falls.
        game.tilt(G, 0, 0, 5);
        // Lying flat for 3 s gives the ball and the cork time to finish falling before the cap is
        // tapped.
        game.tilt(0, 0, G, 3);

        // The cap comes off and the red button slides out.
        game.tapAndWait(590, 300, 0.6);
        assertFalse(sprite(room, "compassCap").isVisible());

        // Tilt right for 22 frames: the arrow turns 2 degrees a frame to 44.
        game.tilt(G, 0, 0, 0);
        for (int i = 0; i < 22; i++) {
            game.idle(FRAME);
        }
        game.tilt(0, 0, G, 0);
        float angle = sprite(room, "compassArrow").getRotation();
        assertTrue("arrow at " + angle, angle > 34 && angle < 56);

        game.tap(700, 380);
        game.idle(1.1);
        game.assertDoorsOpen();

        // 10 is the room being left and Stage11 is the room expected to load after the doorway
        // tap.
        game.enterNextRoom(440, 300, 1.2, 10, Stage11.class);
    }
}
