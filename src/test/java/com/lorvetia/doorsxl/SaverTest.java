/*
 * Checks that a level saved through Saver is read back when the game next starts: it comes back as
 * Constants.COMPLETED_LEVELS and as the number the menu page shows unlocked. saveLevel points
 * Saver at the application's private preferences under Saver.PREF_NAME, sets the static
 * CURRENT_LEVEL and then saves. Each test then starts the game to the menu through GameDriver and
 * checks Constants and the menu page. State passes between steps only through those preferences
 * and the static Constants fields.
 */
package com.lorvetia.doorsxl;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorvetia.doorsxl.scenes.MenuScene;
import com.lorvetia.doorsxl.utils.Saver;
import com.lorvetia.doorsxl.vo.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved level: what the level selector unlocks at later starts. */
@RunWith(RobolectricTestRunner.class)
public class SaverTest {

    /** Saves a reached level the way the game does, before the game starts. */
    static void saveLevel(int level) {
        // The preferences are set before the save because saveLastLevel is given no argument. The
        // level can reach it only through the static CURRENT_LEVEL, so that assignment must also
        // come first.
        Saver.setSharedPreferences(RuntimeEnvironment.getApplication()
                .getSharedPreferences(Saver.PREF_NAME, Context.MODE_PRIVATE));
        Constants.CURRENT_LEVEL = level;
        Saver.saveLastLevel();
    }

    @Test
    public void savedLevelUnlocksTheSelectorAtEveryLaterStart() {
        // Across these tests the last argument of assertPage follows the saved level: 0 before any
        // save, then 3 and 7 below.
        MenuSceneTest.assertPage((MenuScene) GameDriver.startToMenu().scene(), 0, 0); // nothing saved
        saveLevel(3);
        // Three starts in a row show that reading the saved level at start leaves it unchanged, so
        // it is not consumed by the first start.
        for (int start = 0; start < 3; start++) {
            MenuScene menu = (MenuScene) GameDriver.startToMenu().scene();
            assertEquals(3, (int) Constants.COMPLETED_LEVELS);
            MenuSceneTest.assertPage(menu, 0, 3);
        }
    }

    @Test
    public void savedSixMovesOnToSeven() {
        saveLevel(6);
        GameDriver.startToMenu();
        // One start after saving 6 gives 7 in both fields. The second start below still reads 7,
        // so that first start also wrote the 7 back to the preferences.
        assertEquals(7, (int) Constants.COMPLETED_LEVELS);
        assertEquals(7, (int) Constants.CURRENT_LEVEL);
        MenuScene menu = (MenuScene) GameDriver.startToMenu().scene(); // the 7 was saved
        assertEquals(7, (int) Constants.COMPLETED_LEVELS);
        MenuSceneTest.assertPage(menu, 0, 7);
    }
}
