/*
 * Tests the purchase screens. BuyActivity offers VIP tiers and coupon buttons, BuyAlbumActivity
 * orders a single album, and both send a logged-out user to login. WXPayEntryActivity handles
 * WeChat payment results. Logged-in tests call login, which runs UserManager against the rule's
 * server and saves the login with SpUtils, then read back the orders the server recorded. App
 * keeps prices, tab tag, channel, sound and default tab in static fields, so reset restores them
 * after each test. clearEvents empties UMPostUtils's event list before each test.
 */
package com.welrerel.chinese.pay;

import static com.welrerel.chinese.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.dotools.umlibrary.UMPostUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welrerel.chinese.App;
import com.welrerel.chinese.R;
import com.welrerel.chinese.TestSupport;
import com.welrerel.chinese.bean.LoginEntity;
import com.welrerel.chinese.bean.PriceEntity;
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity;
import com.welrerel.chinese.dialog.PromoDialog;
import com.welrerel.chinese.history.PayApi;
import com.welrerel.chinese.history.UserManager;
import com.welrerel.chinese.ui.LoginWXActivity;
import com.welrerel.chinese.ui.main.MainActivity;
import com.welrerel.chinese.ui.my.ConvertCouponActivity;
import com.welrerel.chinese.ui.my.CouponHelpActivity;
import com.welrerel.chinese.ui.my.VipHelpActivity;
import com.welrerel.chinese.ui.pay.BuyActivity;
import com.welrerel.chinese.ui.pay.BuyAlbumActivity;
import com.welrerel.chinese.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import common.sp.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Buy VIP, buy album, payment result. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearEvents() {
        // UMPostUtils.events keeps event names across tests; clearing it means
        // paidResultOpensMainWithBuyOk sees only its own events.
        UMPostUtils.events.clear();
    }

    @After
    public void reset() {
        App.priceInfo = new PriceEntity();
        App.soundEnabled = true;
        App.vipTabTag = "vip";
        App.channelId = null;
        App.defaultTab = "home";
    }

    @Test
    public void buyVipSelectsTierAndOrdersUnpaidOnlyWithWeChat() {
        String user = login("13800000013");
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        // Prices load after setup, and the third tier showing ￥168.0 marks the load as done; a
        // PromoDialog is already open by then.
        waitUntil(() -> text(buy, R.id.price_2_txt).equals("￥168.0"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromoDialog);
        // With no tier picked, the summary shows the lifetime tier, 168.0 and valid for life, next
        // to the 30.0 and 68.0 tiers.
        assertEquals("￥30.0 ￥68.0 168.0 有效期终身", text(buy, R.id.price_0_txt) + " " + text(buy, R.id.price_1_txt)
                + " " + text(buy, R.id.price_txt) + " " + text(buy, R.id.long_txt));

        // Picking the first tier sets the summary to 30.0 for 31 days. It also highlights that
        // layout with shape_buy_bg, greys the other two and makes the convert-coupon button
        // unclickable.
        buy.findViewById(R.id.price_0_layout).performClick();
        assertEquals("30.0 有效期31天", text(buy, R.id.price_txt) + " " + text(buy, R.id.long_txt));
        assertEquals(R.drawable.shape_buy_bg, background(buy, R.id.price_0_layout));
        assertEquals(R.drawable.bg_btn_gray_3, background(buy, R.id.price_1_layout));
        assertEquals(R.drawable.bg_btn_gray_3, background(buy, R.id.price_2_layout));
        assertFalse(buy.findViewById(R.id.btn_covert_coupon).isClickable());

        buy.findViewById(R.id.pay_btn).performClick();
        // With WeChat missing, the pay button only shows a toast, and the server records no order.
        assertEquals("手机中未安装微信无法支付，请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(server.server.ordersOf(user).isEmpty());

        installWeChat();
        // Emptied so the wait below can see the pay flow set it back to "vip".
        App.vipTabTag = "";
        buy.findViewById(R.id.pay_btn).performClick();
        waitUntil(() -> "vip".equals(App.vipTabTag)); // set as the order's pay request goes to WeChat
        // The order holds tier id vip31 with price 30.0, WeChat pay type and paid=false. No
        // payment happened, so member status stays LOGIN.
        JsonObject order = server.server.ordersOf(user).get(0);
        assertEquals("vip31 30.0 WECHAT_PAY false", order.get("afpId").getAsString() + " " + order.get("price").getAsString()
                + " " + order.get("payType").getAsString() + " " + order.get("paid").getAsBoolean());
        assertEquals(UserManager.MemberStatus.LOGIN, UserManager.getInstance().getMemberStatus());
    }

    @Test
    public void couponButtonsOnlyForLifetimeTierAndPromoLeadsToVipHelp() {
        login("13800000023");
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        waitUntil(() -> text(buy, R.id.price_2_txt).equals("￥168.0"));
        // The promo dialog's get_vip button opens VipHelpActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.get_vip).performClick();
        assertEquals(VipHelpActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());

        buy.findViewById(R.id.price_1_layout).performClick();
        // Picking the second tier sets App.channelId to that tier's label. The get-coupon button
        // is clickable only after the lifetime tier is picked.
        assertEquals("季度", App.channelId);
        assertFalse(buy.findViewById(R.id.btn_get_coupon).isClickable());
        buy.findViewById(R.id.price_2_layout).performClick();
        assertTrue(buy.findViewById(R.id.btn_get_coupon).isClickable());
        assertEquals(2131165306, background(buy, R.id.btn_covert_coupon));
        // On the lifetime tier the two coupon buttons open CouponHelpActivity and
        // ConvertCouponActivity.
        buy.findViewById(R.id.btn_get_coupon).performClick();
        assertEquals(CouponHelpActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        buy.findViewById(R.id.btn_covert_coupon).performClick();
        assertEquals(ConvertCouponActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyScreensSendLoggedOutUserToLogin() {
        for (Class<? extends Activity> screen : List.of(BuyActivity.class, BuyAlbumActivity.class)) {
            // Both screens get the album extra. For a logged-out user each shows a toast, starts
            // LoginWXActivity with from="pay", sets App.defaultTab to "pay" and finishes.
            Activity activity = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("album", album())).setup().get();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            Intent login = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginWXActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("pay", login.getStringExtra("from"));
            assertEquals("pay", App.defaultTab);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void buyAlbumOrdersAlbumUnpaidAndBuyAllOpensVip() {
        String user = login("13800000014");
        // Loads App.priceInfo the way MainActivity would at start, before the album screen opens.
        prefetchPrices();
        BuyAlbumActivity buy = Robolectric.buildActivity(BuyAlbumActivity.class,
                new Intent(app, BuyAlbumActivity.class).putExtra("album", album())).setup().get();
        // Shows price 9.9 against an original 19.9; "3个故事" comes from caTotalNumber 3 set in
        // album().
        waitUntil(() -> text(buy, R.id.albume_price_txt).equals("9.9 元"));
        assertEquals("古诗启蒙 3个故事 原价:19.9", text(buy, R.id.album_name) + " " + text(buy, R.id.total_num)
                + " " + text(buy, R.id.price_0_txt));

        buy.findViewById(R.id.pay_btn).performClick();
        // The "album" tag is set as the album order goes out; the order's id is "album-" plus the
        // album id a3.
        waitUntil(() -> "album".equals(App.vipTabTag));
        List<JsonObject> orders = server.server.ordersOf(user);
        assertEquals(1, orders.size());
        assertEquals("album-a3", orders.get(0).get("afpId").getAsString());
        assertFalse(orders.get(0).get("paid").getAsBoolean());

        // The buy-all link leads to the VIP purchase screen.
        buy.findViewById(R.id.buy_all_txt).performClick();
        assertEquals(BuyActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidResultOpensMainWithBuyOk() {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // ERR_OK shows the success toast, records "perchase_succeed", opens MainActivity with
        // isBuyOk=true and finishes the entry screen.
        entry.onResp(payResp(BaseResp.ErrCode.ERR_OK));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isBuyOk", false));
        assertTrue(UMPostUtils.events.contains("perchase_succeed"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void failedOrCancelledPaymentOnlyTells() {
        // A communication error and a user cancel get the same failure toast, start nothing and
        // finish.
        for (int code : new int[]{BaseResp.ErrCode.ERR_COMM, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            // Reset so a toast from the previous loop round cannot satisfy this round's assertion.
            ShadowToast.reset();
            entry.onResp(payResp(code));
            assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(entry).getNextStartedActivity());
            assertTrue(entry.isFinishing());
        }
    }

    /** The test device gets a package named as WeChat (Robolectric has none). */
    private void installWeChat() {
        // Registers a package under WeChat's package name with the shadow package manager, so the
        // app's installed check finds WeChat.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    private static PayResp payResp(int errCode) {
        // Only errCode is filled in; nothing else in the response is set.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    private static CourseAlbumDbEntity album() {
        CourseAlbumDbEntity album = new CourseAlbumDbEntity();
        album.caId = "a3";
        album.caName = "古诗启蒙";
        album.caTotalNumber = 3;
        return album;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id the background was created from, read through Robolectric's
     * shadow, so assertions can compare it with R.drawable ids.
     */
    private static int background(Activity activity, int id) {
        View view = activity.findViewById(id);
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The VIP price list, as MainActivity fetches it at start. */
    private void prefetchPrices() {
        // The AtomicReference carries the reply from the callback to the polling test. An error
        // message is stored as well, so the wait ends either way.
        AtomicReference<String> json = new AtomicReference<>();
        PayApi.getInstance().queryPrices(app, new PayApi.Callback() {
            @Override
            public void onSuccess(String reply) {
                json.set(reply);
            }

            @Override
            public void onError(String msg) {
                json.set(msg);
            }
        });
        waitUntil(() -> json.get() != null);
        App.priceInfo = new Gson().fromJson(json.get(), PriceEntity.class);
    }

    /** Logs in by phone through UserManager, storing the login as LoginPhoneActivity does. */
    private String login(String phone) {
        AtomicReference<String> reply = new AtomicReference<>();
        UserManager.getInstance().sendCaptcha(app, phone, callback(reply));
        waitUntil(() -> reply.get() != null);
        // Cleared so the next wait sees only the login reply.
        reply.set(null);
        UserManager.getInstance().phoneLogin(app, phone, server.server.lastSmsCode(phone), callback(reply));
        waitUntil(() -> reply.get() != null);
        App.loginInfo = new Gson().fromJson(reply.get(), LoginEntity.class);
        // Saved under "login" as the login screen does, so code that reads the login back from
        // SpUtils finds it.
        SpUtils.INSTANCE.save(App.loginInfo, "login");
        reply.set(null);
        UserManager.getInstance().getUserInfo(app, callback(reply));
        // The wait also needs App.soundEnabled to turn false, which it treats as the sign that the
        // user-info reply has been applied; reset sets it back to true.
        waitUntil(() -> reply.get() != null && !App.soundEnabled);
        // The id comes from the server's record for this phone rather than from App.userInfo.
        return server.server.userIdOf(phone);
    }

    /**
     * An error is stored as "error " plus the message, so a failed call also ends the caller's
     * wait.
     */
    private static UserManager.ResultCallback callback(AtomicReference<String> reply) {
        return new UserManager.ResultCallback() {
            @Override
            public void onSuccess(String json) {
                reply.set(json);
            }

            @Override
            public void onError(String msg) {
                reply.set("error " + msg);
            }
        };
    }
}
