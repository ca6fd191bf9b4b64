package com.lorvetia.doorsxl.rooms;

import static com.lorvetia.doorsxl.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.objects.Door;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.objects.UnseenButton;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.scenes.stages.Stage3;
import com.lorvetia.doorsxl.scenes.stages.Stage4;
import com.lorvetia.doorsxl.vo.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room 3 played by touch from its start until the doors open and room 4 is loaded. */
@RunWith(RobolectricTestRunner.class)
public class Stage3Test {
    private GameDriver game;
    private TopRoom room;

    @Test
    public void playsThroughToRoomFour() {
        game = GameDriver.startToMenu();
        game.playRoom(3);
        room = game.room();
        assertTrue(room instanceof Stage3);

        pickUp(510, 465);                              // [handle]
        // Dial 8-4-7 on the code panel, then take what lies behind it.
        game.tapAndWait(708, 134, 0.1);
        tapTimes(320, 300, 8);
        tapTimes(425, 300, 4);
        tapTimes(522, 300, 7);
        assertTrue(sprite("codePanel").isSelected());
        pickUp(585, 327);                              // [handle, hammer]
        pickUp(556, 390);                              // [.., matches]
        pickUp(375, 345);                              // [.., rune1]
        unzoom();

        use(2, 166, 84);                               // light the torch: the rope burns
        game.idle(5.1);
        assertTrue(sprite("ropeOnTheFloor").isVisible());
        game.tapAndWait(744, 423, 0.1);                // tile: smash it, take the rune
        use(1, 580, 320);                              // [handle, rune1]
        pickUp(470, 300);                              // [handle, rune1, rune2]
        unzoom();
        pickUp(270, 460);                              // [.., rope]
        use(3, 251, 150);                              // the rope on the pulleys

        // Turn both caps aside with a drag.
        game.drag(700, 300, 610, 300, 4);
        game.drag(150, 310, 240, 310, 4);
        game.idle(0.8);

        // Right panel: blocks pushed in the order G R Y B R Y B G, then the handle set.
        game.tapAndWait(708, 280, 0.1);
        float[][] blocks = {{320, 237}, {600, 237}, {445, 400}, {445, 100}};
        for (int b : new int[] {0, 1, 2, 3, 1, 2, 3, 0}) {
            game.tapAndWait(blocks[b][0], blocks[b][1], 0.4);
        }
        assertTrue(((UnseenButton) field(room, "setHandle")).isSelected());
        use(0, 446, 237);                              // [rune1, rune2]; back in the main view
        assertTrue(sprite("mainHandle").isVisible());

        // Wind the handle round its pivot (714,283): the rune rises on the rope.
        game.down(720, 220);
        for (int i = 1; i <= 60; i++) {
            double a = -Math.PI / 2 + i * Math.PI / 15;
            game.move(714 + 50 * (float) Math.cos(a), 283 + 50 * (float) Math.sin(a));
            game.idle(0.02);
        }
        game.up(714, 233);
        pickUp(640, 401);                              // [rune1, rune2, rune4]

        // Left panel: three combinations of lights, each left to go dark; the lattice opens.
        game.tapAndWait(171, 280, 0.1);
        float[][] lights = {{435, 147}, {368, 197}, {501, 197}, {435, 250}, {368, 298}, {501, 298}, {435, 352}};
        int[][] combinations = {{1, 2, 4, 5}, {0, 1, 5, 6}, {0, 3, 6}};
        for (int[] combination : combinations) {
            for (int l : combination) {
                game.tapAndWait(lights[l][0], lights[l][1], 0.3);
            }
            game.idle(2.5);
        }
        assertFalse(sprite("holeClosed").isVisible());
        unzoom();
        game.tapAndWait(237, 404, 0.1);
        pickUp(520, 190);                              // [rune1, rune2, rune4, rune3]
        unzoom();

        // Each rune into its slot on the door; the last opens the doors.
        use(0, 497, 225);
        use(0, 383, 225);
        use(1, 383, 336);
        use(0, 495, 336);
        game.idle(1.2);
        Door left = field(room, "leftDoor");
        Door right = field(room, "rightDoor");
        assertTrue(left.isOpen() && right.isOpen());
        game.tapAndWait(440, 160, 1.5);
        game.waitForRoom();
        assertEquals(3, Constants.CURRENT_LEVEL.intValue());
        assertTrue(Constants.currentStage instanceof Stage4);
        assertTrue(Constants.currentStage.isLoaded());
    }

    /** Takes an item and sends its preview to the next slot. */
    private void pickUp(float x, float y) {
        game.tapAndWait(x, y, 0.1);
        assertTrue(((StageSprite) field(game.gameScene().getInventory(), "itemPreview")).isVisible());
        game.tapAndWait(435, 240, 0.7);
    }

    /** Selects the item in the given slot and touches the given point with it. */
    private void use(int slot, float x, float y) {
        float[] slotY = {102, 172, 239, 307, 376};
        game.tapAndWait(34, slotY[slot], 0.1);
        game.tapAndWait(x, y, 0.1);
        assertFalse(((StageSprite) field(game.gameScene().getInventory(), "selectRect")).isVisible());
    }

    private void tapTimes(float x, float y, int times) {
        for (int i = 0; i < times; i++) {
            game.tapAndWait(x, y, 0.05);
        }
    }

    private void unzoom() {
        game.tapAndWait(34, 443, 0.1);
    }

    private StageSprite sprite(String name) {
        return field(room, name);
    }
}
