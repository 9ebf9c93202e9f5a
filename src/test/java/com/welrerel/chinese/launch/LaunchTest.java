/*
 * Drives the splash screen through a first launch that needs the privacy agreement, then a later
 * launch that restores a stored login. It also checks the gate that holds navigation to the main
 * screen until the activity is resumed. Each test sets the "isFirstAgreement" pref itself, and
 * tearDown logs out through UserManager so a login made in one test does not reach the next. Two
 * private helpers use reflection to reach the splash screen's private navigateToMain and
 * UMPostUtils's static initialized flag.
 */
package com.welrerel.chinese.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.dotools.umlibrary.UMPostUtils;
import com.welrerel.chinese.App;
import com.welrerel.chinese.TestSupport;
import com.welrerel.chinese.bean.UserInfoEntity;
import com.welrerel.chinese.history.UserManager;
import com.welrerel.chinese.prefs.AppPrefs;
import com.welrerel.chinese.ui.SplashActivity;
import com.welrerel.chinese.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import common.sp.util.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The Robolectric application; the first test casts it to App to rerun onCreate as a fresh
     * process would.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // UserManager is a process-wide singleton, so logging out after each test keeps member
        // status from leaking into later tests in the same JVM.
        UserManager.getInstance().logout();
    }

    /** First launch shows the privacy dialog; agreeing stores it, asks permissions and opens the main screen. */
    @Test
    public void firstLaunchAgreesAndOpensMain() throws Exception {
        AppPrefs.INSTANCE.putPref("isFirstAgreement", true); // prefs outlive a test in this JVM
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // While the privacy dialog is up, back is consumed (onKeyDown returns true) and the splash
        // does not finish, so the agreement cannot be skipped this way.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());

        // Clearing the started flag here means the assertion after the click shows that agreeing
        // is what starts the analytics library.
        setSdkStarted(false);
        assertEquals("同意", privacy.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog closes after the click rather than within it, so the test polls.
        TestSupport.waitUntil(() -> !privacy.isShowing());
        assertFalse(AppPrefs.INSTANCE.getBoolean("isFirstAgreement", true));
        assertTrue(UMPostUtils.getInitialized());

        // The permission result is handed back by hand through onRequestPermissionsResult with
        // request code 11. Granting in the shadow application first makes later permission checks
        // agree with that result.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(11, request.requestCode);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(11, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Navigation to MainActivity happens after the result callback returns, so the test waits
        // for finish before reading the started intent.
        TestSupport.waitUntil(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A later launch (new process): stored login and SDKs come back; no dialog, straight on to the main screen.
        UserInfoEntity stored = new UserInfoEntity();
        stored.setData(new UserInfoEntity.DataBean());
        stored.getData().setUserId("u-stored");
        SpUtils.INSTANCE.save(stored, "userinfo");
        App.userInfo = new UserInfoEntity();
        setSdkStarted(false);
        ((App) app).onCreate();
        assertEquals("u-stored", App.userInfo.getData().getUserId());
        assertTrue(UMPostUtils.getInitialized());
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitUntil(again::isFinishing);
        // The latest dialog is still the first launch's privacy dialog, which shows that the
        // second launch opened none because the agreement was stored.
        assertEquals(privacy, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** navigateToMain while paused only opens the gate (onResume completes it); while resumed it goes at once. */
    @Test
    public void splashNavigationGate() throws Exception {
        AppPrefs.INSTANCE.putPref("isFirstAgreement", true); // prefs outlive a test in this JVM
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        controller.pause();
        navigateToMain(splash);
        // No next intent and no finish confirm that the paused call only recorded the pending
        // navigation.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // Resuming completes the pending navigation at once, so the intent and finish are checked
        // without waiting.
        controller.resume();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // setup() leaves this second splash resumed, so navigateToMain takes the immediate branch.
        SplashActivity resumed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        navigateToMain(resumed);
        assertEquals(MainActivity.class.getName(), shadowOf(resumed).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The method takes no arguments; anything it throws reaches the caller wrapped in
     * InvocationTargetException.
     */
    private static void navigateToMain(SplashActivity splash) throws Exception {
        java.lang.reflect.Method method = SplashActivity.class.getDeclaredMethod("navigateToMain");
        method.setAccessible(true);
        method.invoke(splash);
    }

    /**
     * The field is static, so null is passed as the receiver.
     */
    private static void setSdkStarted(boolean started) throws Exception {
        java.lang.reflect.Field field = UMPostUtils.class.getDeclaredField("initialized");
        field.setAccessible(true);
        field.set(null, started);
    }
}
