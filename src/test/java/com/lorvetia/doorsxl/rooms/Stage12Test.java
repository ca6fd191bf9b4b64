/*
 * Plays room 12 from the menu to the door of room 13 by pressing the buttons on six sliding
 * covers. After each press it checks every cover's x position. A wrong press shows a card, and
 * then all covers close after a pause. The 20-press sequence is checked step by step against the
 * exact set of open covers, which shows that a press can close covers that were open as well as
 * open its own. press waits for the slide to finish, and assertOpen turns the expected set into
 * design x positions.
 */
package com.lorvetia.doorsxl.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.objects.StageObject;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.scenes.stages.Stage12;
import com.lorvetia.doorsxl.scenes.stages.Stage13;
import com.lorvetia.doorsxl.utils.StagePosition;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room 12: six sliding covers opened in the letter sequence open the doors. */
@RunWith(RobolectricTestRunner.class)
public class Stage12Test {

    /** The button on each cover: left top, mid, bottom, then right top, mid, bottom. */
    private static final float[][] BUTTONS = {{186, 129}, {186, 245}, {186, 368},
            {677, 129}, {677, 245}, {677, 368}};
    /**
     * The closed x of each cover in design units. assertOpen adds 118 for an open left cover and
     * subtracts 118 for an open right one.
     */
    private static final float[] COVER_X = {113, 113, 113, 603, 603, 603};

    @Test
    public void playsThroughToRoom13() {
        GameDriver game = GameDriver.startToMenu();
        game.playRoom(12);
        TopRoom room = game.room();
        assertTrue(room instanceof Stage12);
        List<StageSprite> covers = GameDriver.field(room, "covers");
        List<StageObject> cards = GameDriver.field(room, "cards");

        // A free first press opens cover 0; cover 1 (T) is then a wrong letter (C is due): all reset.
        press(game, 0);
        assertOpen(covers, 0);
        // A plain tap without a wait catches card 1 on tile 1 before the reset. After 1.2 s every
        // cover is closed and the card is back on tile 0.
        game.tap(BUTTONS[1][0], BUTTONS[1][1]);
        assertEquals(1, cards.get(1).getCurrentTileIndex());
        game.idle(1.2);
        assertOpen(covers);
        assertEquals(0, cards.get(1).getCurrentTileIndex());

        // The 20 presses of the letter sequence; the open covers after each step.
        int[] sequence = {0, 4, 1, 5, 1, 0, 3, 1, 2, 0, 3, 4, 2, 3, 2, 4, 0, 5, 1, 3};
        int[][] open = {{0}, {4}, {1, 4}, {4, 5}, {1, 4, 5}, {0, 1, 4, 5}, {3}, {1, 3}, {1, 2},
                {0, 1, 2}, {3}, {3, 4}, {2, 4}, {3}, {2}, {2, 4}, {0, 2, 4}, {0, 2, 4, 5},
                {0, 1, 2, 4, 5}, {0, 1, 2, 3, 4, 5}};
        for (int i = 0; i < sequence.length; i++) {
            assertFalse(room.isLevelComplete());
            press(game, sequence[i]);
            assertOpen(covers, open[i]);
        }
        // After the last press card 3 is on tile 9.
        assertEquals(9, cards.get(3).getCurrentTileIndex());

        // The doors open; a touch on the doorway loads room 13.
        game.idle(1.0);
        game.assertDoorsOpen();
        game.enterNextRoom(436, 257, 1.5, 12, Stage13.class);
    }

    private static void press(GameDriver game, int cover) {
        // The 0.4 s wait lets the cover finish sliding before its x is checked.
        game.tapAndWait(BUTTONS[cover][0], BUTTONS[cover][1], 0.4);
    }

    /** Exactly the given covers are slid aside (a left one by +118, a right one by -118). */
    private static void assertOpen(List<StageSprite> covers, int... open) {
        // An index counts as open if it appears anywhere in open, so duplicates do no harm, and an
        // empty open expects every cover closed. For example, an open cover 4 is expected at
        // applyH(603 - 118) = applyH(485).
        for (int i = 0; i < covers.size(); i++) {
            boolean expected = false;
            for (int o : open)
                expected |= o == i;
            float shift = expected ? (i < 3 ? 118 : -118) : 0;
            assertEquals("cover " + i, StagePosition.applyH(COVER_X[i] + shift), covers.get(i).getX(), 0.5f);
        }
    }
}
