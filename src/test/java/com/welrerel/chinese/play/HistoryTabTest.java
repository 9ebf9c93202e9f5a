/*
 * Tests the study-history tab end to end against the local test server and the Room database. A
 * course that is opened or added is held in memory in CourseData and stored per user as JSON under
 * the "historylist" key, then reloaded after a simulated restart. login runs the phone-captcha
 * flow through UserManager and sets the App statics the code under test reads, so it must come
 * before any step that needs a user. Room calls go through onDb on a worker thread. Tables are
 * cleared before each test and the CourseData lists are emptied after it, because both outlive a
 * single test.
 */
package com.welrerel.chinese.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welrerel.chinese.App;
import com.welrerel.chinese.CourseData;
import com.welrerel.chinese.R;
import com.welrerel.chinese.TestSupport;
import com.welrerel.chinese.bean.CourseDo;
import com.welrerel.chinese.bean.LoginEntity;
import com.welrerel.chinese.bean.UserInfoEntity;
import com.welrerel.chinese.db.database.PicturebookDatabase;
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity;
import com.welrerel.chinese.history.CourseHistory;
import com.welrerel.chinese.history.UserManager;
import com.welrerel.chinese.ui.LoginWXActivity;
import com.welrerel.chinese.ui.album.AlbumActivity;
import com.welrerel.chinese.ui.main.MainActivity;
import com.welrerel.chinese.ui.pay.BuyActivity;
import com.welrerel.chinese.ui.play.PlayerActivity;
import com.welrerel.chinese.ui.study.StudyHistoryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import common.sp.util.SpUtils;

/** The history tab (StudyHistoryFragment + HistoryAdapter + CourseHistory). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabTest {
    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    @Before
    public void clean() throws Exception {
        // The database file persists between tests in this process, so every table is emptied
        // first, off the test thread as Room requires.
        onDb(() -> {
            PicturebookDatabase.getDatabase(App.appContext).clearAllTables();
            return null;
        });
    }

    @After
    public void forget() {
        // CourseData holds static lists that screens read directly. Left filled, one test's
        // history and albums would show up in the next test.
        CourseData.Companion.setCourseList(new ArrayList<>());
        CourseData.Companion.setAlbumList(new ArrayList<>());
    }

    @Test
    public void courseOpenedInAnAlbumShowsInTheHistoryTabAfterARestart() throws Exception {
        // A user without VIP. The history entry is still expected to be stored for this user.
        String userId = login("13800000071", false);
        CourseAlbumDbEntity album = new CourseAlbumDbEntity();
        album.caId = "a1";
        // The album entity has only caId set. Its courses come from the test server, which is
        // expected to return three for a1.
        AlbumActivity albumScreen = Robolectric.buildActivity(AlbumActivity.class,
                new Intent().putExtra("album", album)).setup().get();
        RecyclerView courses = albumScreen.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> courses.getChildCount() == 3);
        // Tapping the second course (c102) should record it. The write is asynchronous, hence the
        // poll on the stored JSON.
        courses.getChildAt(1).performClick();
        TestSupport.waitUntil(() -> storedHistory(userId).contains("c102"));

        // The restart drops memory and the Room singleton, so anything shown afterwards must come
        // from the database and the server.
        restartApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity loads the history and the albums asynchronously. Both are needed before the
        // row text, which includes the album label, can be complete.
        TestSupport.waitUntil(() -> CourseData.Companion.getCourseList().size() == 1
                && !CourseData.Companion.getAlbumList().isEmpty());
        main.findViewById(R.id.navigation_ranking).performClick();
        // The tab click commits the fragment through the main looper, so the looper is drained
        // before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = historyList(main);
        // One row, whose visible texts are joined: the course name, then the album label.
        assertEquals("[单韵母 i u ü试看专辑：拼音入门]", rows(list).toString());

        // Tapping the row body starts the player with the album id and the c102 video URL. The
        // cover and the album text each open the album screen, and the cover also passes the album
        // entity.
        list.getChildAt(0).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("a1", play.getStringExtra("albumId"));
        assertTrue(play.getStringExtra("videoUrl").endsWith("/video/c102.mp4"));
        list.getChildAt(0).findViewById(R.id.cover_view).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("a1", ((CourseAlbumDbEntity) open.getSerializableExtra("album")).caId);
        list.getChildAt(0).findViewById(R.id.album_txt).performClick();
        assertEquals(AlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** VIP members play the row within the history list; guests go to buy, or to login before agreeing. */
    @Test
    public void historyRowTapRoutesByMemberStatus() throws Exception {
        // A VIP user, so the first tap should play directly.
        login("13800000072", true);
        ArrayList<CourseDo> history = new ArrayList<>();
        history.add(course("c201", "天地人"));
        history.add(course("c202", "金木水火土"));
        // The history is placed straight into CourseData rather than recorded. The fragment is
        // hosted in a bare FragmentActivity, so MainActivity's own loading takes no part.
        CourseData.Companion.setCourseList(history);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StudyHistoryFragment()).commitNow();
        RecyclerView list = historyList(host);
        // rows() is called only for its layout pass. Without it the RecyclerView has no child
        // views to click.
        rows(list);

        list.getChildAt(1).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the tapped position and the URLs of every row, two here.
        assertEquals(1, play.getIntExtra("videoindex", -1));
        assertEquals(2, play.getStringArrayListExtra("videoUrlList").size());

        // After logout the member status is no longer VIP. hasAgreed then decides between the buy
        // screen and the login screen.
        UserManager.getInstance().logout();
        App.hasAgreed = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(1).performClick();
        assertEquals(BuyActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请购买VIP会员 即可解锁全部视频", ShadowToast.getTextOfLatestToast());
        // With agreement cleared, the same tap goes to login and shows the login toast instead.
        App.hasAgreed = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(1).performClick();
        assertEquals(LoginWXActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    /** Nothing is recorded before the user has agreed (a guest); a course already there is not added again. */
    @Test
    public void addCourseSkipsDuplicatesAndWaitsForAgreement() throws Exception {
        CourseHistory history = CourseHistory.Companion.getInstance();
        CourseDo first = course("c301", "咏鹅");
        // No login has happened yet in this test, and the in-memory list is expected to stay
        // empty.
        history.addCourse(first);
        assertTrue(CourseData.Companion.getCourseList().isEmpty());

        String userId = login("13800000073", false);
        history.addCourse(first);
        // After login the same course is accepted and stored under this user's id.
        TestSupport.waitUntil(() -> storedHistory(userId).contains("c301"));
        // Same id but a different name. Duplicates are matched by course id, and the first object
        // is kept, as assertSame checks.
        history.addCourse(course("c301", "咏鹅 again"));
        // A rejected add produces nothing to wait for, so the test settles for 300 ms to give any
        // wrongful write time to land before checking.
        TestSupport.settle(300);
        assertEquals(1, CourseData.Companion.getCourseList().size());
        assertSame(first, CourseData.Companion.getCourseList().get(0));
        // The stored JSON is an array of CourseDo. A length of one shows the duplicate was not
        // persisted either.
        assertEquals(1, new Gson().fromJson(storedHistory(userId), CourseDo[].class).length);
    }

    // ---- helpers ----

    private static CourseDo course(String id, String name) {
        // The video URL points at the test server. The album id is "a" plus the id's second
        // character, so c201 gives a2 and c301 gives a3.
        CourseDo course = new CourseDo();
        course.setCourseId(id);
        course.setCourseName(name);
        course.setCourseVideoUrl("http://127.0.0.1:18080/video/" + id + ".mp4");
        course.setCourseCourseAlbumId("a" + id.charAt(1));
        return course;
    }

    /** As a new process would: memory emptied, Room opened afresh on the same file, App.onCreate run again. */
    private static void restartApp() throws Exception {
        // Closing the database and nulling the private static INSTANCE by reflection makes
        // getDatabase open a new Room instance on the same file. Renaming that field would make
        // getDeclaredField throw.
        PicturebookDatabase.getDatabase(App.appContext).close();
        Field instance = PicturebookDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        CourseData.Companion.setCourseList(new ArrayList<>());
        CourseData.Companion.setAlbumList(new ArrayList<>());
        // User state is reset to an empty profile with no agreement. The login saved through
        // SpUtils is left in place for onCreate to find.
        App.userInfo = new UserInfoEntity();
        App.hasAgreed = false;
        // onCreate is rerun on the existing Application object, with no new process.
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static String storedHistory(String userId) {
        try {
            // onErrorReturnItem("") turns a failed lookup into an empty string, so pollers can
            // call contains() without catching.
            return onDb(() -> PicturebookDatabase.getDatabase(App.appContext).jsonDataDao()
                    .getJsonByUserId("historylist", userId).onErrorReturnItem("").blockingGet());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView historyList(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // getView() is null until the fragment has been created, so this must follow the
            // transaction or the tab click.
            if (f instanceof StudyHistoryFragment) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no history fragment");
    }

    /** The texts of each row of the list, after a layout pass. */
    private static List<String> rows(RecyclerView list) {
        // A fixed 1080x1920 measure and layout makes the RecyclerView create and bind its child
        // rows even if no layout pass has run yet.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)));
        }
        return rows;
    }

    private static String text(View view) {
        // Hidden or gone views add nothing, so the text matches what is on screen.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        // Groups concatenate their children depth first with no separator, which is why a row
        // reads as one run of text.
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Logs in by phone as LoginPhoneActivity does (VIP granted first on the server if asked); returns the user id. */
    private String login(String phone, boolean vip) {
        UserManager users = UserManager.getInstance();
        // One slot is reused for each asynchronous reply. It is reset to null before each call so
        // the wait sees only the new reply.
        AtomicReference<String> reply = new AtomicReference<>();
        users.sendCaptcha(App.appContext, phone, callback(reply));
        TestSupport.waitUntil(() -> reply.get() != null);
        reply.set(null);
        // The server records the SMS code it issued, and the login uses that code just as a user
        // would type it.
        users.phoneLogin(App.appContext, phone, server.server.lastSmsCode(phone), callback(reply));
        TestSupport.waitUntil(() -> reply.get() != null);
        LoginEntity login = new Gson().fromJson(reply.get(), LoginEntity.class);
        App.loginInfo = login;
        // Kept both in App and through SpUtils under the "login" key, which restartApp leaves
        // untouched.
        SpUtils.INSTANCE.save(login, "login");
        if (vip) {
            // VIP is granted on the server before user info is fetched, so the fetched info
            // carries it. It lasts one day (86,400,000 ms) from now.
            server.server.grantVip(phone, System.currentTimeMillis() + 86_400_000L);
        }
        reply.set(null);
        users.getUserInfo(App.appContext, callback(reply));
        TestSupport.waitUntil(() -> reply.get() != null);
        // Agreement is set last, so code that checks it sees a user who is already fully logged
        // in.
        App.hasAgreed = true;
        // Relies on the getUserInfo call above having filled App.userInfo.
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
                // A server error throws from the callback and never sets a reply.
                throw new AssertionError(msg);
            }
        };
    }

    /** Room refuses the main thread, which is the test's thread. */
    private static <T> T onDb(Callable<T> call) throws Exception {
        // The call runs on a new single-thread executor, and get() blocks for its result. Any
        // failure is rethrown wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }
}
