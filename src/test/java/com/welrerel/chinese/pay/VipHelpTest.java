/*
 * Checks the VIP help screen under Robolectric against the local test server. It covers the QR
 * image download, the image being shown, the storage-permission request and the jump to the WeChat
 * scanner. Each test builds the activity and polls with waitUntil until a complete PNG is in the
 * download folder. It then clicks the save button and inspects the latest toast and the next
 * started intent. Setup registers a launchable WeChat activity so the launch can resolve. Teardown
 * clears the shared App path and deletes the file, so the next test starts with no image.
 */
package com.welrerel.chinese.pay;

import static com.welrerel.chinese.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.welrerel.chinese.App;
import com.welrerel.chinese.R;
import com.welrerel.chinese.TestSupport;
import com.welrerel.chinese.prefs.DownloadManager;
import com.welrerel.chinese.ui.my.VipHelpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The VIP help screen with the WeChat QR code from the server. */
@RunWith(RobolectricTestRunner.class)
public class VipHelpTest {
    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    /**
     * Both storage permissions. They are granted on the shadow application and also passed back
     * through onRequestPermissionsResult, so the activity sees the grant from both sides.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The path where the activity is expected to write the image. The first test checks that its
     * parent ends in DCIM/jiaofu, and teardown deletes it.
     */
    private final File qr = new File(DownloadManager.INSTANCE.getDownloadPath(), "qrcode.png");

    /** The test device gets a launchable package named as WeChat (Robolectric has none). */
    @Before
    public void installWeChat() {
        // With no matching activity on the shadow package manager, the WeChat intent would resolve
        // to nothing. The component plus a MAIN/LAUNCHER filter make the package look installed.
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    @After
    public void reset() {
        // The path is a static field that outlives a test in this process, so it is emptied here
        // to force a fresh download.
        App.sWxQrcodeImgPath = "";
        qr.delete();
    }

    @Test
    public void qrCodeShownDownloadedSavedAndWeChatOpened() {
        VipHelpActivity help = Robolectric.buildActivity(VipHelpActivity.class).setup().get();
        // The download finishes off the main thread, so the test polls for a complete file instead
        // of asserting right after setup.
        waitUntil(this::qrDownloaded);
        assertEquals(qr.getPath(), App.sWxQrcodeImgPath);
        assertTrue(qr.getParent().endsWith("DCIM/jiaofu"));
        assertEquals(View.GONE, help.findViewById(R.id.retry_layout).getVisibility());
        waitUntil(() -> ((ImageView) help.findViewById(R.id.qcode)).getDrawable() != null);

        // The first click is made with no permission granted. The activity is expected to ask with
        // request code 11, which Robolectric records as a started REQUEST_PERMISSIONS activity.
        help.findViewById(R.id.save_and_openwx).performClick();
        assertEquals(11, shadowOf(help).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(help).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(STORAGE);
        help.onRequestPermissionsResult(11, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // After the grant, the same click should save the image, show the success toast and start
        // WeChat.
        help.findViewById(R.id.save_and_openwx).performClick();
        assertEquals("二维码保存成功,请从相册选取二维码进行关注", ShadowToast.getTextOfLatestToast());
        assertWeChatScanOpened(shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void failedFetchOffersRetryAndSaveFetchesAgain() {
        // Stopping the server before setup makes the first fetch fail, and that failure is what
        // shows the retry layout.
        server.server.stop();
        VipHelpActivity help = Robolectric.buildActivity(VipHelpActivity.class).setup().get();
        waitUntil(() -> help.findViewById(R.id.retry_layout).getVisibility() == View.VISIBLE);

        // The server is back before retry is tapped, so the retried fetch can succeed.
        restartServer();
        help.findViewById(R.id.retry_layout).performClick();
        waitUntil(() -> qrDownloaded() && help.findViewById(R.id.retry_layout).getVisibility() == View.GONE);

        // Deleting the file makes the save find no image, so the failure toast appears. A new
        // download still runs, and WeChat opens only once it ends, which is why the intent is
        // polled for instead of read at once.
        qr.delete();
        shadowOf(app).grantPermissions(STORAGE);
        help.findViewById(R.id.save_and_openwx).performClick();
        assertEquals("二维码保存失败,请确保网络可用或已授权写入权限", ShadowToast.getTextOfLatestToast());
        // A one-slot array lets the lambda hand the intent it polled back out, since a captured
        // local would have to be effectively final.
        Intent[] wx = new Intent[1];
        waitUntil(() -> (wx[0] = shadowOf(help).getNextStartedActivity()) != null);
        assertTrue(qrDownloaded());
        assertWeChatScanOpened(wx[0]);
    }

    /**
     * Only the target package and the scanner-shortcut extra are checked, not the activity class.
     */
    private static void assertWeChatScanOpened(Intent wx) {
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertTrue(wx.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false));
    }

    /** The whole PNG of the server's QR image lies in DCIM/jiaofu/. */
    private boolean qrDownloaded() {
        try {
            // A missing file is read as zero bytes, so the length check fails instead of throwing.
            byte[] png = qr.exists() ? Files.readAllBytes(qr.toPath()) : new byte[0];
            // Byte 1 is the 'P' of the PNG signature. A complete PNG ends with the IEND chunk type
            // followed by its 4-byte CRC, so the four bytes starting 8 from the end read IEND.
            // Requiring more than 12 bytes keeps both indexes in range, and a half-written file
            // fails the check, so polling continues.
            return png.length > 12 && png[1] == 'P' && new String(png, png.length - 8, 4, "US-ASCII").equals("IEND");
        } catch (IOException e) {
            return false;
        }
    }

    private void restartServer() {
        try {
            // Restarted on port 18080. An IOException, for example from the port still being held,
            // fails the test as an AssertionError.
            server.server.start(18080);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
