/*
 * Sets the default Locale, lets LocaleData.initTitles choose its static texts and compares them
 * with the texts expected for each language. The device's locale is saved when each test instance
 * is made and put back after every test, so later tests see it unchanged. A language with no texts
 * of its own must get every English text, and Ukrainian shares the Russian texts while isRussian
 * stays false.
 */
package com.lorvetia.doorsxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.utils.LocaleData;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dialog texts chosen from the device's language. */
@RunWith(RobolectricTestRunner.class)
public class LocaleDataTest {
    /**
     * Taken when the instance is made, before any test changes the default.
     */
    private final Locale device = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(device);
    }

    private static void titlesIn(String language) {
        // Language only, with an empty country; for example new Locale("uk") has language uk.
        Locale.setDefault(new Locale(language));
        LocaleData.initTitles();
    }

    private static void assertExit(String title, String msg, String ok, String cancel) {
        assertEquals(title, LocaleData.EXIT_TITLE);
        assertEquals(msg, LocaleData.EXIT_MSG);
        assertEquals(ok, LocaleData.EXIT_OK);
        assertEquals(cancel, LocaleData.EXIT_CANCEL);
    }

    @Test
    public void englishUnlessTheLanguageHasItsOwnTexts() {
        for (String language : new String[] {"en", "fr"}) {
            // Russian is loaded first each time, so any text that initTitles did not reset would
            // still be Russian and fail the check.
            titlesIn("ru");
            titlesIn(language); // every text is reset, none left from the language before
            assertExit("Exit", "Are you sure you want to exit?", "Yes", "No");
            assertEquals("Congratulation!", LocaleData.END_TITLE);
            assertEquals("Got It", LocaleData.VNR_OK);
            assertFalse(LocaleData.isRussian());
        }
    }

    @Test
    public void russianUkrainianItalianAndGermanTexts() {
        titlesIn("ru");
        assertExit("Выход", "Вы уверены что хотите выйти?", "Да", "Нет");
        assertEquals("Зайти позже", LocaleData.VNR_OK);
        assertTrue(LocaleData.isRussian());

        titlesIn("uk"); // the Russian texts, but not the Russian pictures
        assertExit("Выход", "Вы уверены что хотите выйти?", "Да", "Нет");
        assertEquals("Поздравляем!", LocaleData.END_TITLE);
        assertFalse(LocaleData.isRussian());

        titlesIn("it");
        assertExit("Exit", "Sei sicuro di voler uscire?", "Che", "No");
        assertEquals("Congratulazioni", LocaleData.END_TITLE);
        assertEquals("Got It", LocaleData.VNR_OK); // no Italian video-ad texts

        titlesIn("de");
        assertExit("Ausgang", "Sind Sie sicher, dass Sie aufhören wollen??", "Dass", "Nicht");
        assertEquals("Schätzen 5 Sternen", LocaleData.RATE_OK);
        assertEquals("Got It", LocaleData.VNR_OK);
        // Only German is checked with isGermany here.
        assertTrue(LocaleData.isGermany());
    }
}
