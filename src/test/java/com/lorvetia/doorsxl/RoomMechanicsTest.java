/*
 * Plays rooms by touch through GameDriver and checks what every room gets: the preload picture
 * while a room is built, picking up and selecting items, zone views with the unzoom button, the
 * ocular glass, and the hints panel with its reward path. It also covers the leave dialog that
 * releases a room's textures and the door fade that moves on and saves progress. State is read
 * from private fields by reflection. The callbacks the game registered with the ad library are
 * called directly, as a finished rewarded video would call them.
 */
package com.lorvetia.doorsxl;

import static com.lorvetia.doorsxl.GameDriver.field;
import static com.lorvetia.doorsxl.GameDriver.staticField;
import static com.lorvetia.doorsxl.GameDriver.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.lorvetia.doorsxl.objects.Door;
import com.lorvetia.doorsxl.objects.FadeInScene;
import com.lorvetia.doorsxl.objects.Inventory;
import com.lorvetia.doorsxl.objects.StageEntity;
import com.lorvetia.doorsxl.objects.StageObject;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.scenes.GameScene;
import com.lorvetia.doorsxl.scenes.MenuScene;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.scenes.stages.Stage1;
import com.lorvetia.doorsxl.scenes.stages.Stage10;
import com.lorvetia.doorsxl.scenes.stages.Stage3;
import com.lorvetia.doorsxl.utils.Saver;
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.Constants;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.ITexture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What GameScene, TopRoom and Inventory give every room, played by touch. */
@RunWith(RobolectricTestRunner.class)
public class RoomMechanicsTest {
    /**
     * MENU and UNZOOM are the same design point: the unzoom button lies over the menu button while
     * a zone is open.
     */
    private static final float[] MENU = {34, 443}, UNZOOM = MENU, HINTS = {33, 33}, PREVIEW = {435, 240};

    private static void tap(GameDriver game, float[] p, double wait) {
        game.tapAndWait(p[0], p[1], wait);
    }

    @Test
    public void enteringARoomShowsThePreloadPictureUntilItIsBuilt() {
        GameDriver game = GameDriver.startToMenu();
        game.tapAndWait(36, 35, 0.1); // close the ad banner
        game.tapAndWait(68, 417, 0.1); // play: the level selector
        // A plain tap with no clock run, so the checks below come before the built room is
        // delivered.
        game.tap(196, 128); // level 1
        // The room is built on the AsyncTask's thread; its result arrives on the main thread.
        assertTrue(game.scene() instanceof GameScene);
        // Just after the tap the room object exists, but isLoaded is false and the preload picture
        // shows.
        assertFalse(game.room().isLoaded());
        assertTrue(visible(game.gameScene(), "preloadImage"));
        game.waitForRoom();
        assertTrue(game.room() instanceof Stage1);
        assertFalse("preload picture hidden once built", visible(game.gameScene(), "preloadImage"));
    }

    @Test
    public void aPickedUpItemGoesFromThePreviewToTheNextSlotAndIsSelectedByTouch() {
        GameDriver game = GameDriver.startToMenu();
        game.playRoom(1);
        Inventory inventory = game.gameScene().getInventory();
        StageSprite screw = field(game.room(), "screwItem");

        game.tapAndWait(170, 390, 0.1); // the screwdriver on the table
        assertTrue("big preview shown", inventory.isItemPreview());
        assertTrue(screw.isVisible());
        // Taking an item hides it in the room and shows it only as the big preview, not yet in the
        // inventory.
        assertFalse(visible(game.room(), "screwOnTable"));
        assertFalse(inventory.isInventoryItem(screw));

        tap(game, PREVIEW, 0.6);
        assertFalse(inventory.isItemPreview());
        assertTrue(inventory.isInventoryItem(screw));
        // The first slot puts the item at design (10, 78); the selection frame sits 3 higher, at
        // 75.
        assertEquals(StagePosition.applyH(10), screw.getX(), 0.01);
        assertEquals(StagePosition.applyV(78), screw.getY(), 0.01);

        game.selectSlot(0);
        assertSame(screw, inventory.getSelectedItem());
        StageSprite frame = field(inventory, "selectRect");
        assertTrue(frame.isVisible());
        assertEquals(StagePosition.applyV(75), frame.getY(), 0.01);
    }

    @Test
    public void aZoneOpensWithTheUnzoomButtonWhichReturnsToTheMainView() {
        GameDriver game = GameDriver.startToMenu();
        game.playRoom(1);
        TopRoom room = game.room();
        Inventory inventory = game.gameScene().getInventory();
        StageEntity[] zones = field(room, "zoneContainers");

        game.tapAndWait(195, 230, 0.1); // the wires
        assertEquals(1, (int) field(room, "currentViewIndex"));
        // The wires open zone 1: its container shows, and so does the unzoom button.
        assertTrue(zones[1].isVisible());
        assertTrue(visible(inventory, "unzoomButton"));

        tap(game, UNZOOM, 0.1);
        assertTrue(room.isCurrentZoneMain());
        assertFalse(zones[1].isVisible());
        assertFalse(visible(inventory, "unzoomButton"));
        assertFalse("the menu button under it stays shut", inventory.isExitDialogVisible());
    }

    @Test
    public void theOcularSwitchesItsGlassAndAZoneChangeClosesItWithItsPictures() {
        GameDriver game = GameDriver.startToMenu();
        game.playRoom(11);
        TopRoom room = game.room();
        game.idle(1); // the digits' start-up fade
        StageSprite glass = field(room, "ocular_glass");
        List<StageObject> digits = field(room, "mainNumbers");

        // (769, 274) switches the glass; 1.1 s later it is selected, visible and fully opaque.
        game.tapAndWait(769, 274, 1.1);
        assertTrue(glass.isSelected() && glass.isVisible());
        assertEquals(1, glass.getAlpha(), 0.01);
        for (StageObject d : digits) assertTrue("digits seen through the glass", d.isVisible());

        game.tapAndWait(769, 274, 0.6);
        assertFalse(glass.isSelected() || glass.isVisible());
        for (StageObject d : digits) assertFalse(d.isVisible());

        // Glass on in the main view, then a zone: the glass closes while the room still sees main.
        game.tapAndWait(769, 274, 1.1);
        game.tapAndWait(236, 178, 0.6); // the cards
        assertEquals(2, (int) field(room, "currentViewIndex"));
        // Opening a zone closes the glass on its own.
        assertFalse(glass.isSelected() || glass.isVisible());
        tap(game, UNZOOM, 0.6);
        assertTrue(room.isCurrentZoneMain());
        // Back in the main view with the glass closed, the digits stay hidden.
        for (StageObject d : digits) assertFalse("no digits without the glass", d.isVisible());
    }

    @Test
    public void theHintsButtonOpensThePanelWhoseCloseFirstLeavesTheHint() {
        GameDriver game = GameDriver.startToMenu();
        game.playRoom(1);
        TopRoom room = game.room();
        StageSprite panel = field(room, "hintsBackground");
        List<StageSprite> views = field(room, "hintViews");
        List<StageSprite> buttons = field(room, "hintButtons");

        tap(game, HINTS, 0.1);
        assertTrue(panel.isVisible());
        game.tapAndWait(258, 166, 0.1); // hint button 1
        assertTrue(views.get(0).isVisible());
        for (StageSprite b : buttons) assertFalse(b.isVisible());
        game.tapAndWait(366, 166, 0.1); // where button 2 was: ignored while a hint shows
        assertFalse(views.get(1).isVisible());

        game.tapAndWait(654, 81, 0.1); // close: back to the buttons
        assertTrue(panel.isVisible());
        assertFalse(views.get(0).isVisible());
        for (StageSprite b : buttons) assertTrue(b.isVisible());
        game.tapAndWait(366, 166, 0.1); // hint button 2: locked behind a video that never loads
        assertFalse(views.get(1).isVisible());

        // The ad network's part: a rewarded video played to its end opens hint 2 and saves the count.
        RewardedVideoCallbacks rewards = staticField(Appodeal.class, "sRewardedVideoCallbacks");
        rewards.onRewardedVideoFinished(1, "hint");
        // After the reward, hint button 2 is no longer selected and a count of 1 is stored under
        // the game's preference key.
        assertFalse(buttons.get(1).isSelected());
        assertEquals(1, game.activity.getSharedPreferences(Saver.PREF_NAME, Context.MODE_PRIVATE)
                .getInt("dawklajdacasmnca0", -1));
        game.tapAndWait(366, 166, 0.1);
        assertTrue(views.get(1).isVisible());
        game.tapAndWait(654, 81, 0.1); // close: the hint
        game.tapAndWait(654, 81, 0.1); // close: the panel (the interstitial never loads)
        assertFalse(panel.isVisible());
        assertSame(room, game.room());
    }

    @Test
    public void theMenuButtonAsksToLeaveAndYesReturnsToANewMenuReleasingTheRoom() {
        GameDriver game = GameDriver.startToMenu();
        Scene firstMenu = game.scene();
        game.playRoom(1);
        Inventory inventory = game.gameScene().getInventory();
        List<ITexture> skins = field(game.room(), "clearList");
        // Copied before leaving, so the check after leaving uses the textures that are loaded now.
        List<ITexture> textures = new ArrayList<>(skins);
        textures.add(field(game.room(), "sidesAtlas"));
        for (ITexture t : textures) assertTrue(Constants.textureManager.isTextureLoaded(t));

        game.tapAndWait(592, 241, 0.1); // Yes's place does nothing while the dialog is shut
        assertTrue(game.scene() instanceof GameScene);
        tap(game, MENU, 0.1);
        assertTrue(inventory.isExitDialogVisible());
        game.tapAndWait(277, 241, 0.1); // No
        assertFalse(inventory.isExitDialogVisible());
        assertTrue(game.scene() instanceof GameScene);

        tap(game, MENU, 0.1);
        game.tapAndWait(592, 241, 0.1); // Yes
        assertTrue(game.scene() instanceof MenuScene);
        // Leaving builds a new MenuScene and clears currentStage after the room's textures have
        // been unloaded.
        assertNotSame(firstMenu, game.scene());
        assertNull(Constants.currentStage);
        for (ITexture t : textures) assertFalse("room texture released", Constants.textureManager.isTextureLoaded(t));
    }

    @Test
    public void theOpenDoorFadesOutToTheNextRoomWhichIsSavedAndUnlockedInTheMenu() {
        GameDriver game = GameDriver.startToMenu();
        game.playRoom(9);
        TopRoom room9 = game.room();
        Door left = field(room9, "leftDoor"), right = field(room9, "rightDoor");
        StageEntity container = field(room9, "mainContainer");

        // Room 9's code panel opens the doors: code 4 3 5 7.
        game.tapAndWait(437, 216, 0.1);
        // Keys pressed in code order 4, 3, 5, 7, each followed by 0.1 s.
        for (float[] key : new float[][]{{384, 228}, {491, 173}, {438, 228}, {384, 283}}) tap(game, key, 0.1);
        game.tapAndWait(434, 300, 0.1); // the doors still slide: nothing
        assertFalse(left.isOpen());
        assertNull(fade(container));
        // Another 1.1 s lets both leaves finish sliding.
        game.idle(1.1);
        assertTrue(left.isOpen() && right.isOpen());

        // 0.5 s into the fade the overlay is only part-way, with alpha between 0.3 and 0.8.
        game.tapAndWait(434, 300, 0.5);
        FadeInScene fade = fade(container);
        assertTrue("fading to black", fade != null && fade.getAlpha() > 0.3f && fade.getAlpha() < 0.8f);
        game.tap(434, 300); // a second touch starts no second fade
        assertSame(fade, fade(container));
        assertSame(room9, game.room());
        // 0.7 s more ends the fade, about 1.2 s after the tap, and the room is already Stage10
        // before it is built.
        game.idle(0.7);
        assertTrue(game.room() instanceof Stage10);
        game.waitForRoom();
        assertEquals(9, (int) Constants.CURRENT_LEVEL);
        // The saved index 9 is room 10.
        assertEquals("furthest room saved", 9, savedLevel(game));

        tap(game, MENU, 0.1);
        game.tapAndWait(592, 241, 0.1); // Yes
        MenuScene menu = (MenuScene) game.scene();
        game.tapAndWait(36, 35, 0.1); // close the ad banner
        game.tapAndWait(68, 417, 0.1); // play: the level selector
        game.tapAndWait(766, 240, 0.1); // next page: levels 7-12
        List<StageSprite> levels = field(menu, "wholeLevels");
        // Index 9 is room 10, on page 1; index 10, room 11, stays locked.
        assertTrue("room 10 unlocked", levels.get(9).isVisible());
        assertFalse("room 11 locked", levels.get(10).isVisible());
    }

    /** GameScene's advance: it saves only a room beyond the furthest, and never passes the last. */
    @Test
    public void theAdvanceSavesOnlyAFurtherRoomAndStopsAtTheLast() {
        GameDriver game = GameDriver.startToMenu();
        Constants.COMPLETED_LEVELS = 12; // a player who had reached room 13 replays room 2
        game.playRoom(2);
        Constants.isLevelComplete = true; // what the door's fade-out sets
        // One 0.1 s run is enough for GameScene to take the flag: it clears it and switches to the
        // next room.
        game.idle(0.1);
        assertTrue(game.room() instanceof Stage3);
        assertFalse(Constants.isLevelComplete);
        game.waitForRoom();
        assertEquals(2, (int) Constants.CURRENT_LEVEL);
        assertEquals(12, (int) Constants.COMPLETED_LEVELS);
        // -1 is getInt's default, so nothing was saved: index 2 does not pass 12.
        assertEquals("nothing saved", -1, savedLevel(game));

        // Room 14 is CURRENT_LEVEL 13, the last: completing it keeps the same room and level, and
        // 13 is saved because it passes 12.
        game.playRoom(14);
        TopRoom last = game.room();
        Constants.isLevelComplete = true;
        game.idle(0.5);
        assertSame(last, game.room());
        assertEquals(13, (int) Constants.CURRENT_LEVEL);
        assertEquals(13, savedLevel(game));
    }

    private static int savedLevel(GameDriver game) {
        return game.activity.getSharedPreferences(Saver.PREF_NAME, Context.MODE_PRIVATE)
                .getInt("lastSavedStagesData", -1);
    }

    private static FadeInScene fade(Entity container) {
        List<?> children = field(container, "mChildren");
        // The child list is locked while it is scanned, so the scan does not run during a change
        // made by another thread that holds the same lock.
        synchronized (children) {
            FadeInScene found = null;
            for (Object c : children) {
                if (c instanceof FadeInScene) {
                    // Two fade overlays at once fail the test; with none, null is returned.
                    assertNull("one fade only", found);
                    found = (FadeInScene) c;
                }
            }
            return found;
        }
    }
}
