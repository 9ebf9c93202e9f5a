/*
 * Covers the home tab, the album screen and the purchased tab against the local server run by the
 * rule, with the Room database emptied before each test. Tests log in by phone and build
 * activities with Robolectric. They poll with TestSupport.waitUntil until asynchronous loads fill
 * the lists. Each list is read by forcing a layout and joining the visible texts of its rows.
 * Database reads and writes go through onDb because Room rejects the test thread. One test reaches
 * the running HTTP server by reflection to answer the banner path with an empty list and then with
 * a 500.
 */
package com.welrerel.chinese.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dotools.umlibrary.UMPostUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.welrerel.chinese.App;
import com.welrerel.chinese.CourseData;
import com.welrerel.chinese.R;
import com.welrerel.chinese.TestSupport;
import com.welrerel.chinese.album.presenter.BannerPresenter;
import com.welrerel.chinese.album.remote.AlbumRemoteSource;
import com.welrerel.chinese.bean.LoginEntity;
import com.welrerel.chinese.db.dao.CourseDao;
import com.welrerel.chinese.db.database.PicturebookDatabase;
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity;
import com.welrerel.chinese.db.entity.ResponseData;
import com.welrerel.chinese.dialog.VipPopupDialog;
import com.welrerel.chinese.history.UserManager;
import com.welrerel.chinese.prefs.AppPrefs;
import com.welrerel.chinese.ui.album.AlbumActivity;
import com.welrerel.chinese.ui.home.HomeFragment;
import com.welrerel.chinese.ui.main.MainActivity;
import com.welrerel.chinese.ui.pay.HaveAlbumFragment;
import com.welrerel.chinese.ui.play.PlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import common.sp.util.SpUtils;
import server.BackendServer;

/** Home tab, album screen, purchased tab, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * Base address of the local server; the video, page and album URLs the app builds are checked
     * against it.
     */
    private static final String BASE = "http://127.0.0.1:18080/";

    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    @Before
    public void freshInstall() throws Exception {
        // clearAllTables runs on a worker thread through onDb. The isshowvipcodedialog pref is
        // reset so each test starts from the same popup state.
        onDb(() -> {
            PicturebookDatabase.getDatabase(App.appContext).clearAllTables();
            return null;
        });
        AppPrefs.INSTANCE.putPref("isshowvipcodedialog", false);
    }

    // ---- home tab ----

    @Test
    public void homeTabShowsServerAlbumsWithLocalProgressAndOpensAnAlbum() throws Exception {
        String userId = login("13800000001");
        // A stored row for album a1 with studyProcess 2 is the local progress that the grid merges
        // with the server list.
        CourseAlbumDbEntity played = new CourseAlbumDbEntity();
        played.caId = "a1";
        played.userId = userId;
        played.studyProcess = 2;
        onDb(() -> {
            dao().insertCourseAlbum(played);
            return null;
        });

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = main.getHomeFragment();
        RecyclerView grid = home.getView().findViewById(R.id.home_recycler_list);
        // The grid and the banner load asynchronously, so the test waits for three rows and three
        // banner pages together.
        TestSupport.waitUntil(() -> rows(grid).size() == 3 && bannerPages(home) == 3);

        // Only a1 has stored progress: 2 of its 3 courses gives 2 / 3 = 66.7%, appended to the
        // album name. The other albums show no percentage.
        assertEquals("[拼音入门66.7%, 识字一百, 古诗启蒙]", rows(grid).toString());
        assertEquals(View.GONE, home.getLoadingLayout().getVisibility());
        // Child 1 is the second album, a2, which reaches AlbumActivity as a serializable extra.
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a2", ((CourseAlbumDbEntity) next.getSerializableExtra("album")).caId);

        // the VIP popup shows once per install
        Robolectric.buildActivity(MainActivity.class).setup();
        // Two MainActivity instances were set up, yet only one VipPopupDialog appears among all
        // shown dialogs.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof VipPopupDialog).count());
    }

    @Test
    public void bannerTapsActByTheirActionType() throws Exception {
        String userId = login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = main.getHomeFragment();
        TestSupport.waitUntil(() -> bannerPages(home) == 3);

        // Page 2 opens a web page: an ACTION_VIEW intent with the server's about page URL.
        page(home, 2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(BASE + "page/about.html", open.getDataString());

        // Page 1 jumps through the app's own scheme to the VIP help screen and logs an analytics
        // event.
        page(home, 1).performClick();
        Intent jump = shadowOf(main).getNextStartedActivity();
        assertEquals("scheme://com.welrerel.chinese/VipHelpActivity", jump.getDataString());
        assertTrue(UMPostUtils.events.contains("how_get_vip_banner_click"));

        // EVERYDAY_API plays once the course's album has come by a second server call
        Intent play = waitForStart(main, page(home, 0));
        // Page 0 starts the player only after a second server call returns the course's album, so
        // waitForStart keeps tapping until an intent appears.
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(BASE + "video/c201.mp4", play.getStringExtra("videoUrl"));
        assertEquals("a2", ((CourseAlbumDbEntity) play.getSerializableExtra("album")).caId);
        // Playing also records history on the server for this user; the check looks for the course
        // name in it.
        TestSupport.waitUntil(() -> String.valueOf(server.server.historyOf(userId)).contains("天地人"));
    }

    @Test
    public void anEmptyOrFailedBannerListFallsBackToTheDailyCourse() throws Exception {
        HttpServer http = serverHttp();
        // The banner list path on the running server now answers with an empty data array.
        http.createContext("/api/banner/list", ex -> reply(ex, 200, "{\"data\":[],\"statusCode\":200}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = main.getHomeFragment();
        // With no banners the home screen falls back to the daily course, whose title fills the
        // title view; the banner then has two pages.
        TestSupport.waitUntil(() -> "单韵母 a o e".equals(home.getTitleView().getText().toString()));
        assertEquals(2, bannerPages(home));

        page(home, 0).performClick();
        assertEquals("scheme://com.welrerel.chinese/VipHelpActivity",
                shadowOf(main).getNextStartedActivity().getDataString());
        // Tapping the VIP layout plays the daily course c101 from album a1 and marks it free.
        Intent play = waitForStart(main, home.getView().findViewById(R.id.vip_layout));
        assertEquals(BASE + "video/c101.mp4", play.getStringExtra("videoUrl"));
        assertTrue(play.getBooleanExtra("isfree", false));
        assertEquals("a1", ((CourseAlbumDbEntity) play.getSerializableExtra("album")).caId);
        page(home, 1).performClick();
        assertEquals(BASE + "video/c101.mp4", shadowOf(main).getNextStartedActivity().getStringExtra("videoUrl"));

        // HttpServer refuses a second context on the same path, so the old one is removed before
        // the failing handler is added.
        http.removeContext("/api/banner/list");
        http.createContext("/api/banner/list", ex -> reply(ex, 500, "down"));
        // The title is cleared so that its reappearance shows the 500 reply also led to the daily
        // course fallback.
        home.getTitleView().setText("");
        home.loadBanners();
        TestSupport.waitUntil(() -> "单韵母 a o e".equals(home.getTitleView().getText().toString()));
    }

    @Test
    public void albumProgressIsStoredInRoomPerUserAndFilledForAUserOnly() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = main.getHomeFragment();
        BannerPresenter presenter = HomeFragment.getPresenter(home);
        RecyclerView grid = home.getView().findViewById(R.id.home_recycler_list);
        TestSupport.waitUntil(() -> rows(grid).size() == 3);
        assertEquals("[拼音入门, 识字一百, 古诗启蒙]", rows(grid).toString());
        // As a guest, the loaded albums are also stored as three rows with no user.
        TestSupport.waitUntil(() -> onDb(() -> dao().queryAlbumListNoUser().size()) == 3);
        // a guest's stored progress outlives the next load of the list
        onDb(() -> {
            CourseAlbumDbEntity row = dao().queryAlbumListNoUser().get(1);
            row.studyProcess = 1;
            dao().updateCourseAlbum(row);
            return null;
        });
        // Reloading the list must not overwrite the guest's stored progress; settle gives the
        // reload time to write before the check.
        presenter.loadAlbumList();
        TestSupport.settle(500);
        assertEquals(Integer.valueOf(1), onDb(() -> dao().queryAlbumListNoUser().get(1).studyProcess));

        String userId = login("13800000003");
        // After login, the reload stores a separate set of three rows under the user id.
        presenter.loadAlbumList();
        TestSupport.waitUntil(() -> onDb(() -> dao().queryAlbumListByUserId(userId).size()) == 3);
        onDb(() -> {
            CourseAlbumDbEntity row = dao().queryAlbumInfo("a2", userId);
            row.studyProcess = 1;
            dao().updateCourseAlbum(row);
            return null;
        });
        presenter.loadAlbumList();
        // With studyProcess 1 the row shows 25.0%, worked as 1 of 4 courses.
        TestSupport.waitUntil(() -> rows(grid).get(1).equals("识字一百25.0%"));
        TestSupport.settle(500);
        // Repeated loads neither duplicate the user's rows nor touch the guest rows, and the
        // user's progress for a2 stays at 1.
        assertEquals(3, (int) onDb(() -> dao().queryAlbumListByUserId(userId).size()));
        assertEquals(1, (int) onDb(() -> dao().queryAlbumInfo("a2", userId).studyProcess));
        assertEquals(3, (int) onDb(() -> dao().queryAlbumListNoUser().size()));
    }

    // ---- album screen ----

    @Test
    public void albumScreenListsTheCoursesOfABoughtAlbumAndPlaysATappedOne() throws Exception {
        String userId = login("13800000004");
        server.server.markAlbumBought(userId, "a1");
        AlbumActivity screen = openAlbum(serverAlbum(userId, "a1"));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> rows(list).size() == 3);

        assertEquals("拼音入门", ((TextView) screen.findViewById(R.id.album_name)).getText().toString());
        // Every course of a bought album shows the bought label after its name.
        assertEquals("[单韵母 a o e已购买, 单韵母 i u ü已购买, 声母 b p m f已购买]", rows(list).toString());
        list.getChildAt(1).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(BASE + "video/c102.mp4", play.getStringExtra("videoUrl"));
        // The tapped row's index travels as videoindex alongside the URL.
        assertEquals(1, play.getIntExtra("videoindex", -1));
        assertEquals("a1", ((CourseAlbumDbEntity) play.getSerializableExtra("album")).caId);
        // The played course id is saved in the Room json row named historylist for this user.
        TestSupport.waitUntil(() -> storedHistory(userId).contains("c102"));
    }

    @Test
    public void courseLabelsFollowVipAndPurchase() throws Exception {
        // a guest sees the trial label; a tap plays but records no history
        AlbumActivity guest = openAlbum(serverAlbum("", "a3"));
        RecyclerView list = guest.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> rows(list).size() == 3);
        assertEquals("[咏鹅试看, 静夜思试看, 春晓试看]", rows(list).toString());
        list.getChildAt(0).performClick();
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        // A guest tap records nothing, so the shared course list stays empty.
        assertTrue(CourseData.Companion.getCourseList().isEmpty());

        // a VIP sees no label
        login("13800000005");
        // VIP for one day (86,400,000 ms); fetchUser reloads the user so App.userInfo carries the
        // new validity time.
        server.server.grantVip("13800000005", System.currentTimeMillis() + 86_400_000L);
        fetchUser();
        AlbumActivity vip = openAlbum(serverAlbum(App.userInfo.getData().getUserId(), "a3"));
        RecyclerView vipList = vip.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> rows(vipList).size() == 3);
        // A VIP sees neither the trial label nor any other label.
        assertEquals("[咏鹅, 静夜思, 春晓]", rows(vipList).toString());
    }

    // ---- purchased tab ----

    @Test
    public void purchasedTabShowsTheAlbumsTheServerMarksBoughtAndOpensOne() {
        String userId = login("13800000006");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        HaveAlbumFragment bought = main.getHaveAlbumFragment();
        RecyclerView list = bought.getView().findViewById(R.id.recycleview);
        BottomNavigationView tabs = main.findViewById(R.id.bottomView);
        // The test waits until the adapter has received a list, even an empty one, so the empty
        // check is not made before loading ends.
        TestSupport.waitUntil(() -> bought.getAdapter().getAlbums() != null);
        assertEquals(0, rows(list).size());
        // With nothing bought, the second bottom tab is hidden.
        assertFalse(tabs.getMenu().getItem(1).isVisible());

        server.server.markAlbumBought(userId, "a3");
        // After a3 is marked bought, a pause and resume must lead to a new query that lists it and
        // shows the tab.
        controller.pause().resume();
        TestSupport.waitUntil(() -> rows(list).size() == 1 && tabs.getMenu().getItem(1).isVisible());
        assertTrue(rows(list).get(0).startsWith("古诗启蒙"));
        list.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), next.getComponent().getClassName());
        CourseAlbumDbEntity album = (CourseAlbumDbEntity) next.getSerializableExtra("album");
        assertEquals("a3", album.caId);
        assertTrue(album.isBuy());
    }

    // ---- helpers ----

    /** Logs in by phone as LoginPhoneActivity does; returns the user id. */
    private String login(String phone) {
        // The flow is: send a captcha, log in with the SMS code the server recorded, keep the
        // login in App.loginInfo and in SpUtils under login, then fetch the user.
        AtomicReference<String> reply = new AtomicReference<>();
        UserManager.getInstance().sendCaptcha(App.appContext, phone, callback(reply));
        TestSupport.waitUntil(() -> reply.get() != null);
        // Clearing the reference lets the same wait detect the second reply.
        reply.set(null);
        UserManager.getInstance().phoneLogin(App.appContext, phone, server.server.lastSmsCode(phone), callback(reply));
        TestSupport.waitUntil(() -> reply.get() != null);
        App.loginInfo = new Gson().fromJson(reply.get(), LoginEntity.class);
        SpUtils.INSTANCE.save(App.loginInfo, "login");
        fetchUser();
        App.hasAgreed = true;
        return App.userInfo.getData().getUserId();
    }

    private void fetchUser() {
        AtomicReference<String> reply = new AtomicReference<>();
        UserManager.getInstance().getUserInfo(App.appContext, callback(reply));
        TestSupport.waitUntil(() -> reply.get() != null);
    }

    private static UserManager.ResultCallback callback(AtomicReference<String> reply) {
        return new UserManager.ResultCallback() {
            @Override
            public void onSuccess(String json) {
                reply.set(json);
            }

            @Override
            public void onError(String msg) {
                // Failures become an "error " string so every wait on this callback ends.
                reply.set("error " + msg);
            }
        };
    }

    /** The album as the server lists it for the user ("" for a guest). */
    private static CourseAlbumDbEntity serverAlbum(String userId, String caId) {
        AtomicReference<String> reply = new AtomicReference<>();
        // Lists the albums as the given user would see them. The reply is parsed as a ResponseData
        // list and the album with caId is picked. findFirst().get() throws NoSuchElementException
        // if the list lacks it.
        new AlbumRemoteSource(App.appContext).queryAlbumListWithPermission("", userId,
                new AlbumRemoteSource.AlbumQueryCallback() {
                    @Override
                    public void onSuccess(String json) {
                        reply.set(json);
                    }

                    @Override
                    public void onError(String msg) {
                        reply.set(msg);
                    }
                });
        TestSupport.waitUntil(() -> reply.get() != null);
        ResponseData<List<CourseAlbumDbEntity>> list = new Gson().fromJson(reply.get(),
                new TypeToken<ResponseData<List<CourseAlbumDbEntity>>>() { }.getType());
        return list.getData().stream().filter(a -> a.caId.equals(caId)).findFirst().get();
    }

    private static AlbumActivity openAlbum(CourseAlbumDbEntity album) {
        Intent intent = new Intent(App.appContext, AlbumActivity.class).putExtra("album", album);
        return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
    }

    private static String storedHistory(String userId) {
        try {
            // Any exception, such as there being no row yet, is read as an empty history so the
            // caller's poll can continue.
            return onDb(() -> PicturebookDatabase.getDatabase(App.appContext).jsonDataDao()
                    .getJsonByUserId("historylist", userId).blockingGet());
        } catch (Exception noRowYet) {
            return "";
        }
    }

    /** Taps until the tap starts an activity (it may wait for a server reply); returns the intent. */
    private static Intent waitForStart(Activity activity, View view) {
        AtomicReference<Intent> started = new AtomicReference<>();
        // Each poll taps again and takes the next started intent, so a tap made before the server
        // reply arrived does not end the wait.
        TestSupport.waitUntil(() -> {
            view.performClick();
            started.set(shadowOf(activity).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    private static CourseDao dao() {
        return PicturebookDatabase.getDatabase(App.appContext).courseDao();
    }

    /** Room refuses the main thread, which is the test's thread. */
    private static <T> T onDb(Callable<T> call) {
        try {
            // Each call uses a new single-thread executor. get blocks the test thread until the
            // work finishes and wraps any failure in a RuntimeException.
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts of each row of the list, after a layout pass. */
    private static List<String> rows(RecyclerView list) {
        // RecyclerView creates row views only during layout, so a fixed 1080 by 4000 pass is
        // forced first; only rows laid out within that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)));
        }
        return rows;
    }

    private static String text(View view) {
        // Views that are not visible contribute nothing, so a hidden label drops out of the row
        // text.
        if (view.getVisibility() != View.VISIBLE) return "";
        // A TextView gives its text whole. A group joins its children's texts in order with no
        // separator: a course name followed by its trial label gives 咏鹅试看.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static ViewPager banner(HomeFragment home) {
        // The banner container holds the ViewPager as its first child.
        return (ViewPager) ((ViewGroup) home.getView().findViewById(R.id.download_banner)).getChildAt(0);
    }

    private static int bannerPages(HomeFragment home) {
        return banner(home).getAdapter().getCount();
    }

    /** The view the banner makes for its page at position. */
    private static View page(HomeFragment home, int position) {
        // instantiateItem builds the page view straight from the adapter without scrolling to it,
        // so any page can be clicked.
        return (View) banner(home).getAdapter().instantiateItem(banner(home), position);
    }

    /** The stand-in's HTTP server, to answer one path differently. */
    private HttpServer serverHttp() throws Exception {
        // BackendServer keeps its HttpServer in the private field http, read here by reflection.
        Field http = BackendServer.class.getDeclaredField("http");
        http.setAccessible(true);
        return (HttpServer) http.get(server.server);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The declared length matches the body bytes, so the client reads exactly this body; close
        // ends the exchange.
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
