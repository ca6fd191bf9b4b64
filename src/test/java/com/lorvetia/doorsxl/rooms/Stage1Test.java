/*
 * Plays room 1 by touch alone, from the menu through to the load of room 2, using GameDriver for
 * taps, drags, slot selection and waits, and checks the sprite state each step leaves behind. The
 * steps only work in this order: the ocular, screwdriver, bolt and key are each taken before the
 * step that uses them, and slot numbers follow the order of pickup. The pauses after taps give
 * animations time to end before an assertion reads a sprite.
 */
package com.lorvetia.doorsxl.rooms;

import static com.lorvetia.doorsxl.GameDriver.sprite;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.scenes.stages.Stage1;
import com.lorvetia.doorsxl.scenes.stages.Stage2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room 1 played by touch from its start until the doors open and room 2 is loaded. */
@RunWith(RobolectricTestRunner.class)
public class Stage1Test {
    @Test
    public void playsThroughToRoomTwo() {
        GameDriver game = GameDriver.startToMenu();
        game.playRoom(1);
        // The room is read once and kept, so every later assertion looks at the same Stage1
        // object.
        TopRoom room = game.room();
        assertTrue(room instanceof Stage1);

        // The glass slides aside, then the ocular is taken; it is usable after its animation.
        game.tapAndWait(700, 330, 0.1);
        // The second tap waits 3 s so the ocular's animation is over before isSelected is read.
        game.tapAndWait(700, 330, 3);
        assertTrue(sprite(room, "ocular").isSelected());

        game.pickUp(170, 390);               // screwdriver -> slot 0
        game.tapAndWait(630, 400, 0.1);      // switcher close-up
        game.selectSlot(0);                  // select the screwdriver
        // All four bolts are tapped before the cap tap; the one that drops is the bolt picked up
        // later at (590, 470).
        game.tapAndWait(341, 106, 0.1);      // four bolts; the upper-left one drops to the floor
        game.tapAndWait(344, 330, 0.1);
        game.tapAndWait(574, 111, 0.1);
        game.tapAndWait(573, 316, 0.1);
        game.tapAndWait(450, 200, 0.1);      // the cap comes off
        assertTrue(sprite(room, "switcherClosed").isSelected());
        game.unzoom();                       // back to the main view: the switch shows down there too
        assertTrue(sprite(room, "switcherMainSceneDown").isVisible());
        assertFalse(sprite(room, "switcherMainSceneUp").isVisible());

        game.pickUp(590, 470);               // bolt -> slot 1
        game.tapAndWait(195, 230, 0.1);      // wires close-up
        game.selectSlot(1);                  // select the bolt
        game.tapAndWait(358, 83, 0.1);       // mend the wire
        assertTrue(sprite(room, "wiresInMainScene").isVisible());
        game.unzoom();

        game.tapAndWait(630, 400, 0.1);      // flip the switch: the key box opens
        game.tapAndWait(450, 200, 0.1);
        game.unzoom();
        assertTrue(sprite(room, "keyPlace").isVisible());

        // The bolt was used on the wire, so slot 1 is free again and the key lands there while the
        // screwdriver keeps slot 0.
        game.pickUp(677, 92);                // key -> slot 1
        game.selectSlot(1);                  // select the key and unlock the bar
        game.tapAndWait(570, 360, 0.1);
        assertFalse(sprite(room, "doorLocked").isVisible());

        // Drag the bar down in one gesture: the doors open.
        game.down(450, 315);
        // The moves sit between one down and one up, so the bar is dragged as a single gesture,
        // 105 px downward from y 315 to 420.
        game.move(450, 380);
        game.move(450, 420);
        game.up(450, 420);
        game.idle(1.2);
        game.assertDoorsOpen();

        // Through the ocular the way out shows; the touch on it loads the next room.
        game.tapAndWait(770, 260, 0.7);
        // The button must be almost fully opaque, which the 0.7 s wait after the ocular tap allows
        // for.
        assertTrue(sprite(room, "nextLevelButton").getAlpha() > 0.9f);
        // After the touch point come a wait, the number of the room just played and the class the
        // next room must have.
        game.enterNextRoom(435, 200, 1.5, 1, Stage2.class);
    }
}
