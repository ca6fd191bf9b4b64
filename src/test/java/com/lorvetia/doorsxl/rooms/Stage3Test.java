/*
 * Plays room 3 by touch, from the menu through to the load of room 4. It works through a code
 * panel, a burning rope, two coloured-block and light panels and a wound handle, then places four
 * runes on the door. The bracketed comments follow the inventory, and each useItem index is taken
 * from them. Some steps rely on time passing rather than on touches: the rope burns during an
 * idle, each light combination fades before the next, and the handle turns in small timed moves.
 */
package com.lorvetia.doorsxl.rooms;

import static com.lorvetia.doorsxl.GameDriver.field;
import static com.lorvetia.doorsxl.GameDriver.sprite;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.objects.UnseenButton;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.scenes.stages.Stage3;
import com.lorvetia.doorsxl.scenes.stages.Stage4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room 3 played by touch from its start until the doors open and room 4 is loaded. */
@RunWith(RobolectricTestRunner.class)
public class Stage3Test {
    @Test
    public void playsThroughToRoomFour() {
        GameDriver game = GameDriver.startToMenu();
        game.playRoom(3);
        TopRoom room = game.room();
        assertTrue(room instanceof Stage3);

        game.pickUp(510, 465);                         // [handle]
        // Dial 8-4-7 on the code panel, then take what lies behind it.
        game.tapAndWait(708, 134, 0.1);
        // The three columns sit at x 320, 425 and 522 on one row, and the number of taps on each
        // sets its digit.
        game.tapTimes(320, 300, 8, 0.05);
        game.tapTimes(425, 300, 4, 0.05);
        game.tapTimes(522, 300, 7, 0.05);
        assertTrue(sprite(room, "codePanel").isSelected());
        game.pickUp(585, 327);                         // [handle, hammer]
        game.pickUp(556, 390);                         // [.., matches]
        game.pickUp(375, 345);                         // [.., rune1]
        game.unzoom();

        // Slot 2 is the matches in [handle, hammer, matches, rune1].
        game.useItem(2, 166, 84);                      // light the torch: the rope burns
        // 5.1 s lets the rope burn through before its fallen sprite is checked.
        game.idle(5.1);
        assertTrue(sprite(room, "ropeOnTheFloor").isVisible());
        game.tapAndWait(744, 423, 0.1);                // tile: smash it, take the rune
        // Slot 1 is the hammer; using it leaves [handle, rune1].
        game.useItem(1, 580, 320);                     // [handle, rune1]
        game.pickUp(470, 300);                         // [handle, rune1, rune2]
        game.unzoom();
        game.pickUp(270, 460);                         // [.., rope]
        // The rope is slot 3 in [handle, rune1, rune2, rope].
        game.useItem(3, 251, 150);                     // the rope on the pulleys

        // Turn both caps aside with a drag.
        game.drag(700, 300, 610, 300, 4);
        game.drag(150, 310, 240, 310, 4);
        game.idle(0.8);

        // Right panel: blocks pushed in the order G R Y B R Y B G, then the handle set.
        game.tapAndWait(708, 280, 0.1);
        float[][] blocks = {{320, 237}, {600, 237}, {445, 400}, {445, 100}};
        // Indices into blocks: 0 is G at (320, 237), 1 R at (600, 237), 2 Y at (445, 400), 3 B at
        // (445, 100), each followed by a 0.4 s pause.
        for (int b : new int[] {0, 1, 2, 3, 1, 2, 3, 0}) {
            game.tapAndWait(blocks[b][0], blocks[b][1], 0.4);
        }
        assertTrue(((UnseenButton) field(room, "setHandle")).isSelected());
        // The rope has been used, leaving [handle, rune1, rune2], so slot 0 is the handle.
        game.useItem(0, 446, 237);                     // [rune1, rune2]; back in the main view
        assertTrue(sprite(room, "mainHandle").isVisible());

        // Wind the handle round its pivot (714,283): the rune rises on the rope.
        game.down(720, 220);
        for (int i = 1; i <= 60; i++) {
            // a starts at -π/2 and grows by π/15 (12°) per step, so 60 steps make 4π, two full
            // turns of radius 50. The last point is the top, (714, 233), where the finger lifts.
            double a = -Math.PI / 2 + i * Math.PI / 15;
            game.move(714 + 50 * (float) Math.cos(a), 283 + 50 * (float) Math.sin(a));
            game.idle(0.02);
        }
        game.up(714, 233);
        game.pickUp(640, 401);                         // [rune1, rune2, rune4]

        // Left panel: three combinations of lights, each left to go dark; the lattice opens.
        game.tapAndWait(171, 280, 0.1);
        // Seven lights indexed 0 to 6: top, upper left and right, centre, lower left and right,
        // bottom.
        float[][] lights = {{435, 147}, {368, 197}, {501, 197}, {435, 250}, {368, 298}, {501, 298}, {435, 352}};
        int[][] combinations = {{1, 2, 4, 5}, {0, 1, 5, 6}, {0, 3, 6}};
        for (int[] combination : combinations) {
            for (int l : combination) {
                game.tapAndWait(lights[l][0], lights[l][1], 0.3);
            }
            // The 2.5 s pause lets the lit combination go dark before the next one starts.
            game.idle(2.5);
        }
        assertFalse(sprite(room, "holeClosed").isVisible());
        game.unzoom();
        game.tapAndWait(237, 404, 0.1);
        game.pickUp(520, 190);                         // [rune1, rune2, rune4, rune3]
        game.unzoom();

        // Each rune into its slot on the door; the last opens the doors.
        game.useItem(0, 497, 225);
        game.useItem(0, 383, 225);
        game.useItem(1, 383, 336);
        game.useItem(0, 495, 336);
        game.idle(1.2);
        game.assertDoorsOpen();
        game.enterNextRoom(440, 160, 1.5, 3, Stage4.class);
    }
}
