/*
 * Robolectric tests of the sign-in screens against a BackendServer that the Server rule starts
 * before each test and stops after it. Screens are built with Robolectric.buildActivity, driven
 * with setText and performClick, and their destinations are read in order from the application's
 * started-activity queue, which next() and waitNext consume. Work done on the app's threads is
 * awaited through TestSupport.waitUntil. call turns one UserManager callback request into a
 * blocking reply, and login chains three such calls to sign in without any screen.
 */
package com.welrerel.chinese.account;

import static com.welrerel.chinese.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welrerel.chinese.App;
import com.welrerel.chinese.R;
import com.welrerel.chinese.TestSupport;
import com.welrerel.chinese.bean.LoginEntity;
import com.welrerel.chinese.bean.ThirdUserTicket;
import com.welrerel.chinese.bean.UserInfoEntity;
import com.welrerel.chinese.history.UserManager;
import com.welrerel.chinese.ui.LoginPhoneActivity;
import com.welrerel.chinese.ui.LoginWXActivity;
import com.welrerel.chinese.ui.Setting.MakeUserInfoActivity;
import com.welrerel.chinese.ui.Setting.SetNickNameActivity;
import com.welrerel.chinese.ui.main.MainActivity;
import com.welrerel.chinese.ui.my.ConvertVipActivity;
import com.welrerel.chinese.ui.pay.BuyActivity;
import com.welrerel.chinese.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import common.sp.util.SpUtils;

/** WeChat login, phone login, make profile; their routing and refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Before each test the rule clears stored preferences, closes the Room database and logs out,
     * so no test sees another's user.
     */
    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // defaultTab is static and survives between tests in the shared sandbox, so it goes back
        // to "home" after each test.
        App.defaultTab = "home";
    }

    @Test
    public void weChatLoginSavesTicketAndUserThenOpensMain() {
        LoginWXActivity login = Robolectric.buildActivity(LoginWXActivity.class).setup().get();
        login.findViewById(R.id.login_wx_layout).performClick();
        // Replays WeChat's answer, so login continues as if the WeChat app had returned this code.
        String userId = weChatAnswers("wx-code-1");
        assertEquals(MainActivity.class.getName(), next());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(userId, App.userInfo.getData().getUserId());
        // Both copies are read back through SpUtils, which means they were stored as JSON in
        // AppPrefs under these keys.
        assertEquals(userId, SpUtils.INSTANCE.read("login_third", ThirdUserTicket.class).getData().getUserDo().getUserId());
        assertEquals(userId, SpUtils.INSTANCE.read("userinfo", UserInfoEntity.class).getData().getUserId());
        assertTrue(App.hasAgreed && login.isFinishing());
    }

    @Test
    public void phoneLoginOfNewUserOpensMakeProfile() {
        LoginPhoneActivity a = Robolectric.buildActivity(LoginPhoneActivity.class,
                new Intent(app, LoginPhoneActivity.class).putExtra("from", "pay")).setup().get();
        // The SMS code is asked as the getcode tap asks it (that tap's phone check refuses every phone: see report).
        call(cb -> UserManager.getInstance().sendCaptcha(a, "13800000003", cb));
        type(a, R.id.phone_edit, "13800000003");
        // lastSmsCode reads the code the server issued for this phone, so it has to run after the
        // sendCaptcha call above.
        type(a, R.id.code_edit, server.server.lastSmsCode("13800000003"));
        a.findViewById(R.id.login_btn).performClick();
        // The login reply arrives on the app's threads, so the next screen has to be waited for
        // rather than read at once.
        Intent next = waitNext();
        assertEquals(MakeUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pay", next.getStringExtra("from"));
        assertEquals("13800000003", next.getStringExtra("phone"));
        // The server's id for the phone must match the logged-in user, which shows that the new
        // account was created by this login.
        assertEquals(server.server.userIdOf("13800000003"), App.userInfo.getData().getUserId());
        assertEquals(App.loginInfo.getData(), SpUtils.INSTANCE.read("login", LoginEntity.class).getData());
        assertTrue(a.isFinishing());
    }

    @Test
    public void makeProfileSavesNicknameAndGenderThenOpensMain() {
        // Logs in first so App.userInfo holds the user that the profile screen updates.
        login("13800000004");
        MakeUserInfoActivity a = makeProfile("home");
        // The nickname waited for is the "phone" extra that makeProfile passes.
        waitUntil(() -> "13800000000".equals(App.userInfo.getData().getUserNickName()));
        type(a, R.id.edit_name, "小明");
        a.findViewById(R.id.txt_girl).performClick();
        a.findViewById(R.id.ok_btn).performClick();
        assertEquals(a.getString(R.string.app_name) + " 欢迎您的加入!", ShadowToast.getTextOfLatestToast());
        // The toast appears at once, but the main screen is started only after one second of
        // looper time has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MainActivity.class.getName(), next());
        waitUntil(() -> "小明".equals(App.userInfo.getData().getUserNickName()));
        // The cast unboxes the stored sex; choosing txt_girl must store 0.
        assertEquals(0, (int) App.userInfo.getData().getUserSex());
        assertTrue(App.hasAgreed && a.isFinishing());
    }

    @Test
    public void loginsAreRoutedByFrom() {
        // WeChat screen: skip opens main, the phone link the phone login; a login goes by App.defaultTab, used once.
        LoginWXActivity wx = Robolectric.buildActivity(LoginWXActivity.class).setup().get();
        wx.findViewById(R.id.skip_txt).performClick();
        assertEquals(MainActivity.class.getName(), next());
        wx.findViewById(R.id.phone_txt).performClick();
        assertEquals(LoginPhoneActivity.class.getName(), next());
        App.defaultTab = "pay";
        weChatAnswers("wx-code-2");
        assertEquals(BuyActivity.class.getName(), next());
        // Reading "home" after the pay login checks that the login put defaultTab back.
        assertEquals("home", App.defaultTab);
        App.defaultTab = "vip";
        weChatAnswers("wx-code-3");
        assertEquals(ConvertVipActivity.class.getName(), next());

        // Phone, a user with a profile: vip, pay, course (only closes), anything else main.
        login("13800000005");
        call(cb -> UserManager.getInstance().updateUserInfo("大明", "男", app, cb));
        String[] froms = {"vip", "pay", "course", null};
        // Parallel arrays: froms[i] expects screens[i]. A null entry in screens means no screen is
        // started, and a null "from" falls through to MainActivity.
        String[] screens = {ConvertVipActivity.class.getName(), BuyActivity.class.getName(), null, MainActivity.class.getName()};
        for (int i = 0; i < froms.length; i++) {
            LoginPhoneActivity a = Robolectric.buildActivity(LoginPhoneActivity.class,
                    new Intent(app, LoginPhoneActivity.class).putExtra("from", froms[i])).setup().get();
            call(cb -> UserManager.getInstance().sendCaptcha(a, "13800000005", cb));
            type(a, R.id.phone_edit, "13800000005");
            type(a, R.id.code_edit, server.server.lastSmsCode("13800000005"));
            a.findViewById(R.id.login_btn).performClick();
            // Login finishes the screen only when the reply arrives, so its start is awaited
            // before next().
            waitUntil(a::isFinishing);
            assertEquals(screens[i], next());
        }

        // Make profile: ok and skip route the same way; close only closes.
        String[] profileFroms = {"vip", "pay", "course"};
        // Reuses the first three entries of screens, so profileFroms must keep the same order as
        // froms.
        for (int i = 0; i < 3; i++) {
            MakeUserInfoActivity a = makeProfile(profileFroms[i]);
            type(a, R.id.edit_name, "小红");
            a.findViewById(R.id.ok_btn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(screens[i], next());
            assertTrue(a.isFinishing());
        }
        MakeUserInfoActivity skip = makeProfile("home");
        skip.findViewById(R.id.skip_txt).performClick();
        // This consumes the skip's intent, so the null at the close check below means that close
        // started nothing at all.
        assertEquals("home", shadowOf(app).getNextStartedActivity().getStringExtra("from"));
        MakeUserInfoActivity close = makeProfile("pay");
        close.findViewById(R.id.close_btn).performClick();
        assertNull(next());
        assertTrue(close.isFinishing());
    }

    @Test
    public void shortOrWrongInputIsRefused() {
        LoginPhoneActivity a = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        a.findViewById(R.id.getcode_txt).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
        // Ten digits are refused with the same toast as empty fields, before any request is made.
        type(a, R.id.phone_edit, "1380000000");
        type(a, R.id.code_edit, "123456");
        a.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
        // Eleven digits with a code that was never issued reach the server, so its toast is
        // awaited.
        type(a, R.id.phone_edit, "13800000006");
        a.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> "验证码错误!".equals(ShadowToast.getTextOfLatestToast()));

        // Nicknames: empty, illegal characters and emoji are refused on both screens.
        MakeUserInfoActivity make = makeProfile("home");
        // The third name ends in a surrogate pair, which is one emoji character.
        String[] names = {"", "小明_1", "小明\uD83D\uDE00"};
        String[] toasts = {"昵称不可为空", "名称中不可包含非法字符", "名称中不可包含emoj表情"};
        for (int i = 0; i < names.length; i++) {
            type(make, R.id.edit_name, names[i]);
            make.findViewById(R.id.ok_btn).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        login("13800000007");
        SetNickNameActivity set = Robolectric.buildActivity(SetNickNameActivity.class).setup().get();
        // Starts at 1, so only the illegal-character name and the emoji name are tried on
        // SetNickNameActivity.
        for (int i = 1; i < names.length; i++) {
            type(set, R.id.nickname_txt, names[i]);
            set.findViewById(R.id.ok_btn).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // After a second of looper time, no screen may have been started by any refused tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(next());
        assertTrue(!make.isFinishing() && !set.isFinishing());
    }

    /** WeChat hands the auth code back to WXEntryActivity; returns the user id the server gave. */
    private String weChatAnswers(String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        entry.onResp(resp);
        // Waits for the entry screen to finish and for a started screen. peek leaves that intent
        // in the queue for next().
        waitUntil(() -> entry.isFinishing() && shadowOf(app).peekNextStartedActivity() != null);
        return App.thirdUserTicket.getData().getUserDo().getUserId();
    }

    private MakeUserInfoActivity makeProfile(String from) {
        return Robolectric.buildActivity(MakeUserInfoActivity.class, new Intent(app, MakeUserInfoActivity.class)
                .putExtra("from", from).putExtra("phone", "13800000000")).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The wait uses peek so it does not consume the intent that is then returned.
     */
    private Intent waitNext() {
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Logs in by phone through the app's UserManager, the code read from the server. */
    private void login(String phone) {
        UserManager um = UserManager.getInstance();
        call(cb -> um.sendCaptcha(app, phone, cb));
        // The reply is parsed into App.loginInfo here because no login screen runs in this helper.
        String json = call(cb -> um.phoneLogin(app, phone, server.server.lastSmsCode(phone), cb));
        App.loginInfo = new Gson().fromJson(json, LoginEntity.class);
        call(cb -> um.getUserInfo(app, cb));
        // Set here, as the screens do after a login, for code that checks App.hasAgreed.
        App.hasAgreed = true;
    }

    /**
     * A failed request also ends the wait: it returns "error:" followed by the message instead of
     * JSON. If no callback comes within 10 s, waitUntil fails the test.
     */
    private static String call(Consumer<UserManager.ResultCallback> request) {
        AtomicReference<String> reply = new AtomicReference<>();
        request.accept(new UserManager.ResultCallback() {
            @Override
            public void onSuccess(String json) {
                reply.set(json);
            }

            @Override
            public void onError(String msg) {
                reply.set("error:" + msg);
            }
        });
        waitUntil(() -> reply.get() != null);
        return reply.get();
    }
}
