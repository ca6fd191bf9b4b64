/*
 * Plays room 14, the last, from the menu through four panels, then a keypad, and finally the door
 * back to a new MenuScene. Each panel ends with takePreview, which moves an item into the
 * inventory. The keypad places the items from slot 0 and then takes the code. The ending checks
 * that the door's own release starts no activity and leaves the ad flag unset, that the next tap
 * hides the popup, and that the level saved as 14 is read back on a fresh start.
 */
package com.lorvetia.doorsxl.rooms;

import static com.lorvetia.doorsxl.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.scenes.MenuScene;
import com.lorvetia.doorsxl.vo.Constants;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Room 14, the last: five panels give five items, the items unlock a keypad, the code opens the doors.
 * The door acts on the press, so its release reaches the new menu, where the ad banner lies over the
 * whole screen until it starts to slide in; that release must not count as a tap on the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class Stage14Test {

    @Test
    public void playsThroughToTheMenuAndSavesTheLevel() {
        GameDriver game = GameDriver.startToMenu();
        MenuScene firstMenu = (MenuScene) game.scene();
        game.playRoom(14);

        // Action panel: tiles 2, 1, 3, 0, then the button; take item 4.
        game.tap(640, 100);
        // The tap counts 2, 1 and 3 set the first three tiles. The fourth tile stays at 0, so it
        // gets no taps.
        game.tapTimes(287, 101, 2);
        game.tapTimes(287, 199, 1);
        game.tapTimes(287, 290, 3);
        game.tap(588, 100);
        game.tap(584, 395);
        takePreview(game);

        // Numbers panel: three columns of lights, set by the value buttons and the green button.
        game.tap(272, 278);
        // Each of the five value buttons at x 597 is pressed once.
        for (float y : new float[]{98, 172, 246, 319, 395}) {
            game.tap(597, y);
        }
        game.tap(300, 163);
        game.tap(597, 172);
        game.tap(597, 319);
        game.tap(300, 163);
        game.tap(597, 319);
        game.tap(300, 163);
        game.tap(301, 396);
        takePreview(game);

        // Circles: numbers 2, 3, 7, 4, 1, 5, then play and wait for the spin; take item 7.
        game.tap(270, 101);
        // Each tap count is the number shown in that circle: 2, 3, 7, 4, 1, 5.
        game.tapTimes(282, 244, 2);
        game.tapTimes(383, 153, 3);
        game.tapTimes(511, 153, 7);
        game.tapTimes(611, 244, 4);
        game.tapTimes(511, 325, 1);
        game.tapTimes(383, 325, 5);
        // 3.3 s covers the spin before the item is taken.
        game.tapAndWait(446, 434, 3.3);
        game.tap(445, 53);
        takePreview(game);

        // Tube: slide the two rings into place, press the button; take items 8 and 9.
        game.tap(607, 302);
        game.drag(221, 196, 435, 196, 5);
        game.drag(642, 196, 504, 196, 5);
        game.tap(347, 405);
        game.tap(447, 426);
        game.takePreview(0.6);
        game.tap(540, 424);
        takePreview(game);

        // The item count is read from the inventory's private list. It is checked before the
        // keypad because every keypad placement takes from slot 0.
        assertEquals("five items kept", 5, ((List<?>) field(game.gameScene().getInventory(), "items")).size());

        // Keypad: each item from slot 0 into its place, then the code 6 2 4 7 9.
        game.tap(435, 203);
        float[][] places = {{384, 270}, {491, 270}, {384, 325}, {438, 325}, {491, 325}};
        // The same slot is tapped each time, so the five places are filled in the order the items
        // reach slot 0.
        for (float[] place : places) {
            game.tap(34, 102);
            game.tap(place[0], place[1]);
        }
        // Keypad positions for 6, 2, 4, 7, 9, in that order.
        float[][] keys = {{492, 269}, {437, 214}, {383, 269}, {383, 325}, {492, 325}};
        for (float[] key : keys) {
            game.tap(key[0], key[1]);
        }
        game.idle(1.1);
        game.assertDoorsOpen();

        // Through the door: the level is saved and a new menu shows the 'coming soon' popup. The
        // door's own release opens no store page and leaves the popup.
        game.tap(434, 300);
        assertEquals(14, (int) Constants.CURRENT_LEVEL);
        assertTrue(game.scene() instanceof MenuScene);
        assertNotSame(firstMenu, game.scene());
        // No started activity and an unset IS_AD_CLICKED show that this release did not count as a
        // tap on the ad.
        assertNull("no activity started", shadowOf(game.activity).getNextStartedActivity());
        assertFalse(Constants.IS_AD_CLICKED);
        StageSprite popup = field(game.scene(), "rateUs");
        assertTrue("the popup shows", popup.isVisible());
        // The next release, beside the banner as it slides in, hides it.
        game.idle(0.1);
        game.tap(780, 240);
        assertFalse("a release hides the popup", popup.isVisible());
        assertNull(shadowOf(game.activity).getNextStartedActivity());

        // The saved level is read back on the next start.
        GameDriver.startToMenu();
        assertEquals(14, (int) Constants.COMPLETED_LEVELS);
    }

    /** Taps the item preview into the inventory and goes back to the room's main view. */
    private static void takePreview(GameDriver game) {
        // Waits 0.6 s for the preview, taps it into the inventory, then returns to the main view
        // so the next panel's coordinates apply.
        game.takePreview(0.6);
        game.tap(34, 443);
    }
}
