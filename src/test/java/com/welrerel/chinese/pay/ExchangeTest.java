/*
 * Tests redeeming VIP exchange codes and coupons on ConvertVipActivity and ConvertCouponActivity.
 * Codes are either typed into the code field or picked up from the clipboard when the screen
 * resumes. Each code is stored on the rule's server with a state (VALID, USED or EXPIRED). The
 * tests check the resulting dialog or toast, member status, analytics events and whether the
 * clipboard was emptied. Stopping the server makes the screens take their failure path, where an
 * AddItemDialog reopens the screen for manual entry. screen must run before clipboardResult, so
 * that the first clipboard check passes while the clipboard is still empty.
 */
package com.welrerel.chinese.pay;

import static com.welrerel.chinese.TestSupport.settle;
import static com.welrerel.chinese.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dotools.umlibrary.UMPostUtils;
import com.google.gson.Gson;
import com.welrerel.chinese.App;
import com.welrerel.chinese.R;
import com.welrerel.chinese.TestSupport;
import com.welrerel.chinese.bean.LoginEntity;
import com.welrerel.chinese.dialog.AddItemDialog;
import com.welrerel.chinese.dialog.CodeResultDialog;
import com.welrerel.chinese.dialog.ConfirmDialog;
import com.welrerel.chinese.dialog.LoginPromptDialog;
import com.welrerel.chinese.dialog.PayDialog;
import com.welrerel.chinese.history.UserManager;
import com.welrerel.chinese.ui.my.ConvertCouponActivity;
import com.welrerel.chinese.ui.my.ConvertVipActivity;
import com.welrerel.chinese.ui.pay.BuyActivity;

import common.sp.util.SpUtils;

import org.junit.After;
import org.junit.Before;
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

/** VIP exchange code, coupon, and the exchange result codes 502/2401/2402/2404. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * clipboardResult writes codes here, and clipboardText reads what the screen left behind.
     */
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

    @Before
    public void clearEvents() {
        // events holds event names and eventMaps holds pairs whose second part is an attribute
        // map; both are cleared so tests can read the last entries as their own.
        UMPostUtils.events.clear();
        UMPostUtils.eventMaps.clear();
    }

    @After
    public void reset() {
        App.soundEnabled = true;
        App.adsDisabled = false;
        App.priceInfo = new com.welrerel.chinese.bean.PriceEntity();
    }

    @Test
    public void vipCodeExtendsMembership() {
        login("13800000016");
        server.server.storeVipCode("VIPCODE123", "VALID");
        ConvertVipActivity convert = Robolectric.buildActivity(ConvertVipActivity.class).setup().get();
        enter(convert, "VIPCODE123");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals(UserManager.MemberStatus.VIP, UserManager.getInstance().getMemberStatus());
        // A valid code moves validity more than 30 days past now (30 × 24 × 3600 × 1000 ms). A
        // typed code is logged with type "manual".
        assertTrue(App.userInfo.getData().getUserValidityTime() > System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        assertEquals("manual", UMPostUtils.eventMaps.get(UMPostUtils.eventMaps.size() - 1).getSecond().get("type"));
        // OK on the ConfirmDialog finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(convert.isFinishing());
    }

    @Test
    public void couponOpensPayDialogThenCheaperLifetimeTier() {
        login("13800000017");
        server.server.storeCoupon("COUPON8", "VALID");
        ConvertCouponActivity convert = Robolectric.buildActivity(ConvertCouponActivity.class).setup().get();
        enter(convert, "COUPON8");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        // A valid coupon sets App.adsDisabled and opens PayDialog; its pay button starts
        // BuyActivity and finishes the convert screen.
        assertTrue(App.adsDisabled);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        Intent buyIntent = shadowOf(convert).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buyIntent.getComponent().getClassName());
        assertTrue(convert.isFinishing());

        // BuyActivity opens with the intent the coupon screen built, so the lifetime tier shows
        // the reduced ￥9.9 and the coupon area is hidden.
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, buyIntent).setup().get();
        waitUntil(() -> ((TextView) buy.findViewById(R.id.price_2_txt)).getText().toString().equals("￥9.9"));
        assertEquals(View.GONE, buy.findViewById(R.id.coupon_layout).getVisibility());
    }

    @Test
    public void typedCodesCheckedAndErrorsToasted() {
        login("13800000026");
        server.server.storeVipCode("USEDCODE1", "USED");
        Activity vip = Robolectric.buildActivity(ConvertVipActivity.class).setup().get();
        Activity coupon = Robolectric.buildActivity(ConvertCouponActivity.class).setup().get();
        enter(vip, "ABC12345");
        // The toast is asserted right after the click with no wait, so these malformed inputs are
        // turned away before any server reply.
        assertEquals("请输入正确的兑换码！", ShadowToast.getTextOfLatestToast());
        enter(coupon, "ABC12");
        assertEquals("请输入正确的抵扣券！", ShadowToast.getTextOfLatestToast());
        // A fixed pause before the server-backed cases, since there is no single state change to
        // poll for.
        settle(1000);
        enter(vip, "USEDCODE1");
        // A USED code on the server gives the already-exchanged toast; a coupon the server does
        // not have gives the not-found toast.
        waitUntil(() -> "兑换码已被兑换".equals(ShadowToast.getTextOfLatestToast()));
        enter(coupon, "NOCOUPON");
        waitUntil(() -> "抵扣券不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Failed redemptions leave the user as plain LOGIN.
        assertEquals(UserManager.MemberStatus.LOGIN, UserManager.getInstance().getMemberStatus());

        // With the server stopped, both screens fall back to the error toasts taken from string
        // resources.
        server.server.stop();
        settle(1000);
        enter(vip, "SOMECODE9");
        waitUntil(() -> app.getString(R.string.convert_vip_error).equals(ShadowToast.getTextOfLatestToast()));
        enter(coupon, "SOMECODE9");
        waitUntil(() -> app.getString(R.string.coupon_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void clipboardVipCodeRedeemedOnResumeAfterLogin() {
        ActivityController<ConvertVipActivity> convert = screen(ConvertVipActivity.class);
        // While logged out, a code found in the clipboard on resume opens LoginPromptDialog
        // instead of being redeemed.
        assertTrue(clipboardResult(convert, "VIPCODE456") instanceof LoginPromptDialog);

        login("13800000036");
        server.server.storeVipCode("VIPCODE456", "VALID");
        // After login the same screen redeems the code on resume, logs type "auto" and empties the
        // clipboard to "".
        assertTrue(clipboardResult(convert, "VIPCODE456") instanceof ConfirmDialog);
        assertEquals(UserManager.MemberStatus.VIP, UserManager.getInstance().getMemberStatus());
        assertEquals("auto", UMPostUtils.eventMaps.get(UMPostUtils.eventMaps.size() - 1).getSecond().get("type"));
        assertEquals("", clipboardText());
    }

    @Test
    public void exchangeResultCodesShowTheirDialogs() {
        login("13800000046");
        server.server.storeVipCode("EXPIREDV1", "EXPIRED");
        server.server.storeVipCode("USEDVIP12", "USED");
        server.server.storeCoupon("OLDCOUPON", "EXPIRED");
        ActivityController<ConvertVipActivity> vip = screen(ConvertVipActivity.class);
        ActivityController<ConvertCouponActivity> coupon = screen(ConvertCouponActivity.class);
        // Each seeded or unknown code opens a CodeResultDialog with its own title, message and
        // analytics event; an expired coupon shares code_time_out with an expired VIP code.
        assertCodeDialog(clipboardResult(vip, "EXPIREDV1"), "已检测到兑换码", "兑换码已过期", "code_time_out");
        assertCodeDialog(clipboardResult(vip, "USEDVIP12"), "已检测到兑换码", "兑换码已被兑换", "code_exchanged");
        assertCodeDialog(clipboardResult(vip, "UNKNOWNV1"), "已检测到兑换码", "兑换码不存在", "code_no_exist");
        assertCodeDialog(clipboardResult(coupon, "OLDCOUPON"), "已检测到抵扣券", "抵扣券已过期", "code_time_out");

        server.server.stop();
        // For each screen a failed request opens AddItemDialog, logs code_servise_pop_show and
        // leaves the code in the clipboard. The dialog's add button restarts the same activity
        // with FLAG_ACTIVITY_CLEAR_TOP set.
        for (ActivityController<? extends Activity> screen : new ActivityController<?>[]{vip, coupon}) {
            Dialog dialog = clipboardResult(screen, "CODE50200");
            assertTrue(dialog instanceof AddItemDialog);
            assertTrue(UMPostUtils.events.contains("code_servise_pop_show"));
            assertEquals("CODE50200", clipboardText());
            dialog.findViewById(R.id.btn_add).performClick();
            Intent byHand = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(screen.get().getClass().getName(), byHand.getComponent().getClassName());
            assertTrue((byHand.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void clipboardCouponOpensPayDialogThenBuy() {
        login("13800000027");
        server.server.storeCoupon("COUPON99", "VALID");
        ActivityController<ConvertCouponActivity> convert = screen(ConvertCouponActivity.class);
        Dialog dialog = clipboardResult(convert, "COUPON99");
        assertTrue(dialog instanceof PayDialog);
        assertTrue(App.adsDisabled);
        assertEquals("", clipboardText());
        dialog.findViewById(R.id.btn_pay).performClick();
        assertEquals(BuyActivity.class.getName(), shadowOf(convert.get()).getNextStartedActivity().getComponent().getClassName());
    }

    private void assertCodeDialog(Dialog dialog, String title, String message, String event) {
        assertTrue(dialog instanceof CodeResultDialog);
        assertEquals(title, ((TextView) dialog.findViewById(R.id.msg_title)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.msg_txt)).getText().toString());
        assertTrue(UMPostUtils.events.contains(event));
        assertEquals("", clipboardText());
        // Closing the dialog with ok_txt makes the next clipboardResult wait for a dialog other
        // than this one.
        dialog.findViewById(R.id.ok_txt).performClick();
    }

    /** Opens the screen and lets its first clipboard check pass with an empty clipboard. */
    private static <T extends Activity> ActivityController<T> screen(Class<T> type) {
        ActivityController<T> screen = Robolectric.buildActivity(type).setup();
        // The 200 ms pause lets the check that runs on opening see an empty clipboard before a
        // test puts a code there.
        settle(200);
        return screen;
    }

    /** Puts the code in the clipboard, brings the screen back to the front and waits for the dialog the check opens. */
    private Dialog clipboardResult(ActivityController<? extends Activity> screen, String code) {
        Dialog before = ShadowDialog.getLatestDialog();
        clipboard.setPrimaryClip(ClipData.newPlainText(null, code));
        // Pausing and then resuming triggers the clipboard check. The wait then needs a dialog
        // other than the earlier latest one, and it must be showing.
        screen.pause().resume();
        settle(200);
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private String clipboardText() {
        // Reads the first clip item; callers run only after a clip has been set, so the primary
        // clip is present.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void enter(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.code_edit)).setText(code);
        screen.findViewById(R.id.convert_btn).performClick();
    }

    /** Logs in by phone through UserManager, storing the login as LoginPhoneActivity does. */
    private void login(String phone) {
        AtomicReference<String> reply = new AtomicReference<>();
        UserManager.getInstance().sendCaptcha(app, phone, callback(reply));
        waitUntil(() -> reply.get() != null);
        reply.set(null);
        UserManager.getInstance().phoneLogin(app, phone, server.server.lastSmsCode(phone), callback(reply));
        waitUntil(() -> reply.get() != null);
        App.loginInfo = new Gson().fromJson(reply.get(), LoginEntity.class);
        // Saved under "login" as the login screen does, so code that reads the login back from
        // SpUtils finds it.
        SpUtils.INSTANCE.save(App.loginInfo, "login");
        reply.set(null);
        UserManager.getInstance().getUserInfo(app, callback(reply));
        // Like BuyTest's login, the wait counts App.soundEnabled turning false as the sign the
        // user-info reply was applied; reset restores it to true.
        waitUntil(() -> reply.get() != null && !App.soundEnabled);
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
