/*
 * Drives the coupon help, feedback and about screens under Robolectric and checks what they
 * produce: a saved image file and gallery insert, the intent of the started activity, events
 * recorded by UMPostUtils, toasts and finishing. For the coupon test, Gallery is registered under
 * the media authority so MediaStore inserts land in its list. The FileImageDecoder shadow lets
 * decoding from a file descriptor succeed. The package manager is given a launcher activity so the
 * screen can find the external app and start it.
 */
package com.welrerel.chinese.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.dotools.umlibrary.UMPostUtils;
import com.welrerel.chinese.R;
import com.welrerel.chinese.TestSupport;
import com.welrerel.chinese.ui.my.AboutActivity;
import com.welrerel.chinese.ui.my.CouponHelpActivity;
import com.welrerel.chinese.ui.my.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** After the storage permission the QR code is saved to the gallery; the next tap opens the WeChat scan. */
    @Test
    @Config(shadows = FileImageDecoder.class)
    public void couponHelpSavesQrAndOpensWeChat() throws Exception {
        // Creates DCIM under the external storage root so the save path under DCIM/jiaofu has a
        // parent to go in.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        // setupContentProvider registers Gallery under the authority media, the one MediaStore
        // URIs use, so the screen's gallery insert reaches this instance.
        Gallery gallery = Robolectric.setupContentProvider(Gallery.class, "media");
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // The activity and a MAIN/LAUNCHER filter are both added so that a launcher lookup for the
        // package resolves to LauncherUI.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weChat, launcher);

        CouponHelpActivity help = Robolectric.buildActivity(CouponHelpActivity.class).setup().get();
        help.findViewById(R.id.save_and_openwx).performClick();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The first click asks for the two storage permissions with request code 11; the file is
        // checked only after the result is delivered by hand below.
        assertEquals(11, shadowOf(help).getLastRequestedPermission().requestCode);
        // Granting in the shadow application first lets any permission check made while handling
        // the result see the grant.
        shadowOf(app).grantPermissions(storage);
        help.onRequestPermissionsResult(11, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        File qr = new File(Environment.getExternalStorageDirectory(), "DCIM/jiaofu/guoxue_coupon_qywx.png");
        assertTrue(qr.length() > 0);
        assertEquals("guoxue_coupon_qywx.png", gallery.inserted.get(0).getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        shadowOf(help).getNextStartedActivity(); // the system's permission dialog
        // Nothing else was started, so the granted flow saved the image without yet opening the
        // external app.
        assertNull(shadowOf(help).getNextStartedActivity());

        // With the permission now held, this click must start the LauncherUI component registered
        // above, with the scan shortcut extra set to true.
        help.findViewById(R.id.save_and_openwx).performClick();
        Intent scan = shadowOf(help).getNextStartedActivity();
        assertEquals("com.tencent.mm", scan.getComponent().getPackageName());
        assertTrue(scan.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false));
    }

    /** Typed text is counted, reported as the feedback event, thanked and the screen closes. */
    @Test
    public void feedbackIsReported() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edit_feedback)).setText("视频很好");
        // The counter shows the typed length over 200; four characters give 4/200.
        assertEquals("4/200", ((TextView) feedback.findViewById(R.id.num_txt)).getText().toString());
        feedback.findViewById(R.id.submit_btn).performClick();
        // The last entry is the newest event; its map holds the text under the key feedback,
        // ending with a colon and the typed text, and whatever precedes the colon is not checked.
        kotlin.Pair<String, java.util.Map<String, String>> event = UMPostUtils.eventMaps.get(UMPostUtils.eventMaps.size() - 1);
        assertEquals("feedback", event.getFirst());
        assertTrue(event.getSecond().get("feedback").endsWith(":视频很好"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    /** Empty feedback is refused with a toast; the count follows the text up to the 200 limit. */
    @Test
    public void feedbackRefusesEmptyTextAndCounts() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText edit = feedback.findViewById(R.id.edit_feedback);
        TextView count = feedback.findViewById(R.id.num_txt);
        // Typing then clearing shows the counter follows deletion back to 0/200, not only growth.
        edit.setText("ab");
        edit.setText("");
        assertEquals("0/200", count.getText().toString());
        // The size is taken before the click so an unchanged size proves the empty submit recorded
        // no event.
        int events = UMPostUtils.events.size();
        feedback.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        assertEquals(events, UMPostUtils.events.size());
        assertFalse(feedback.isFinishing());

        // 250 characters are set, yet the counter reads 200/200, so at most 200 are counted.
        edit.setText(new String(new char[250]).replace('\0', 'x'));
        assertEquals("200/200", count.getText().toString());
    }

    /** The about screen names the app and its version. */
    @Test
    public void aboutShowsVersionAndName() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v 1.0.0", ((TextView) about.findViewById(R.id.vnTxt)).getText().toString());
        assertEquals(app.getString(R.string.app_name), ((TextView) about.findViewById(R.id.nameTxt)).getText().toString());
        // The back image finishes the screen.
        about.findViewById(R.id.back_img).performClick();
        assertTrue(about.isFinishing());
    }

    /** Robolectric decodes no ImageDecoder file source (SDK 35): read as a stream, which it decodes. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                ImageDecoder.Source source) throws IOException {
            // The file descriptor is wrapped in a FileInputStream and passed to the stream
            // overload with a 16384-byte buffer, so the saved PNG is decoded as a stream.
            return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, source);
        }
    }

    /** Stands in for the system gallery (MediaStore): keeps the images inserted, lists none by path. */
    public static class Gallery extends ContentProvider {
        /**
         * Each insert copies its ContentValues, so later changes made by the caller leave the
         * recorded entry as it was.
         */
        final List<ContentValues> inserted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(new ContentValues(values));
            // Returns the given uri with the 1-based insert count appended, so the first insert
            // yields the uri plus /1.
            return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // An empty cursor with the _ID and DATA columns answers every query, whatever the
            // selection.
            return new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // update reports one row changed without storing anything, while delete reports none.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Any uri is typed as a PNG image.
            return "image/png";
        }
    }
}
