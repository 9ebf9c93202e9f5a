/*
 * Checks, under Robolectric, rules kept by AppPrefs, CourseAlbumDbEntity and QrCodeUtils: which
 * value types prefs store and what an unset key returns, when an album counts as bought, how study
 * progress becomes a percent string, and which characters count as emoji. Each test calls the
 * AppPrefs singleton, a new entity or the static QrCodeUtils methods directly. The pref tests
 * share the singleton but keep to keys under data.
 */
package com.welrerel.chinese.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrerel.chinese.db.entity.CourseAlbumDbEntity;
import com.welrerel.chinese.prefs.AppPrefs;
import com.welrerel.chinese.prefs.QrCodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of prefs, album entity and text checks that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Test
    public void prefsKeepEachSupportedTypeAndGiveTheDefaultWhenUnset() {
        AppPrefs.INSTANCE.putPref("data.int", 7);
        AppPrefs.INSTANCE.putPref("data.string", "abc");
        AppPrefs.INSTANCE.putPref("data.long", 1234567890123L);
        AppPrefs.INSTANCE.putPref("data.float", 1.5f);
        AppPrefs.INSTANCE.putPref("data.boolean", false);

        assertEquals(7, (int) AppPrefs.INSTANCE.getPref("data.int", 0));
        assertEquals("abc", AppPrefs.INSTANCE.getPref("data.string", ""));
        assertEquals(1234567890123L, AppPrefs.INSTANCE.getLong("data.long", 0L));
        assertEquals(1.5f, AppPrefs.INSTANCE.getPref("data.float", 0f), 0f);
        assertFalse(AppPrefs.INSTANCE.getBoolean("data.boolean", true));
        assertEquals("none", AppPrefs.INSTANCE.getPref("data.unset", "none"));
        assertTrue(AppPrefs.INSTANCE.getBoolean("data.unset", true));
    }

    @Test
    public void prefsRefuseOtherTypesAndWriteNothing() {
        try {
            AppPrefs.INSTANCE.putPref("data.double", 2.5d);
            fail("a Double was stored");
        } catch (IllegalArgumentException expected) {
        }
        // The refused put leaves the key unset, so a string read still gets the default none.
        assertEquals("none", AppPrefs.INSTANCE.getPref("data.double", "none"));
        try {
            // A Double default is refused on reading too, so the type check covers getPref's
            // default argument as well as what put stores.
            AppPrefs.INSTANCE.getPref("data.double", 2.5d);
            fail("a Double was read");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void albumIsBoughtOnlyWhileItsValidityLiesAhead() {
        CourseAlbumDbEntity album = new CourseAlbumDbEntity();
        // A new entity is not bought, nor is one whose validity time lies a minute in the past;
        // only one a minute ahead is.
        assertFalse(album.isBuy());
        album.userAlbumValidityTime = System.currentTimeMillis() - 60_000;
        assertFalse(album.isBuy());
        album.userAlbumValidityTime = System.currentTimeMillis() + 60_000;
        assertTrue(album.isBuy());
    }

    @Test
    public void studyProgressIsShownAsPercentOfTheAlbumsCourses() {
        CourseAlbumDbEntity album = new CourseAlbumDbEntity();
        album.caTotalNumber = 3;
        // With three courses, no progress gives an empty string, 0 gives 0% without a decimal, 1
        // gives 1/3 shown as 33.3%, and 3 gives 100.0% with one decimal.
        assertEquals("", album.getStudyProcessStr());
        album.studyProcess = 0;
        assertEquals("0%", album.getStudyProcessStr());
        album.studyProcess = 1;
        assertEquals("33.3%", album.getStudyProcessStr());
        album.studyProcess = 3;
        assertEquals("100.0%", album.getStudyProcessStr());
        // With 0 as the second argument the result is 100%.
        assertEquals("100%", QrCodeUtils.formatPercent(2, 0));
    }

    @Test
    public void emojiAreFoundInNicknames() {
        // Chinese and Latin letters, spaces and digits are not emoji; a surrogate pair, U+2600,
        // U+00A9 and a digit followed by U+20E3 are, while U+263B is not.
        assertFalse(QrCodeUtils.containsEmoji("小明 Tom 3"));
        assertTrue(QrCodeUtils.containsEmoji("小明\uD83D\uDE00"));
        assertTrue(QrCodeUtils.containsEmoji("sun\u2600"));
        assertFalse(QrCodeUtils.containsEmoji("face\u263B"));
        assertTrue(QrCodeUtils.containsEmoji("\u00A9"));
        assertTrue(QrCodeUtils.containsEmoji("1\u20E3"));
    }
}
