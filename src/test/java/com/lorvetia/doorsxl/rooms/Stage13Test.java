/*
 * Plays room 13 from the menu to the door of room 14. The room is wider than the screen and is
 * scrolled by tilting, which moves the moveContainer entity sideways. scroll holds a tilt until
 * the container's x passes a target, then levels the phone. turnWheel and rim turn the code wheel
 * by dragging along its rim in small steps, and shown checks visibility up the parent chain. The
 * order matters: the lighter must light the room, the scratch panel must break, the code must open
 * the bobbin, and the wire must reach the panel before the door opens.
 */
package com.lorvetia.doorsxl.rooms;

import static com.lorvetia.doorsxl.GameDriver.field;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.GameDriver;
import com.lorvetia.doorsxl.objects.StageEntity;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.scenes.stages.Stage14;
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.Constants;

import org.anddev.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room 13: a dark room that scrolls by tilting; lighter, scratch panel, code wheel, wire, door. */
@RunWith(RobolectricTestRunner.class)
public class Stage13Test {
    /**
     * The code wheel's centre in design units; rim traces a radius-75 circle around it.
     */
    private static final float WHEEL_X = 441, WHEEL_Y = 248;

    @Test
    public void playsThroughByTouchAndTilt() {
        GameDriver game = GameDriver.startToMenu();
        game.playRoom(13);
        TopRoom room = game.room();
        StageEntity view = field(room, "moveContainer");
        StageSprite door = field(room, "mainStageDoor");

        // Tilt left to the room's left end: the zippo on the floor; take it, light the dark room.
        scroll(game, view, -9.8f, 70);
        game.tap(100, 437);
        game.takePreview(0.6);
        game.tap(34, 102);
        // With the lighter picked from slot 0, this tap uses it in the dark room.
        game.tap(600, 150);
        assertFalse(((StageSprite) field(room, "mainDark")).isVisible());
        assertTrue(((StageSprite) field(room, "mainLighterInUse")).isVisible());

        // Break the scratch panel's wood with ten hits.
        game.tap(332, 317);
        game.tapTimes(432, 120, 10);
        assertTrue(((StageSprite) field(room, "scratchBroken")).isVisible());
        game.tap(34, 443);
        StageSprite broken = field(room, "mainScratchBroken");
        assertTrue(broken.isVisible());

        // Tilt right to the far end and turn the code wheel: 15, 70, 50, 90, 0.
        scroll(game, view, 9.8f, -1248);
        StageSprite wheel = field(room, "codeWheel");
        // The wheel may report itself visible while a parent is hidden, so the check walks the
        // whole parent chain.
        assertFalse("no wheel over the room", shown(wheel));
        game.tap(600, 277);
        assertTrue("the wheel shows in the code view", shown(wheel));
        for (float angle : new float[]{305, 107, 180, 37, 0.5f}) {
            turnWheel(game, wheel, angle);
        }
        game.idle(0.6);
        StageSprite bobbin = field(room, "mainCodeOpened");
        assertTrue(bobbin.isVisible());
        assertFalse(wheel.isVisible());
        game.tap(34, 443);

        // Hold the wire on the bobbin, tilt left with it and drag it onto the broken panel.
        game.down(600, 380);
        scroll(game, view, -9.8f, 70);
        game.move(500, 350);
        game.move(331, 316);
        game.up(331, 316);
        assertTrue(((StageSprite) field(room, "mainScratchGreen")).isVisible());
        assertFalse("the room's door is open", door.isVisible());

        // Back to the door and through it: the fade, then room 14.
        scroll(game, view, 9.8f, -530);
        // The door sits at design x 1023 inside the container, and the container's x divided by
        // STAGE_SCALE_X is its offset in design units. With the view near -530, the tap lands near
        // 1023 - 530 = 493.
        float doorX = 1023 + view.getX() / Constants.STAGE_SCALE_X;
        game.enterNextRoom(doorX, 234, 1.5, 13, Stage14.class);
    }

    /** Holds the tilt until the view reaches (or passes) the given x in design units, then levels. */
    private static void scroll(GameDriver game, StageEntity view, float accX, float targetX) {
        float target = StagePosition.applyH(targetX);
        // The sign of accX picks the direction, and 200 steps of 0.05 s cap the loop at 10 s of
        // tilt. The view can overshoot the target, so the check afterwards uses >= or <=.
        for (int i = 0; i < 200 && (accX < 0 ? view.getX() < target : view.getX() > target); i++) {
            game.tilt(accX, 0, 0, 0.05);
        }
        game.tilt(0, 0, 9.8f, 0.05);
        assertTrue("view did not scroll to " + targetX, accX < 0 ? view.getX() >= target : view.getX() <= target);
    }

    /** Whether the entity and all its parents are visible. */
    private static boolean shown(Entity entity) {
        // Walks up through the parents by reading the private mParent field until it reaches the
        // root, whose parent is null.
        for (Entity e = entity; e != null; e = field(e, "mParent")) {
            if (!e.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /** Grabs the wheel right of its centre and turns it along its rim so it stops at the angle. */
    private static void turnWheel(GameDriver game, StageSprite wheel, float angle) {
        // Brings the angle difference into -180 to 180 so the wheel turns the short way. From 305
        // to 107: (107 - 305) % 360 = -198, +540 = 342, % 360 = 342, -180 = 162, so the wheel
        // turns +162°.
        double turn = ((angle - wheel.getRotation()) % 360 + 540) % 360 - 180;
        // The grab is at angle 0, right of the centre. Four quarter moves along the rim follow it,
        // and the release comes at the full turn.
        game.down(WHEEL_X + 50, WHEEL_Y);
        for (int i = 1; i <= 4; i++) {
            rim(game, Math.toRadians(turn * i / 4), false);
        }
        rim(game, Math.toRadians(turn), true);
    }

    /** A touch on the rim at the given screen angle (the screen's x and y scales differ). */
    private static void rim(GameDriver game, double a, boolean up) {
        // The radius 75 is divided by each axis's own scale, so the path is a circle in screen
        // pixels rather than in tap coordinates.
        float x = WHEEL_X + 75 * (float) Math.cos(a) / Constants.STAGE_SCALE_X;
        float y = WHEEL_Y + 75 * (float) Math.sin(a) / Constants.STAGE_SCALE_Y;
        if (up) {
            game.up(x, y);
        } else {
            game.move(x, y);
            // The 0.02 s pause after each move lets the room handle it before the next one.
            game.idle(0.02);
        }
    }
}
