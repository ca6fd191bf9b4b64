/*
 * Plays room 6, the forge, to the load of room 7. Taps collect parts and solve the code panel.
 * Tilts and held buttons steer a hook mechanism that carries the ore onto a skate. The oven, the
 * press and a turned wheel then turn the ore into the key. Sprite positions are read through x and
 * y in the same unscaled units the taps use, and runUntil waits on them so the test reacts to
 * where things actually are instead of relying on fixed times.
 */
package com.lorvetia.doorsxl.rooms;

import static com.lorvetia.doorsxl.GameDriver.FRAME;
import static com.lorvetia.doorsxl.GameDriver.sprite;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.scenes.stages.Stage6;
import com.lorvetia.doorsxl.scenes.stages.Stage7;
import com.lorvetia.doorsxl.vo.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room 6, the forge: press, safe code, hook and skate by tilt, oven, press, wheel, doors. */
@RunWith(RobolectricTestRunner.class)
public class Stage6Test {

    /**
     * Gravity along z for a flat device; the first three tilt arguments are the x, y and z
     * readings.
     */
    private static final float G = 9.8f;
    private GameDriver game;

    @Test
    public void playsTheForgeThroughToRoomSeven() {
        game = GameDriver.startToMenu();
        game.playRoom(6);
        TopRoom room = game.room();
        assertTrue(room instanceof Stage6);

        // Each pickup is followed by dismiss, so the item is in its slot before the next tap.
        game.tapAndWait(120, 304, 0.1);             // press part from the shelf
        dismiss();
        game.tapAndWait(218, 443, 0.1);             // under the safe: the disk
        game.tapAndWait(560, 260, 0.1);
        dismiss();
        game.unzoom();

        game.tapAndWait(218, 270, 0.1);             // code panel: lights 4, 6, 2, 1, 5
        // Five points on a grid of about 102 px pitch round (433, 242), tapped in this order with
        // 0.6 s after each.
        float[][] lights = {{433, 242}, {331, 343}, {535, 141}, {433, 141}, {535, 242}};
        for (float[] p : lights) {
            game.tapAndWait(p[0], p[1], 0.6);
        }
        assertFalse(sprite(room, "safeCap").isVisible());
        game.unzoom();

        // Tilt left: the raised hook runs over the open safe, the skate to its left end.
        StageSprite hookMech = sprite(room, "hookMech"), skate = sprite(room, "skate");
        StageSprite hook = sprite(room, "hook"), ore = sprite(room, "ore");
        // A hook lowered past 150 (here 156) stops the mechanism at the safe's edge, 277.
        game.down(750, 76);
        game.runUntil(() -> y(hook) > 155, 40);
        game.up(750, 76);
        game.tilt(-8, 0, G, 3.5);
        assertTrue(x(hookMech) > 276);
        hold(121, 75, 20);                          // left button: raised, it goes on to 150
        // The wait ends only when both the mechanism is below 152 and the skate is below 282;
        // levelling the device right after stops further drift.
        game.runUntil(() -> x(hookMech) < 152 && x(skate) < 282, 400);
        game.tilt(0, 0, G, 0);
        hold(750, 76, 50);                          // right button: the hook drops and grabs
        assertTrue(ore.isSelected());
        hold(121, 75, 70);                          // left button: the hook rises with the ore
        assertTrue(y(ore) < 140);

        // Tilt right until the skate is at its right end and the hook above it.
        game.tilt(8, 0, G, 0);
        // 472 and 531 mark the right ends of the skate and the mechanism; the hook is over the
        // skate once hookMech reaches 531.
        game.runUntil(() -> x(skate) > 472 && x(hookMech) >= 531, 400);
        game.tilt(0, 0, G, 0);
        hold(750, 76, 140);                         // lower the ore onto the skate
        assertTrue((Boolean) GameDriver.field(room, "isOreOnBoard"));

        game.tapAndWait(700, 380, 0.1);             // oven: open the door
        game.tapAndWait(722, 95, 0.1);
        game.unzoom();
        // 1.1 s lets the ore slide in, after which its sprite is hidden.
        game.tapAndWait(542, 397, 1.1);             // the ore slides into the oven
        assertFalse(ore.isVisible());
        game.tapAndWait(700, 380, 0.1);             // close the door, set the dials, open it
        game.tapAndWait(722, 95, 0.1);
        // Four taps on each dial, at x 202 and 682.
        game.tapTimes(202, 400, 4, 0.05);
        game.tapTimes(682, 400, 4, 0.05);
        assertTrue(sprite(room, "owenHint").isSelected());
        game.tapAndWait(722, 95, 0.1);
        game.unzoom();

        StageSprite fire = sprite(room, "ore_fire");
        assertTrue(fire.isVisible());
        // Ten taps in a row, 0.05 s apart.
        game.tapTimes(600, 399, 10, 0.05);          // blow out the fire, take the gold
        assertFalse(fire.isVisible());
        dismiss();

        game.tapAndWait(715, 290, 0.1);             // press: top part, disk, ore, press
        // Slot 0 is selected before each of the three placements, which by the comment above put
        // in the top part, the disk and the ore one after another.
        game.selectSlot(0);
        game.tapAndWait(426, 120, 0.1);
        game.selectSlot(0);
        game.tapAndWait(430, 450, 0.1);
        game.selectSlot(0);
        game.tapAndWait(435, 365, 0.1);
        assertTrue(sprite(room, "pressPileIn").isVisible());
        // 2.7 s lets the press run before pressKeyReady is checked.
        game.tapAndWait(705, 296, 2.7);
        assertTrue(sprite(room, "pressKeyReady").isVisible());
        game.tapAndWait(432, 405, 0.1);             // the bar
        dismiss();
        game.unzoom();

        game.tapAndWait(110, 365, 0.1);             // wheel: fit the bar, turn the handle
        game.selectSlot(0);
        game.tapAndWait(205, 320, 0.1);
        game.down(427, 300);
        for (int i = 1; i <= 110; i++) {
            // a starts at π/2 and grows by 2π/40 (9°) per step, so 110 steps make 2.75 turns of
            // radius 100 round (409, 301), one frame apiece.
            double a = Math.PI / 2 + i * 2 * Math.PI / 40;
            game.move((float) (409 + 100 * Math.cos(a)), (float) (301 + 100 * Math.sin(a)));
            game.idle(FRAME);
        }
        game.up(409, 401);
        assertTrue(sprite(room, "wheelKeyReady").isVisible());
        game.tapAndWait(308, 372, 0.1);             // the key
        dismiss();
        game.unzoom();

        game.selectSlot(0);                         // the key opens the doors
        game.tapAndWait(360, 260, 1.1);
        game.assertDoorsOpen();
        // The same point as the door tap is now the open doorway.
        game.enterNextRoom(360, 260, 1.5, 6, Stage7.class); // through the doors
    }

    /**
     * Divides out STAGE_SCALE_X; with a scale of 2, a sprite at stage x 554 reads as 277.
     */
    private static float x(StageSprite s) {
        return s.getX() / Constants.STAGE_SCALE_X;
    }

    private static float y(StageSprite s) {
        return s.getY() / Constants.STAGE_SCALE_Y;
    }

    /** Holds a finger on a point for some frames. */
    private void hold(float x, float y, int frames) {
        // The point is held for frames * FRAME, so 20 frames hold it for 20 FRAME lengths. One
        // more frame after lifting lets the release be handled.
        game.down(x, y);
        game.idle(frames * FRAME);
        game.up(x, y);
        game.idle(FRAME);
    }

    /** A touch on the item preview sends the item to its slot. */
    private void dismiss() {
        // Only a down is sent, and the item reaches its slot during the 0.6 s that follows.
        game.down(435, 240);
        game.idle(0.6);
    }
}
