/*
 * Plays the main menu by touch at design points and checks what it shows and what it starts: the
 * ad banner sliding in and closing, the level selector's pages and locks, store pages opened with
 * ACTION_VIEW intents, and the exit dialog in Russian. Every tap made through the local tap helper
 * is followed by 0.1 s of clock so the menu can react before the checks. assertPage reads the
 * selector's private lists by reflection and can be used by other tests in the package.
 */
package com.lorvetia.doorsxl;

import static com.lorvetia.doorsxl.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.lorvetia.doorsxl.objects.StageObject;
import com.lorvetia.doorsxl.scenes.GameScene;
import com.lorvetia.doorsxl.scenes.MenuScene;
import com.lorvetia.doorsxl.scenes.stages.Stage8;
import com.lorvetia.doorsxl.vo.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main menu, played by touch: ad banner, level selector, rate and exit. */
@RunWith(RobolectricTestRunner.class)
public class MenuSceneTest {
    /**
     * Design points of the menu's buttons: the banner and its close button, Play, Rate and Exit,
     * and the selector's page arrows and close button.
     */
    private static final float[] CLOSE_BANNER = {30, 30}, BANNER = {400, 20}, PLAY = {68, 417},
            RATE = {204, 417}, EXIT = {732, 417}, NEXT = {766, 240}, PREV = {34, 240}, CLOSE_TV = {400, 430};

    @Test
    public void bannerSlidesInAndItsCloseButtonHidesIt() {
        GameDriver game = GameDriver.start();
        // Polls in steps of 50 ms, for at most 5 s, so the test catches the banner while it is
        // still sliding in.
        for (int i = 0; i < 100 && !(game.scene() instanceof MenuScene); i++) {
            game.idle(0.05);
        }
        game.idle(0.1);
        Sprite banner = field(game.scene(), "adBannerEN");
        assertTrue(banner.isVisible());
        // 0.1 s after the menu appears the banner is still left of its resting place; 0.6 s later
        // it rests at x 0.
        assertTrue("banner still sliding in", banner.getX() < 0);
        game.idle(0.6);
        assertEquals(0f, banner.getX(), 0.01f);

        tap(game, CLOSE_BANNER);
        assertFalse(banner.isVisible());
        // No activity was started, so the close button did not count as a tap on the banner.
        assertNull(shadowOf(game.activity).getNextStartedActivity());
        // Closing is not a tap on the ad: the banner comes back at the next start.
        Sprite again = field(GameDriver.startToMenu().scene(), "adBannerEN");
        assertTrue(again.isVisible());
    }

    @Test
    public void tappingTheBannerOpensTheOtherGamesStorePageOnceForGood() {
        GameDriver game = GameDriver.startToMenu();
        Sprite banner = field(game.scene(), "adBannerEN");
        tap(game, BANNER);
        assertStorePage(game, "com.lorvetia.escapemansion");
        assertFalse(banner.isVisible());

        GameDriver restarted = GameDriver.startToMenu();
        // After a banner tap the next menu has no banner sprite at all: the field is null, not
        // just hidden.
        assertNull(field(restarted.scene(), "adBannerEN"));
        tap(restarted, PLAY); // nothing covers the menu now
        assertTrue(((Sprite) field(restarted.scene(), "selectLevelBack")).isVisible());
    }

    @Test
    public void playOpensTheLevelSelectorWhosePagesStartTheUnlockedRooms() {
        // The furthest index is stored before the menu is built, so the selector reads it when it
        // is made.
        SaverTest.saveLevel(7); // rooms 1 to 8 reached
        GameDriver game = GameDriver.startToMenu();
        MenuScene menu = (MenuScene) game.scene();
        Sprite selector = field(menu, "selectLevelBack");
        tap(game, CLOSE_BANNER);
        // The selector exists but stays hidden until Play is pressed.
        assertFalse(selector.isVisible());

        tap(game, PLAY);
        assertTrue(selector.isVisible());
        assertPage(menu, 0, 7);
        tap(game, NEXT);
        assertPage(menu, 1, 7);
        // Page 1 holds rooms 7 to 12; (605, 128) is room 9's slot, past the furthest index 7.
        tap(game, new float[] {605, 128}); // room 9, locked: nothing happens
        assertSame(menu, game.scene());
        assertTrue(selector.isVisible());
        tap(game, PREV);
        assertPage(menu, 0, 7);
        tap(game, CLOSE_TV);
        assertFalse(selector.isVisible());

        tap(game, PLAY);
        tap(game, NEXT);
        tap(game, new float[] {400, 128}); // room 8, over room 2's hidden picture
        assertTrue(game.scene() instanceof GameScene);
        game.waitForRoom();
        // CURRENT_LEVEL 7 is room 8, since levels count from 0.
        assertEquals(7, (int) Constants.CURRENT_LEVEL);
        assertTrue(game.room() instanceof Stage8);
    }

    @Test
    public void rateOpensThisGamesStorePageAndNothingWhereNoStoreIs() {
        GameDriver game = GameDriver.startToMenu();
        tap(game, CLOSE_BANNER);
        tap(game, RATE);
        assertStorePage(game, "com.lorvetia.doorsxl");

        // With checkActivities(true) Robolectric throws when no activity resolves an intent; the
        // menu must live through that without starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app
        tap(game, RATE);
        assertNull(shadowOf(game.activity).getNextStartedActivity());
        assertTrue(game.scene() instanceof MenuScene);
    }

    @Test
    public void exitButtonAndBackKeyAskInTheDevicesLanguageAndNoStays() {
        Locale device = Locale.getDefault();
        try {
            // The locale is set before start, so the dialog takes its texts from the Russian set.
            Locale.setDefault(new Locale("ru"));
            GameDriver game = GameDriver.startToMenu();
            tap(game, CLOSE_BANNER);
            tap(game, EXIT);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ShadowAlertDialog shown = shadowOf(dialog);
            assertEquals("Выход", shown.getTitle().toString());
            assertEquals("Вы уверены что хотите выйти?", shown.getMessage().toString());
            assertEquals("Да", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // Yes would end the process through System.exit: not pressed here.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            game.idle(0.1);
            assertFalse(dialog.isShowing());

            // Back pressed and released must show the same dialog instance again, not a new one.
            game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertSame(dialog, ShadowDialog.getLatestDialog());
            assertTrue(dialog.isShowing());
            assertEquals("Нет", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            game.idle(0.1);
            assertFalse(dialog.isShowing());
            assertTrue(game.scene() instanceof MenuScene);
        } finally {
            Locale.setDefault(device);
        }
    }

    private static void tap(GameDriver game, float[] point) {
        game.tap(point[0], point[1]);
        game.idle(0.1);
    }

    private static void assertStorePage(GameDriver game, String app) {
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The market URI opens the store's page for the given package id.
        assertEquals("market://details?id=" + app, intent.getDataString());
    }

    /** Page p: slots numbered 6p+1..6p+6, pictures for the rooms up to the furthest reached, locks elsewhere. */
    static void assertPage(MenuScene menu, int page, int furthest) {
        List<Sprite> rooms = field(menu, "wholeLevels");
        List<Object> numbers = field(menu, "levelsNumbers");
        List<StageObject> locks = new ArrayList<>();
        // The locks are the StageObject children of the selector's background, read from the
        // engine's private child list.
        for (Object child : (List<?>) field(field(menu, "selectLevelBack"), "mChildren")) {
            if (child instanceof StageObject) {
                locks.add((StageObject) child);
            }
        }
        // Exactly six slots on every page.
        assertEquals(6, locks.size());
        for (int slot = 0; slot < 6; slot++) {
            int room = page * 6 + slot;
            // For example, page 1 slot 2 is room index 8, shown as the number 9.
            assertEquals(room + 1, shownNumber(numbers.get(slot)));
            assertTrue(locks.get(slot).isVisible());
            // Each lock sits below its room picture in z order, so a reached room's picture covers
            // its lock.
            assertTrue(locks.get(slot).getZIndex() < rooms.get(slot).getZIndex());
        }
        for (int room = 0; room < rooms.size(); room++) {
            // A picture shows only when its room is on this page and within the furthest reached:
            // with furthest 7 on page 1, indices 6 and 7 (rooms 7 and 8) show and rooms 9 to 12 do
            // not.
            assertEquals("room " + (room + 1), room / 6 == page && room <= furthest,
                    rooms.get(room).isVisible());
        }
    }

    private static int shownNumber(Object levelNumber) {
        int n = 0;
        for (StageObject digit : GameDriver.<List<StageObject>>field(levelNumber, "nums")) {
            // The digits are tile indexes read from the most significant first, so tiles 1 then 2
            // give 12.
            n = n * 10 + digit.getCurrentTileIndex();
        }
        return n;
    }
}
