/*
 * Plays room 2 by touch, from the menu through to the load of room 3, collecting six runes and
 * four tools and placing the runes in the door lock. The bracketed comments follow the inventory
 * after each pickup or use, and every useItem slot index is read off them, so adding or moving a
 * pickup shifts those indices. The chess moves and the box keys are order-sensitive and are
 * checked at the points where they should have opened something.
 */
package com.lorvetia.doorsxl.rooms;

import static com.lorvetia.doorsxl.GameDriver.sprite;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.scenes.stages.Stage2;
import com.lorvetia.doorsxl.scenes.stages.Stage3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room 2 played by touch from its start until the doors open and room 3 is loaded. */
@RunWith(RobolectricTestRunner.class)
public class Stage2Test {
    @Test
    public void playsThroughToRoomThree() {
        GameDriver game = GameDriver.startToMenu();
        game.playRoom(2);
        TopRoom room = game.room();
        assertTrue(room instanceof Stage2);

        // Brush the small picture; under the ocular its eyes show and are dragged into place.
        game.pickUp(195, 425);                         // [brush]
        game.tapAndWait(660, 130, 0.1);
        // Slot 0 is the brush; once it is used the inventory is empty again.
        game.useItem(0, 330, 250);                     // []
        game.tapAndWait(769, 274, 0.6);                // ocular on
        // Each drag moves one eye, and both end near y 165, side by side at x 484 and 426.
        game.drag(443, 86, 484, 165, 4);
        game.drag(424, 418, 426, 164, 4);
        game.idle(0.1);
        assertTrue(sprite(room, "monaOpened").isVisible());
        game.unzoom();

        game.tapAndWait(276, 214, 0.1);                // big picture
        game.pickUp(368, 214);                         // [rune2]
        game.unzoom();

        // Chess: pawn, queen, castle, king, horse, each move waited for; the globe opens.
        game.tapAndWait(757, 368, 0.1);
        game.pickUp(700, 33);                          // [rune2, rune6]
        // The waits between chess taps (2.2 s for most, 0.7 and 1.7 s for the last two) let each
        // piece finish moving before the next is touched.
        game.tapAndWait(565, 157, 2.2);
        game.tapAndWait(336, 201, 2.2);
        game.tapAndWait(568, 295, 2.2);
        game.tapAndWait(340, 320, 0.7);
        game.tapAndWait(455, 400, 1.7);
        assertTrue(sprite(room, "globeOpen").isVisible());
        game.unzoom();

        game.tapAndWait(616, 390, 0.1);                // globe
        game.pickUp(450, 210);                         // [rune2, rune6, rune1]
        game.pickUp(366, 310);                         // [.., hammer]
        game.unzoom();
        game.tapAndWait(274, 390, 0.1);                // hole: smash the cover
        // The hammer is slot 3 in [rune2, rune6, rune1, hammer]; using it removes it, leaving the
        // three runes.
        game.useItem(3, 380, 200);                     // [rune2, rune6, rune1]
        game.pickUp(337, 288);                         // [.., rune3]
        game.pickUp(500, 340);                         // [.., nippers]
        game.unzoom();
        game.tapAndWait(137, 230, 0.1);                // cage: cut, open, take
        // Slot 4 is the nippers, fifth in [rune2, rune6, rune1, rune3, nippers].
        game.useItem(4, 440, 240);
        game.tapAndWait(480, 320, 0.1);
        game.pickUp(340, 310);                         // [rune2, rune6, rune1, rune3, rune5]
        game.unzoom();

        // Five runes into their sockets of the door lock, each from the first slot.
        game.tapAndWait(436, 298, 0.1);
        // Each use of slot 0 removes that rune and shifts the rest forward, so five uses place
        // rune2, rune6, rune1, rune3 and rune5 in that order, each at its own socket.
        game.useItem(0, 412, 160);
        game.useItem(0, 521, 345);
        game.useItem(0, 517, 235);
        game.useItem(0, 313, 230);
        game.useItem(0, 416, 400);
        game.unzoom();

        // Box: each key turned by its tip around the common pivot (427,226) to its compass point.
        game.tapAndWait(95, 454, 0.1);
        // Each drag starts on a key's tip and ends at its compass point from the pivot: (600, 226)
        // is 173 px right of (427, 226), so east. Screen y grows downward, so (427, 290) is south
        // and (427, 100) is north.
        game.drag(428, 400, 600, 226, 6);              // E
        game.drag(427, 60, 427, 290, 6);               // S (near the pivot: the tip follows the finger)
        game.drag(260, 226, 427, 100, 6);              // N
        game.idle(0.1);
        // Checking after three keys shows the box needs the fourth as well.
        assertFalse(sprite(room, "cap").isSelected()); // W still points east: the box stays shut
        game.drag(600, 226, 250, 226, 6);              // W: the box opens
        game.idle(0.1);
        assertTrue(sprite(room, "cap").isSelected());
        game.pickUp(567, 240);                         // [rune4], by the middle of the rune
        game.unzoom();

        // The last rune opens the doors; the touch on the doorway loads the next room.
        game.tapAndWait(436, 298, 0.1);
        // rune4 is the only item left, so it is slot 0, and its socket at (316, 341) is the one
        // the first five runes left empty.
        game.useItem(0, 316, 341);
        game.idle(1.2);
        game.assertDoorsOpen();
        game.enterNextRoom(436, 420, 1.5, 2, Stage3.class);
    }
}
