/*
 * Drives the my tab of MainActivity under Robolectric against the local server run by the
 * TestSupport.Server rule. Each test logs in through the real UserManager requests (captcha, phone
 * login, user info). The call helper turns each callback request into a blocking one by polling a
 * shared reference. One test checks the nickname, avatar, VIP end date and the QR image save. The
 * other taps each row and matches it to the activity started next, which is read and consumed from
 * the shadow application's queue of started intents.
 */
package com.welrerel.chinese.account;

import static com.welrerel.chinese.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.welrerel.chinese.App;
import com.welrerel.chinese.R;
import com.welrerel.chinese.TestSupport;
import com.welrerel.chinese.bean.LoginEntity;
import com.welrerel.chinese.history.UserManager;
import com.welrerel.chinese.ui.LoginWXActivity;
import com.welrerel.chinese.ui.Setting.SettingActivity;
import com.welrerel.chinese.ui.main.MainActivity;
import com.welrerel.chinese.ui.my.AboutActivity;
import com.welrerel.chinese.ui.my.ConvertVipActivity;
import com.welrerel.chinese.ui.my.FeedbackActivity;
import com.welrerel.chinese.ui.my.VipHelpActivity;
import com.welrerel.chinese.ui.pay.BuyActivity;
import com.dotools.privacy.AgreementActivity;
import com.dotools.privacy.PrivacyPolicyActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The my tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    /**
     * Runs as a JUnit rule around each test; login reads the SMS code back from its server field.
     */
    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // These App fields are static and outlive a single test in the same process. The first
        // test fills the QR path and the second sets the default tab to vip, so both are put back
        // here.
        App.sWxQrcodeImgPath = "";
        App.defaultTab = "home";
    }

    @Test
    public void myTabShowsUserAndSavesWeChatQr() {
        login("13800000001");
        // Setting the sex to the girl value on the server is what the later avatar check expects.
        call(cb -> UserManager.getInstance().updateUserInfo("", "女", app, cb));
        // Ten days in milliseconds is 10 × 24 × 3600 × 1000 = 864,000,000, so the tab should show
        // the date ten days from now.
        long until = System.currentTimeMillis() + 10L * 24 * 3600 * 1000;
        server.server.grantVip("13800000001", until);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_my).performClick();
        // Tapping the my item must select index 3 of the home ViewPager.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.home_vp)).getCurrentItem());

        TextView time = main.findViewById(R.id.tv_vip_time);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(until));
        // The VIP time is filled in after an asynchronous user fetch, so the test polls until it
        // equals the date formatted the same way.
        waitUntil(() -> day.equals(time.getText().toString()));
        assertEquals("用户1", ((TextView) main.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals(R.drawable.mine_avatar_girl,
                shadowOf(((android.widget.ImageView) main.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());

        // The QR image from the server is downloaded as DCIM/jiaofu/qrcode.png, then saved and WeChat opened.
        waitUntil(() -> App.sWxQrcodeImgPath.endsWith("/DCIM/jiaofu/qrcode.png") && new File(App.sWxQrcodeImgPath).length() > 0);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installWeChat();
        // Activities started while setting up would otherwise be read as the result of the save
        // click.
        drain();
        main.findViewById(R.id.btn_download).performClick();
        assertEquals("二维码保存成功,请从相册选取二维码进行关注", ShadowToast.getTextOfLatestToast());
        // The save click both shows the success toast and starts the launcher activity registered
        // by installWeChat.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void myTabTapsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logged out: the study record, exchange code and nickname ask for login first.
        drain();
        main.findViewById(R.id.rl_study_record).performClick();
        assertEquals(LoginWXActivity.class.getName(), next());
        main.findViewById(R.id.rl_exchange).performClick();
        // A logged-out exchange tap records vip as the default tab before sending the user to
        // login.
        assertEquals("vip", App.defaultTab);
        assertEquals(LoginWXActivity.class.getName(), next());
        main.findViewById(R.id.tv_nick_name).performClick();
        assertEquals(LoginWXActivity.class.getName(), next());

        login("13800000002");
        int[] taps = {R.id.rl_purchase, R.id.rl_about, R.id.rl_feedback, R.id.rl_private_deal, R.id.rl_agreement,
                R.id.rl_exchange, R.id.rl_acquire_vip, R.id.tv_nick_name};
        Class<?>[] screens = {BuyActivity.class, AboutActivity.class, FeedbackActivity.class, PrivacyPolicyActivity.class,
                AgreementActivity.class, ConvertVipActivity.class, VipHelpActivity.class, SettingActivity.class};
        // taps and screens are parallel arrays: clicking the i-th view must start the i-th
        // activity class.
        for (int i = 0; i < taps.length; i++) {
            main.findViewById(taps[i]).performClick();
            assertEquals(screens[i].getName(), next());
        }
        main.findViewById(R.id.rl_study_record).performClick();
        // Once logged in, the study record row switches the home ViewPager to index 2 instead of
        // starting an activity, so the test waits for the page change.
        waitUntil(() -> ((ViewPager) main.findViewById(R.id.home_vp)).getCurrentItem() == 2);
    }

    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null when nothing was queued, so a tap that starts nothing shows up as a null class
        // name.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void drain() {
        // The body is empty because each getNextStartedActivity call removes one intent; the loop
        // ends when the queue is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private void installWeChat() {
        // Registers an activity with a MAIN/LAUNCHER filter for that package, so the package
        // manager can resolve a launch intent and the save button can start it.
        ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wx);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wx, filter);
    }

    /** Logs in by phone through the app's UserManager, the code read from the server. */
    private void login(String phone) {
        Context c = app;
        UserManager um = UserManager.getInstance();
        call(cb -> um.sendCaptcha(c, phone, cb));
        String json = call(cb -> um.phoneLogin(c, phone, server.server.lastSmsCode(phone), cb));
        // The login reply is parsed into App.loginInfo before getUserInfo is called.
        App.loginInfo = new Gson().fromJson(json, LoginEntity.class);
        call(cb -> um.getUserInfo(c, cb));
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
                // Failures become an "error:" string, so a failed request still ends the wait; a
                // caller that parses the reply then fails on it.
                reply.set("error:" + msg);
            }
        });
        // The callback may run on another thread; the AtomicReference makes the stored reply
        // visible to this polling loop.
        waitUntil(() -> reply.get() != null);
        return reply.get();
    }
}
