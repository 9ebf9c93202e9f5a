/*
 * Exercises MainActivity against the server held by the TestSupport.Server rule. Tabs and pages
 * must stay in step, and the ranking tab sends a logged-out user to login. Local broadcasts and a
 * new intent carry VIP and album changes, and server callbacks can arrive after the fragments are
 * removed. The login helper runs the captcha, phone-login and user-info calls through UserManager,
 * using the server's last SMS code, and puts the results in App's static fields. Tests share App
 * statics and the UserManager singleton, so each sets the state it reads, such as App.priceInfo
 * before the activity starts.
 */
package com.welrerel.chinese.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Menu;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.welrerel.chinese.App;
import com.welrerel.chinese.CourseData;
import com.welrerel.chinese.R;
import com.welrerel.chinese.TestSupport;
import com.welrerel.chinese.bean.LoginEntity;
import com.welrerel.chinese.bean.PriceEntity;
import com.welrerel.chinese.history.UserManager;
import com.welrerel.chinese.ui.LoginWXActivity;
import com.welrerel.chinese.ui.main.MainActivity;
import com.welrerel.chinese.ui.my.VipHelpActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** MainActivity is never destroyed here: its onDestroy ends the process. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    /**
     * Context for the UserManager calls and for the intent delivered to MainActivity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Pages switched by the tabs and tabs by the pages, login for history, VIP box, prices, broadcasts, isBuyOk. */
    @Test
    public void mainScreen() {
        // A fresh PriceEntity has null data, so the later wait shows that MainActivity fetched
        // prices at start.
        App.priceInfo = new PriceEntity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.home_vp);
        BottomNavigationView tabs = main.findViewById(R.id.bottomView);
        // Four pages back the bottom tabs; the my tab maps to page 3 and the ranking tab to page
        // 2.
        assertEquals(4, pager.getAdapter().getCount());
        TestSupport.waitUntil(() -> App.priceInfo.getData() != null);

        main.findViewById(R.id.navigation_my).performClick();
        assertEquals(3, pager.getCurrentItem());
        // With no user logged in, the ranking tab starts LoginWXActivity and leaves the pager on
        // page 3.
        main.findViewById(R.id.navigation_ranking).performClick();
        assertEquals(LoginWXActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, pager.getCurrentItem());
        // Moving the pager directly must update the tab selection too, the reverse of the clicks
        // above.
        pager.setCurrentItem(0);
        assertEquals(R.id.navigation_home, tabs.getSelectedItemId());
        main.findViewById(R.id.img_getvip).performClick();
        assertEquals(VipHelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        String userId = login("13800000001");
        // After login, "ACTION_JUMP_HOME" moves the pager to page 2 and selects the ranking tab;
        // delivery is not immediate, so the test polls.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("ACTION_JUMP_HOME"));
        TestSupport.waitUntil(() -> pager.getCurrentItem() == 2);
        assertEquals(R.id.navigation_ranking, tabs.getSelectedItemId());

        // 86,400,000 ms is one day ahead. VIP is granted only on the server, so App.userInfo
        // becomes VIP only if the isBuyOk intent makes the activity query the user again.
        server.server.grantVip(userId, System.currentTimeMillis() + 86_400_000L);
        // newIntent delivers onNewIntent to the running activity instead of creating another one.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("isBuyOk", true));
        TestSupport.waitUntil(() -> App.userInfo.isVip());
    }

    /** The purchased tab shows only for a logged-in non-VIP user who owns albums. */
    @Test
    public void purchasedTabByMemberStatus() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((BottomNavigationView) main.findViewById(R.id.bottomView)).getMenu();
        // Item 1 of the bottom menu is the purchased tab, hidden while logged out.
        assertFalse(menu.getItem(1).isVisible());

        String userId = login("13800000002");
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("ACTION_UPDATE_HAVEALBUM"));
        // Logged in with no albums, the tab stays hidden. There is no state change to poll for, so
        // settle gives the refresh a fixed time.
        TestSupport.settle(300);
        assertFalse(menu.getItem(1).isVisible());

        server.server.markAlbumBought(userId, "a1");
        // refreshData queries the purchased albums again; the tab appears once CourseData's list
        // is non-empty.
        main.getHaveAlbumFragment().refreshData();
        TestSupport.waitUntil(() -> !CourseData.Companion.getPurchasedAlbumList().isEmpty() && menu.getItem(1).isVisible());

        server.server.grantVip(userId, System.currentTimeMillis() + 86_400_000L);
        String[] done = new String[1];
        // Queries the user again after the grant on the server; the reply slot is not read, and
        // the wait watches App.userInfo instead.
        UserManager.getInstance().queryUserInfo(app, callback(done));
        TestSupport.waitUntil(() -> App.userInfo.isVip());
        // Becoming VIP hides the tab even though the user still owns an album.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("ACTION_UPDATE_HAVEALBUM"));
        TestSupport.waitUntil(() -> !menu.getItem(1).isVisible());
    }

    /** Home, purchased and my tabs: a page left before the server answers drops the answer instead of crashing the app. */
    @Test
    public void pagesLeftBeforeTheServerAnswersDropTheAnswers() {
        login("13800000003");
        List<Throwable> crashes = new ArrayList<>();
        // Background-thread crashes go to the default uncaught handler. Replacing it collects them
        // for the assertion, and the finally block restores the previous handler even if setup
        // throws.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // commitNow removes all three fragments before the block ends, while the monitor on
            // the server is still held.
            synchronized (server.server) { // the stand-in answers once the pages are gone
                MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
                main.getSupportFragmentManager().beginTransaction().remove(main.getHomeFragment())
                        .remove(main.getHaveAlbumFragment()).remove(main.getMyFragment()).commitNow();
            }
            // Gives the delayed replies time to arrive and run their callbacks against the removed
            // fragments.
            TestSupport.settle(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing the list's string form puts any crash's message into the failure output.
        assertEquals("[]", crashes.toString());
    }

    /** Logs in by phone through the app's own calls; returns the user id. */
    private String login(String phone) {
        // A one-slot array lets the anonymous callback hand back the reply; the slot is cleared
        // after each wait so the next wait sees only the next reply.
        String[] reply = new String[1];
        UserManager users = UserManager.getInstance();
        users.sendCaptcha(app, phone, callback(reply));
        TestSupport.waitUntil(() -> reply[0] != null);
        reply[0] = null;
        // The code comes from the server's record of the last SMS for this phone, so the captcha
        // step must finish first.
        users.phoneLogin(app, phone, server.server.lastSmsCode(phone), callback(reply));
        TestSupport.waitUntil(() -> reply[0] != null);
        // The login reply is parsed into App.loginInfo before getUserInfo is called.
        App.loginInfo = new Gson().fromJson(reply[0], LoginEntity.class);
        reply[0] = null;
        users.getUserInfo(app, callback(reply));
        TestSupport.waitUntil(() -> reply[0] != null);
        // A logged-in user without VIP is MemberStatus.LOGIN; the id is read from App.userInfo
        // once getUserInfo has replied.
        assertTrue(users.getMemberStatus() == UserManager.MemberStatus.LOGIN);
        return App.userInfo.getData().getUserId();
    }

    /**
     * An error is stored as "error: " plus the message, so a failed call still ends the wait
     * instead of letting it time out.
     */
    private static UserManager.ResultCallback callback(String[] reply) {
        return new UserManager.ResultCallback() {
            @Override
            public void onSuccess(String json) {
                reply[0] = json;
            }

            @Override
            public void onError(String msg) {
                reply[0] = "error: " + msg;
            }
        };
    }
}
