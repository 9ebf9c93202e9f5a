/*
 * Checks the rating prompt from MarketPrompt. It appears when the album screen gets a result back
 * from the player, and its neutral button leads to feedback. It shows at most once a day, and its
 * checkbox can stop it for good. Its state lives in two AppPrefs keys, "show_market" and
 * "show_market_lasttime", which enablePrompt resets at the start of each test. The prompt helper
 * detects a new dialog by comparing ShadowDialog's latest dialog before and after showPrompt.
 */
package com.welrerel.chinese.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.welrerel.chinese.R;
import com.welrerel.chinese.TestSupport;
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity;
import com.welrerel.chinese.prefs.AppPrefs;
import com.welrerel.chinese.prefs.MarketPrompt;
import com.welrerel.chinese.ui.album.AlbumActivity;
import com.welrerel.chinese.ui.my.AboutActivity;
import com.welrerel.chinese.ui.my.FeedbackActivity;
import com.welrerel.chinese.ui.play.PlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MarketPromptTest {
    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    /** Back from the player the album screen asks for a rating; 意见反馈 opens the feedback screen and stops the prompt. */
    @Test
    public void promptAfterPlayerLeadsToFeedback() {
        enablePrompt();
        CourseAlbumDbEntity album = new CourseAlbumDbEntity();
        // The album the screen opens with. Its course list loads after setup, so the test waits
        // for a row to appear.
        album.caId = "a1";
        album.caName = "拼音入门";
        AlbumActivity albumScreen = Robolectric.buildActivity(AlbumActivity.class,
                new Intent().putExtra("album", album)).setup().get();
        RecyclerView courses = albumScreen.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> courses.getChildCount() > 0);
        courses.getChildAt(0).performClick();
        // The player is started for a result; returning RESULT_OK to the album screen is what
        // shows the prompt.
        Intent player = shadowOf(albumScreen).getNextStartedActivityForResult().intent;
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());

        shadowOf(albumScreen).receiveResult(player, Activity.RESULT_OK, null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The neutral button closes the dialog, starts FeedbackActivity and sets show_market to
        // false.
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestSupport.waitUntil(() -> !prompt.isShowing());
        assertEquals(FeedbackActivity.class.getName(), shadowOf(albumScreen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppPrefs.INSTANCE.getBoolean("show_market", true));
    }

    /** Once a day while enabled; closing with 不再提示 ticked stops it, unticked it comes back the next day. */
    @Test
    public void oncePerDayUntilDontShowAgain() {
        enablePrompt();
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // In seconds, not milliseconds: 86,400 s is one day before now, the unit these tests store
        // under show_market_lasttime.
        long yesterday = System.currentTimeMillis() / 1000 - 86_400;
        AlertDialog first = prompt(host);
        // A second call on the same day opens nothing, because the stored last time is now today.
        assertNull(prompt(host));
        close(first, false);
        // Closing with the box unticked keeps show_market true.
        assertTrue(AppPrefs.INSTANCE.getBoolean("show_market", false));

        // Backdating the last time by a day makes the prompt due again.
        AppPrefs.INSTANCE.putPref("show_market_lasttime", yesterday);
        AlertDialog nextDay = prompt(host);
        close(nextDay, true);
        assertFalse(AppPrefs.INSTANCE.getBoolean("show_market", true));
        // Even with the time backdated, show_market false blocks the prompt.
        AppPrefs.INSTANCE.putPref("show_market_lasttime", yesterday);
        assertNull(prompt(host));
    }

    /** The prompt's state as on a fresh install (prefs outlive a test in this JVM). */
    private static void enablePrompt() {
        AppPrefs.INSTANCE.putPref("show_market", true);
        AppPrefs.INSTANCE.putPref("show_market_lasttime", 0L);
    }

    /** Runs showPrompt; returns the dialog it opened, or null. */
    private static AlertDialog prompt(Activity host) {
        // Dialogs are compared by identity, so a repeated latest dialog means showPrompt opened
        // nothing.
        Dialog before = ShadowDialog.getLatestDialog();
        MarketPrompt.INSTANCE.showPrompt(host);
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == before ? null : (AlertDialog) latest;
    }

    /**
     * The dialog's custom view is a ViewGroup whose child at index 1 is the don't-show-again
     * checkbox. Clicking the negative button closes the dialog with that choice.
     */
    private static void close(AlertDialog prompt, boolean dontShowAgain) {
        ShadowAlertDialog shadow = Shadow.extract(prompt);
        ((CheckBox) ((ViewGroup) shadow.getView()).getChildAt(1)).setChecked(dontShowAgain);
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitUntil(() -> !prompt.isShowing());
    }
}
