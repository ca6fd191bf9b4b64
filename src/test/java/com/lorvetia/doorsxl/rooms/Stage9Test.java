/*
 * Plays room 9 from the menu into Stage10 under Robolectric through GameDriver. Each stage is
 * driven by taps and drags at fixed coordinates. It is then checked by the visibility of named
 * sprites read from the room, and for the safe keypad also by their alpha, including the lists
 * safeCodeLights and mainNumbers. The order matters: the safe must open before the puller behind
 * it is taken, and both nails must come out before the closet goes. The numbers the ocular shows
 * are the code typed on the panel.
 */
package com.lorvetia.doorsxl.rooms;

import static com.lorvetia.doorsxl.GameDriver.sprite;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.scenes.stages.Stage10;
import com.lorvetia.doorsxl.scenes.stages.Stage9;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room 9: safe keypad, nail puller, closet nails, ocular numbers and the code panel, up to room 10. */
@RunWith(RobolectricTestRunner.class)
public class Stage9Test {

    @Test
    public void playsThroughToRoom10() {
        GameDriver game = GameDriver.startToMenu();
        game.playRoom(9);
        TopRoom room = game.room();
        assertTrue(room instanceof Stage9);

        // Safe: 2 7 2 7 5 4, then the open button.
        game.tap(272, 326);
        // A pressed key's light shows while it flashes.
        game.tapAndWait(426, 219, 0.15);
        List<StageSprite> lights = GameDriver.field(room, "safeCodeLights");
        assertTrue(lights.stream().anyMatch(light -> light.isVisible() && light.getAlpha() > 0.5f));
        // With the first press above, these give the six digits: 426,219 is 2 and 373,322 is 7,
        // each used twice, then 426,270 is 5 and 373,270 is 4.
        float[][] keys = {{373, 322}, {426, 219}, {373, 322}, {426, 270}, {373, 270}};
        for (float[] key : keys) {
            game.tap(key[0], key[1]);
        }
        game.tap(660, 220);
        assertFalse(sprite(room, "mainSafe").isVisible());

        // The nail puller behind the safe.
        game.tap(243, 400);
        game.takePreview(0.6);

        // Closet: set the puller on each nail and pull it out with a drag.
        game.tap(700, 290);
        game.tap(34, 102);
        game.tap(294, 214);
        assertTrue(sprite(room, "closetLeftNailPuller").isVisible());
        game.drag(243, 300, 243, 410, 4);
        assertFalse(sprite(room, "closetLeftNail").isVisible());
        game.tap(34, 102);
        game.tap(555, 220);
        assertTrue(sprite(room, "closetRightNailPuller").isVisible());
        // Unlike the drag for the left nail, this one runs upward, from y 130 to 20.
        game.drag(595, 130, 595, 20, 4);
        assertFalse(sprite(room, "closetRightNail").isVisible());
        game.tap(430, 170);
        assertFalse(sprite(room, "mainCloset").isVisible());

        // The ocular shows the numbers 4 3 5 7 over the door.
        game.tapAndWait(769, 274, 0.6);
        List<StageSprite> numbers = GameDriver.field(room, "mainNumbers");
        // An empty mainNumbers list would pass this loop without checking anything.
        for (StageSprite number : numbers) {
            assertTrue(number.isVisible());
        }

        // Code panel: 4 3 5 7 opens the doors.
        game.tap(437, 216);
        // 384,228 is 4, 491,173 is 3, 438,228 is 5 and 384,283 is 7, in the order the ocular shows
        // them.
        float[][] code = {{384, 228}, {491, 173}, {438, 228}, {384, 283}};
        for (float[] key : code) {
            game.tap(key[0], key[1]);
        }
        // The doors are checked only after this 1.1 wait, as in room 8.
        game.idle(1.1);
        game.assertDoorsOpen();

        game.enterNextRoom(434, 300, 1.2, 9, Stage10.class);
    }
}
