/*
 * Runs PlayerActivity under Robolectric against the local test server and Room. It checks the
 * 30-second trial cut-off, who may play past it, and how a finished course raises an album's
 * stored study progress. Playback time moves by advancing the main looper's clock.
 * ProgressWatcher's work also needs waitTicks, which sleeps and then drains the looper. login sets
 * the App user state and, on request, grants VIP on the server. storeAlbumRow and studyProgress
 * write and read per-user album rows through onDb. Before clears the tables and After empties the
 * CourseData lists that the player and presenters share across tests.
 */
package com.welrerel.chinese.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welrerel.chinese.App;
import com.welrerel.chinese.CourseData;
import com.welrerel.chinese.R;
import com.welrerel.chinese.TestSupport;
import com.welrerel.chinese.album.presenter.AlbumPresenterImpl;
import com.welrerel.chinese.album.presenter.LoginPresenter;
import com.welrerel.chinese.album.view.AlbumListView;
import com.welrerel.chinese.album.view.AlbumView;
import com.welrerel.chinese.bean.LoginEntity;
import com.welrerel.chinese.db.database.PicturebookDatabase;
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity;
import com.welrerel.chinese.dialog.VipPromptDialog;
import com.welrerel.chinese.history.UserManager;
import com.welrerel.chinese.ui.album.AlbumActivity;
import com.welrerel.chinese.ui.my.VipHelpActivity;
import com.welrerel.chinese.ui.pay.BuyActivity;
import com.welrerel.chinese.ui.play.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import common.sp.util.SpUtils;

/** The player (PlayerActivity), its 30 s trial and the study progress it raises. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    @Before
    public void clean() throws Exception {
        // The database file persists between tests in this process, so album rows and history from
        // earlier tests are removed first.
        onDb(() -> {
            PicturebookDatabase.getDatabase(App.appContext).clearAllTables();
            return null;
        });
    }

    @After
    public void forget() {
        // The history and purchased-album lists are static. Clearing them keeps an owned album or
        // recorded course from leaking into the next test.
        CourseData.Companion.setCourseList(new ArrayList<>());
        CourseData.Companion.setPurchasedAlbumList(new ArrayList<>());
    }

    @Test
    public void vipPlaysACourseOfTheAlbumToItsEndAndTheStudyProgressRises() throws Exception {
        // A VIP user and a stored a1 row with no progress, so one finished course should leave
        // progress at 1.
        String userId = login("13800000051", true);
        storeAlbumRow(userId, "a1", null);
        AlbumActivity albumScreen = Robolectric.buildActivity(AlbumActivity.class,
                new Intent().putExtra("album", album("a1"))).setup().get();
        RecyclerView courses = albumScreen.findViewById(R.id.recycler_view);
        // The server is expected to return three courses for a1. Tapping the first starts the
        // player for a result.
        TestSupport.waitUntil(() -> courses.getChildCount() == 3);
        courses.getChildAt(0).performClick();
        // Robolectric records the started intent but does not launch it, so the intent is replayed
        // into a real PlayerActivity below.
        Intent intent = shadowOf(albumScreen).getNextStartedActivityForResult().intent;
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity player = screen.get();
        // App.isPlaying is global. It is set once the player is up and cleared on destroy, as the
        // end of the test checks.
        assertTrue(App.isPlaying);
        // Past 30 s a VIP keeps playing, and no VIP prompt is the latest dialog.
        pastTrial();
        waitTicks();
        assertTrue(player.getPlayer().getPlayWhenReady());
        assertFalse(ShadowDialog.getLatestDialog() instanceof VipPromptDialog);

        // Another 30 s on the clock brings the first course to its end. That adds one to a1's
        // progress and moves the player to the next course.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestSupport.waitUntil(() -> studyProgress(userId, "a1") == 1);
        // the next course of the album follows, and is recorded in the history too
        assertTrue(player.getPlayer().getCurrentPosition() < 5000);
        assertTrue(App.isPlaying);
        assertEquals("[c101, c102]", historyIds());

        // Back finishes with RESULT_OK for the album screen. Destroying through the controller is
        // what clears App.isPlaying.
        player.findViewById(R.id.back_img).performClick();
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        screen.pause().stop().destroy();
        assertFalse(App.isPlaying);
    }

    /** Guests and logged-in users without VIP or the album stop at 30 s; album owners play on. */
    @Test
    public void trialCutOffAndWhoPassesIt() throws Exception {
        // guest: the prompt offers free VIP; retry starts the trial again, then get VIP opens its help
        ActivityController<PlayerActivity> screen = play(album("a1"));
        PlayerActivity player = screen.get();
        // No earlier dialog exists, so null is passed as the one to skip.
        VipPromptDialog prompt = trialEnds(player, null);
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.btn_getvip).getVisibility());
        // Retry dismisses the prompt and restarts from near 0 ms (under 1000) with playback on.
        prompt.findViewById(R.id.img_retry_player).performClick();
        assertFalse(prompt.isShowing());
        assertTrue(player.getPlayer().getPlayWhenReady());
        assertTrue(player.getPlayer().getCurrentPosition() < 1000);
        assertTrue(App.isPlaying);
        // The second cut-off must show a new dialog, so the first prompt is passed as the one to
        // skip.
        VipPromptDialog again = trialEnds(player, prompt);
        again.findViewById(R.id.btn_getvip).performClick();
        assertEquals(VipHelpActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertFalse(again.isShowing());
        // After leaving for VIP help, a pause and resume must not start playback again.
        screen.pause().resume();
        assertFalse(player.getPlayer().getPlayWhenReady());
        screen.pause().stop().destroy();

        // logged in without VIP: buy opens the VIP purchase; close just closes
        String userId = login("13800000052", false);
        // The same album for a logged-in user without VIP. The trial still ends at 30 s.
        screen = play(album("a1"));
        player = screen.get();
        // again is still the latest dialog from the guest part, so it is the one to skip.
        prompt = trialEnds(player, again);
        prompt.findViewById(R.id.btn_buyvip).performClick();
        assertEquals(BuyActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prompt.isShowing());
        screen.pause().stop().destroy();
        // A fresh player for the close button. Closing only dismisses the dialog and leaves
        // playback stopped.
        screen = play(album("a1"));
        player = screen.get();
        VipPromptDialog closed = trialEnds(player, prompt);
        closed.findViewById(R.id.img_close).performClick();
        assertFalse(closed.isShowing());
        assertFalse(player.getPlayer().getPlayWhenReady());
        screen.pause().stop().destroy();

        // the owner of the album plays on (its validity comes from the server's purchased list)
        server.server.markAlbumBought(userId, "a1");
        // loadUserCourses fills CourseData's purchased list from the server. The player then gets
        // that loaded entity instead of a bare album("a1").
        new LoginPresenter(albumView(), App.appContext).loadUserCourses();
        TestSupport.waitUntil(() -> !CourseData.Companion.getPurchasedAlbumList().isEmpty());
        screen = play(CourseData.Companion.getPurchasedAlbumList().get(0));
        player = screen.get();
        pastTrial();
        waitTicks();
        assertTrue(player.getPlayer().getPlayWhenReady());
        // The latest dialog is still the one closed earlier, which shows no prompt appeared for
        // the owner.
        assertSame(closed, ShadowDialog.getLatestDialog());
        screen.pause().stop().destroy();
    }

    /** Each finished course adds one to the user's stored progress of the album, from none or from a stored value. */
    @Test
    public void loadAlbumWithProgressAddsOne() throws Exception {
        // Progress counting is checked through the presenter alone, without the player.
        String userId = login("13800000053", false);
        storeAlbumRow(userId, "a1", null);
        // a1 has no stored progress and a2 has 4. One load each should give 1 and 5.
        storeAlbumRow(userId, "a2", 4);
        // An empty anonymous view is enough, because the result is read back from the database.
        AlbumPresenterImpl presenter = new AlbumPresenterImpl(new AlbumListView() {
        }, App.appContext);
        presenter.loadAlbumWithProgress("a1");
        presenter.loadAlbumWithProgress("a2");
        TestSupport.waitUntil(() -> studyProgress(userId, "a1") == 1 && studyProgress(userId, "a2") == 5);
    }

    // ---- helpers ----

    private static CourseAlbumDbEntity album(String id) {
        CourseAlbumDbEntity album = new CourseAlbumDbEntity();
        album.caId = id;
        return album;
    }

    /** The player as CourseAdapter starts it for the first course of the album. */
    private static ActivityController<PlayerActivity> play(CourseAlbumDbEntity album) {
        // The URL (c101) and index 0 are the same on every call; only the album entity differs
        // between callers.
        Intent intent = new Intent(App.appContext, PlayerActivity.class)
                .putExtra("videoUrl", "http://127.0.0.1:18080/video/c101.mp4")
                .putExtra("videoindex", 0)
                .putExtra("album", album);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    /** Moves the clock past the 30 s of the trial (the player's position follows it). */
    private static void pastTrial() {
        // 31 s rather than 30, so the cut-off is clearly past its boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    /** ProgressWatcher ticks once a second in real time. */
    private static void waitTicks() throws InterruptedException {
        // Two seconds of real time allow for at least one tick. Idling afterwards runs whatever
        // the ticks posted to the main thread.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static VipPromptDialog trialEnds(PlayerActivity player, Dialog before) {
        pastTrial();
        // getLatestDialog keeps returning the last dialog shown even after it is dismissed. So the
        // wait compares against the previous prompt, and it also excludes null for a run's first
        // prompt.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        VipPromptDialog prompt = (VipPromptDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // At the cut-off, playback is paused and the global playing flag is cleared.
        assertFalse(player.getPlayer().getPlayWhenReady());
        assertFalse(App.isPlaying);
        return prompt;
    }

    private static void storeAlbumRow(String userId, String albumId, Integer progress) throws Exception {
        // A per-user album row; a null progress stands for none stored yet.
        CourseAlbumDbEntity row = album(albumId);
        row.userId = userId;
        row.studyProcess = progress;
        onDb(() -> {
            PicturebookDatabase.getDatabase(App.appContext).courseDao().insertCourseAlbum(row);
            return null;
        });
    }

    private static int studyProgress(String userId, String albumId) {
        try {
            Integer p = onDb(() -> PicturebookDatabase.getDatabase(App.appContext).courseDao()
                    .queryAlbumInfo(albumId, userId).studyProcess);
            // A null stored progress reads as 0, so a poll for 1 works from a row that had none.
            return p == null ? 0 : p;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The ids of the in-memory history in order, formatted like [c101, c102].
     */
    private static String historyIds() {
        List<String> ids = new ArrayList<>();
        CourseData.Companion.getCourseList().forEach(c -> ids.add(c.getCourseId()));
        return ids.toString();
    }

    /** Logs in by phone as LoginPhoneActivity does (VIP granted first on the server if asked); returns the user id. */
    private String login(String phone, boolean vip) {
        UserManager users = UserManager.getInstance();
        AtomicReference<String> reply = new AtomicReference<>();
        users.sendCaptcha(App.appContext, phone, callback(reply));
        TestSupport.waitUntil(() -> reply.get() != null);
        reply.set(null);
        // The code is the one the server recorded for this phone when it sent the captcha.
        users.phoneLogin(App.appContext, phone, server.server.lastSmsCode(phone), callback(reply));
        TestSupport.waitUntil(() -> reply.get() != null);
        LoginEntity login = new Gson().fromJson(reply.get(), LoginEntity.class);
        App.loginInfo = login;
        SpUtils.INSTANCE.save(login, "login");
        if (vip) {
            // Granted before user info is fetched, so the fetched member status reflects it. It
            // lasts one day (86,400,000 ms).
            server.server.grantVip(phone, System.currentTimeMillis() + 86_400_000L);
        }
        reply.set(null);
        users.getUserInfo(App.appContext, callback(reply));
        TestSupport.waitUntil(() -> reply.get() != null);
        App.hasAgreed = true;
        // Confirms that the server's VIP grant, or its absence, has reached UserManager before the
        // test depends on it.
        assertEquals(vip, users.getMemberStatus() == UserManager.MemberStatus.VIP);
        return App.userInfo.getData().getUserId();
    }

    private static UserManager.ResultCallback callback(AtomicReference<String> reply) {
        return new UserManager.ResultCallback() {
            @Override
            public void onSuccess(String json) {
                reply.set(json);
            }

            @Override
            public void onError(String msg) {
                // A server error throws here and never sets a reply.
                throw new AssertionError(msg);
            }
        };
    }

    /**
     * Its callbacks do nothing; loadUserCourses is wanted only for its effect on CourseData.
     */
    private static AlbumView albumView() {
        return new AlbumView() {
            @Override
            public void showAlbums(List<? extends CourseAlbumDbEntity> albums) {
            }

            @Override
            public void showToast(String msg) {
            }

            @Override
            public void navigate(String tab, String from) {
            }
        };
    }

    /** Room refuses the main thread, which is the test's thread. */
    private static <T> T onDb(Callable<T> call) throws Exception {
        // Runs the call on a new single-thread executor and blocks on get(). A failure comes back
        // wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }
}
