package com.lorvetia.doorsxl.rooms;

import static com.lorvetia.doorsxl.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.objects.Door;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.scenes.stages.Stage2;
import com.lorvetia.doorsxl.scenes.stages.Stage3;
import com.lorvetia.doorsxl.vo.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room 2 played by touch from its start until the doors open and room 3 is loaded. */
@RunWith(RobolectricTestRunner.class)
public class Stage2Test {
    private GameDriver game;
    private TopRoom room;

    @Test
    public void playsThroughToRoomThree() {
        game = GameDriver.startToMenu();
        game.playRoom(2);
        room = game.room();
        assertTrue(room instanceof Stage2);

        // Brush the small picture; under the ocular its eyes show and are dragged into place.
        pickUp(195, 425);                              // [brush]
        game.tapAndWait(660, 130, 0.1);
        use(0, 330, 250);                              // []
        game.tapAndWait(769, 274, 0.6);                // ocular on
        game.drag(443, 86, 484, 165, 4);
        game.drag(424, 418, 426, 164, 4);
        game.idle(0.1);
        assertTrue(sprite("monaOpened").isVisible());
        unzoom();

        game.tapAndWait(276, 214, 0.1);                // big picture
        pickUp(368, 214);                              // [rune2]
        unzoom();

        // Chess: pawn, queen, castle, king, horse, each move waited for; the globe opens.
        game.tapAndWait(757, 368, 0.1);
        pickUp(700, 33);                               // [rune2, rune6]
        game.tapAndWait(565, 157, 2.2);
        game.tapAndWait(336, 201, 2.2);
        game.tapAndWait(568, 295, 2.2);
        game.tapAndWait(340, 320, 0.7);
        game.tapAndWait(455, 400, 1.7);
        assertTrue(sprite("globeOpen").isVisible());
        unzoom();

        game.tapAndWait(616, 390, 0.1);                // globe
        pickUp(450, 210);                              // [rune2, rune6, rune1]
        pickUp(366, 310);                              // [.., hammer]
        unzoom();
        game.tapAndWait(274, 390, 0.1);                // hole: smash the cover
        use(3, 380, 200);                              // [rune2, rune6, rune1]
        pickUp(337, 288);                              // [.., rune3]
        pickUp(500, 340);                              // [.., nippers]
        unzoom();
        game.tapAndWait(137, 230, 0.1);                // cage: cut, open, take
        use(4, 440, 240);
        game.tapAndWait(480, 320, 0.1);
        pickUp(340, 310);                              // [rune2, rune6, rune1, rune3, rune5]
        unzoom();

        // Five runes into their sockets of the door lock, each from the first slot.
        game.tapAndWait(436, 298, 0.1);
        use(0, 412, 160);
        use(0, 521, 345);
        use(0, 517, 235);
        use(0, 313, 230);
        use(0, 416, 400);
        unzoom();

        // Box: each key turned by its tip around the common pivot (427,226) to its compass point.
        game.tapAndWait(95, 454, 0.1);
        game.drag(428, 400, 600, 226, 6);              // E
        game.drag(427, 60, 427, 290, 6);               // S (near the pivot: the tip follows the finger)
        game.drag(600, 226, 250, 226, 6);              // W
        game.drag(260, 226, 427, 100, 6);              // N: the box opens
        game.idle(0.1);
        assertTrue(sprite("cap").isSelected());
        pickUp(560, 285);                              // [rune4]
        unzoom();

        // The last rune opens the doors; the touch on the doorway loads the next room.
        game.tapAndWait(436, 298, 0.1);
        use(0, 316, 341);
        game.idle(1.2);
        Door left = field(room, "leftDoor");
        Door right = field(room, "rightDoor");
        assertTrue(left.isOpen() && right.isOpen());
        game.tapAndWait(436, 420, 1.5);
        game.waitForRoom();
        assertEquals(2, Constants.CURRENT_LEVEL.intValue());
        assertTrue(Constants.currentStage instanceof Stage3);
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

    private void unzoom() {
        game.tapAndWait(34, 443, 0.1);
    }

    private StageSprite sprite(String name) {
        return field(room, name);
    }
}
