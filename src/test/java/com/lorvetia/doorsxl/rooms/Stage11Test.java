/*
 * Plays room 11 from the menu to the door of room 12, reading the room's private fields through
 * GameDriver.field to check each step. The ocular shows the digits, and opening the disk zone
 * hides them. Turning the disk to about 60° makes the card button show the real card instead of a
 * random fake. The 14 lamps then uncover a key, which opens the doors from slot 0. unzoom returns
 * to the main view between zones, so every later tap coordinate is read in that view.
 */
package com.lorvetia.doorsxl.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.objects.StageObject;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.scenes.stages.Stage11;
import com.lorvetia.doorsxl.scenes.stages.Stage12;
import com.lorvetia.doorsxl.utils.StagePosition;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room 11: the ocular digits, the disk's cards, then the lamp grid gives the key that opens the doors. */
@RunWith(RobolectricTestRunner.class)
public class Stage11Test {

    /**
     * The design-space centres of the 14 lamps, tapped in this order. The loop checks before each
     * tap that the panel is not yet selected, so the pattern is complete only on the last lamp.
     */
    private static final float[][] LAMPS = {{269, 72}, {352, 72}, {434, 72}, {516, 72}, {600, 72},
            {434, 156}, {352, 239}, {516, 239}, {269, 321}, {352, 321}, {434, 321}, {600, 321},
            {352, 402}, {516, 402}};

    @Test
    public void playsThroughToRoom12() {
        GameDriver game = GameDriver.startToMenu();
        game.playRoom(11);
        TopRoom room = game.room();
        assertTrue(room instanceof Stage11);

        // The ocular shows the three digits; opening a zone closes it and the digits fade out.
        List<StageObject> digits = GameDriver.field(room, "mainNumbers");
        game.tapAndWait(769, 274, 1.1);
        for (StageObject digit : digits)
            assertTrue(digit.isVisible());
        // Opening the disk zone deselects ocular_glass and hides every digit, leaving each one on
        // tile 1.
        game.tapAndWait(632, 170, 0.7);                  // showDisk
        assertFalse(((StageSprite) GameDriver.field(room, "ocular_glass")).isSelected());
        for (StageObject digit : digits) {
            assertFalse(digit.isVisible());
            assertEquals(1, digit.getCurrentTileIndex());
        }

        // At the disk's start angle the card button shows a fake card, picked at random.
        game.tapAndWait(630, 460, 0.9);
        // The fake card is chosen at random, so its index is read back from the room rather than
        // fixed in the test.
        int fake = GameDriver.field(room, "lastShowedFakeCardIndex");
        List<StageSprite> fakeCards = GameDriver.field(room, "diskFakeCards");
        // Design y 367 is where a shown card sits and 443 is where a card sits once another takes
        // its place. applyV converts both to screen y.
        assertEquals(StagePosition.applyV(367), fakeCards.get(fake).getY(), 0.5f);
        // Turned to about 60 degrees, the disk gives the real "mix" card (index 4).
        game.drag(533, 218, 483, 305, 10);
        float rotation = ((StageSprite) GameDriver.field(room, "diskDisk")).getRotation();
        assertTrue("rotation " + rotation, rotation > 55 && rotation < 65);
        game.tapAndWait(630, 460, 0.9);
        assertEquals(4, (int) GameDriver.field(room, "lastShowedCardIndex"));
        List<StageSprite> cards = GameDriver.field(room, "diskCards");
        assertEquals(StagePosition.applyV(367), cards.get(4).getY(), 0.5f);
        // Showing the real card moved the fake one from 367 down to 443.
        assertEquals(StagePosition.applyV(443), fakeCards.get(fake).getY(), 0.5f);
        unzoom(game);

        // The lamp grid: the 14 lamps of the pattern slide the screen up and uncover the key.
        game.tapAndWait(236, 178, 0.3);                  // showCards
        StageSprite cardPanel = GameDriver.field(room, "cardPanel");
        for (float[] lamp : LAMPS) {
            assertFalse(cardPanel.isSelected());
            // Taps come 0.05 s apart, which is enough for each lamp to register before the next.
            game.tapAndWait(lamp[0], lamp[1], 0.05);
        }
        assertTrue(cardPanel.isSelected());
        // 0.6 s lets the screen finish sliding up, which leaves cardCenter at design y 29.
        game.idle(0.6);
        assertEquals(StagePosition.applyV(29), ((StageSprite) GameDriver.field(room, "cardCenter")).getY(), 0.5f);
        StageSprite cardKey = GameDriver.field(room, "cardKey");
        assertTrue(cardKey.isVisible());
        game.tapAndWait(395, 320, 0.2);                  // take the key
        assertFalse(cardKey.isVisible());
        game.takePreview(0.7);                           // the preview goes to slot 0
        StageSprite key = GameDriver.field(room, "keyItem");
        assertTrue(game.gameScene().getInventory().isInventoryItem(key));
        unzoom(game);

        // The key on the doors opens them; a touch on the open doorway loads room 12.
        game.selectSlot(0);
        assertEquals(key, game.gameScene().getInventory().getSelectedItem());
        game.tapAndWait(380, 300, 1.2);
        game.assertDoorsOpen();
        assertFalse(game.gameScene().getInventory().isInventoryItem(key));
        game.enterNextRoom(436, 300, 1.5, 11, Stage12.class);
    }

    /**
     * Taps the back position and asserts the main zone is current, so the next zone's tap
     * coordinates are given in the main view.
     */
    private static void unzoom(GameDriver game) {
        game.tapAndWait(34, 443, 0.2);
        assertTrue(game.room().isCurrentZoneMain());
    }
}
