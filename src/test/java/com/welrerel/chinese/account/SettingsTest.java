/*
 * Exercises SettingActivity, its nickname and sex editors, logout and account deletion against the
 * local server run by the rule. Each test logs in by phone through UserManager and the blocking
 * call helper. It then clicks views and reads which activity the shadow application started next.
 * Edited values are checked on screen after the settings activity is paused and resumed, and on
 * the server by querying the user again.
 */
package com.welrerel.chinese.account;

import static com.welrerel.chinese.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welrerel.chinese.App;
import com.welrerel.chinese.R;
import com.welrerel.chinese.TestSupport;
import com.welrerel.chinese.bean.LoginEntity;
import com.welrerel.chinese.history.UserManager;
import com.welrerel.chinese.prefs.AppPrefs;
import com.welrerel.chinese.ui.Setting.SetNickNameActivity;
import com.welrerel.chinese.ui.Setting.SetSexActivity;
import com.welrerel.chinese.ui.Setting.SettingActivity;
import com.welrerel.chinese.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Settings, nickname and sex screens, log out, delete account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsChangeNicknameAndSexOnServer() {
        login("13800000011");
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        // A freshly logged-in user has no sex set, so the label is empty.
        assertEquals("", text(settings, R.id.sex_txt));

        settings.findViewById(R.id.nickname_layout).performClick();
        assertEquals(SetNickNameActivity.class.getName(), next());
        // Robolectric does not launch the started intent, so the editor is built by hand once the
        // test has checked that it was requested.
        SetNickNameActivity nick = Robolectric.buildActivity(SetNickNameActivity.class).setup().get();
        ((EditText) nick.findViewById(R.id.nickname_txt)).setText("大明");
        nick.findViewById(R.id.ok_btn).performClick();
        // The editor finishes after an asynchronous save, so the test polls isFinishing before
        // going on.
        waitUntil(nick::isFinishing);

        settings.findViewById(R.id.sex_layout).performClick();
        assertEquals(SetSexActivity.class.getName(), next());
        SetSexActivity sex = Robolectric.buildActivity(SetSexActivity.class).setup().get();
        sex.findViewById(R.id.girl_layout).performClick();
        sex.findViewById(R.id.ok_btn).performClick();
        waitUntil(sex::isFinishing);

        // The labels are checked after a pause and resume, so they must reflect the edits rather
        // than the state at creation.
        controller.pause().resume();
        assertEquals("大明", text(settings, R.id.nickname_txt));
        assertEquals("女", text(settings, R.id.sex_txt));
        // What the server now holds for the user.
        App.userInfo.getData().setUserNickName("");
        call(cb -> UserManager.getInstance().queryUserInfo(app, cb));
        assertEquals("大明", App.userInfo.getData().getUserNickName());
        // Choosing the girl option is stored on the server as sex 0.
        assertEquals(0, (int) App.userInfo.getData().getUserSex());

        // a reply without data (a user the server no longer knows) leaves the stored user as it was
        App.userInfo.getData().setUserId("gone");
        nick = Robolectric.buildActivity(SetNickNameActivity.class).setup().get();
        ((EditText) nick.findViewById(R.id.nickname_txt)).setText("小明");
        nick.findViewById(R.id.ok_btn).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("大明", App.userInfo.getData().getUserNickName());
    }

    @Test
    public void logoutAndDeleteAccount() {
        login("13800000012");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.quit_btn).performClick();
        assertEquals(UserManager.MemberStatus.NOLOGIN, UserManager.getInstance().getMemberStatus());
        // Logout empties the stored userinfo pref and returns to MainActivity.
        assertEquals("", AppPrefs.INSTANCE.getPref("userinfo", ""));
        assertEquals(MainActivity.class.getName(), next());

        login("13800000013");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.deluser_btn).performClick();
        // Delete first asks for confirmation in a dialog; the delete button inside it sends the
        // request.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete_btn).performClick();
        // Both must hold: the server has removed the phone's user, and the app has logged out
        // locally.
        waitUntil(() -> server.server.userIdOf("13800000013") == null
                && UserManager.getInstance().getMemberStatus() == UserManager.MemberStatus.NOLOGIN);
        // Extra time lets the toast and the navigation that follow deletion happen before they are
        // checked.
        TestSupport.settle(300);
        assertEquals("用户已注销", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next());
        // Exactly one MainActivity start is queued; a second start would fail this check.
        assertNull(next());
    }

    private static String text(SettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null if nothing was started, which lets assertNull check that no further screen opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Logs in by phone through the app's UserManager, the code read from the server. */
    private void login(String phone) {
        UserManager um = UserManager.getInstance();
        call(cb -> um.sendCaptcha(app, phone, cb));
        String json = call(cb -> um.phoneLogin(app, phone, server.server.lastSmsCode(phone), cb));
        // The login reply is parsed into App.loginInfo before getUserInfo is called.
        App.loginInfo = new Gson().fromJson(json, LoginEntity.class);
        call(cb -> um.getUserInfo(app, cb));
        App.hasAgreed = true;
    }

    private static String call(Consumer<UserManager.ResultCallback> request) {
        AtomicReference<String> reply = new AtomicReference<>();
        request.accept(new UserManager.ResultCallback() {
            @Override
            public void onSuccess(String json) {
                reply.set(json);
            }

            @Override
            public void onError(String msg) {
                // Failures become an "error:" string, so a failed request still ends the wait
                // instead of leaving the reference null.
                reply.set("error:" + msg);
            }
        });
        waitUntil(() -> reply.get() != null);
        return reply.get();
    }
}
