/*
 * Runs the app headless: every tap is followed by settle, which runs the main looper, draws the
 * screen and follows any activity that was started, and then by print. The activities deque is a
 * stack whose top is the current screen. root picks a showing dialog over that screen, and both
 * print and find walk the same visible view tree from it. The answered field remembers the last
 * permission request that was handled, so a request is listed and answered once.
 */
package com.welrerel.chinese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import server.BackendServer;

/**
 * The app's start here, not a test (surefire runs it only when named): starts the backend stand-in,
 * launches the manifest's launcher activity under Robolectric, prints the screen, then taps the
 * visible texts given in -Dtaps ("|" between them; "#name" taps the view with id name) in order and
 * prints the screen after each tap.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Stack of open activities, with the current screen on top: open pushes, and settle pops
     * finished ones but always keeps the bottom one.
     */
    private final Deque<Activity> activities = new ArrayDeque<>();
    /**
     * Compared by identity, so a new request object from the activity is offered again while the
     * handled one is not.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer();
        // The port comes from -Dport and is 18080 when unset; a value that is not a number throws
        // here, before the try block.
        server.start(Integer.parseInt(System.getProperty("port", "18080")));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            open(launch);
            print();
            String taps = System.getProperty("taps", "");
            // A missing or empty taps property gives no taps. split takes a regex, so the bar is
            // escaped: "A|#ok_btn" gives the tap "A" and then the tap "#ok_btn".
            for (String text : taps.isEmpty() ? new String[0] : taps.split("\\|")) {
                System.out.println("== tap \"" + text + "\"");
                // The permission dialog has no views in the tree, so its answers are checked
                // before find.
                if (answerPermissions(text)) {
                    continue;
                }
                View view = find(root(), text);
                if (view == null) {
                    System.out.println("(no visible \"" + text + "\")");
                    continue;
                }
                // Climbs from the matched view to its nearest clickable ancestor, such as a plain
                // TextView inside a clickable row. If no ancestor is clickable, the topmost view
                // gets the click.
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                settle();
                print();
            }
        } finally {
            // The server is stopped even when a tap or a lookup throws.
            server.stop();
        }
    }

    /** The system's permission dialog: 允许 grants the last request, 拒绝 denies it. */
    private boolean answerPermissions(String text) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(activities.peek()).getLastRequestedPermission();
        // Returns false, so the text is treated as an ordinary tap, when there is no request, the
        // request was already answered, or the text is neither answer.
        if (request == null || request == answered || !(text.equals("允许") || text.equals("拒绝"))) {
            return false;
        }
        answered = request;
        // A new int array holds zeros, and zero is PERMISSION_GRANTED, so for 允许 the results
        // already report grants; only 拒绝 fills in denials.
        int[] results = new int[request.requestedPermissions.length];
        if (text.equals("允许")) {
            // Granting through the application's shadow means later permission checks by the app
            // see the grant too.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The result goes straight to the current activity with the request's own code and
        // permission list.
        activities.peek().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
        print();
        return true;
    }

    private void open(Intent intent) throws Exception {
        // Only explicit intents can be opened: the named class must be an Activity, otherwise
        // asSubclass throws. setup drives the activity through create, start, resume and visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activities.push(Robolectric.buildActivity(type, intent).setup().get());
        settle();
    }

    /** Lets the app's threads and clock run, follows started activities and drops finished ones. */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // At most ten rounds of 100 ms real sleep plus 500 ms of looper time, which gives
        // background threads time to post their replies.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Nothing draws here, so a pager's scroll moves on only when the screen is drawn.
            View root = root();
            // A view that has not been laid out has zero width or height, and createBitmap refuses
            // zero sizes, so it is not drawn.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                        root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            }
            // getNextStartedActivity removes the intent from the queue, so an implicit intent with
            // no component is dropped. An explicit one is opened, and that nested settle does the
            // cleanup in place of this one.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                return;
            }
        }
        // Pops finished activities off the top but never the last one, so peek always returns a
        // screen.
        while (activities.size() > 1 && activities.peek().isFinishing()) {
            activities.pop();
        }
    }

    private Dialog dialog() {
        // A dismissed dialog does not count, and the screen falls back to the activity's window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activities.peek().getWindow().getDecorView();
    }

    private void print() {
        System.out.println("== screen: " + activities.peek().getClass().getSimpleName()
                + (dialog() != null ? " + dialog " + dialog().getClass().getSimpleName() : ""));
        printTexts(root());
        ShadowActivity.PermissionsRequest request = shadowOf(activities.peek()).getLastRequestedPermission();
        if (request != null && request != answered) {
            System.out.println("  [system] permission request " + String.join(", ", request.requestedPermissions)
                    + ": [button] 允许 [button] 拒绝");
        }
    }

    private void printTexts(View view) {
        // Hidden views and views with no visible area on screen are skipped together with all
        // their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // EditText is tested first because it is also a TextView and may be clickable.
            String kind = view instanceof android.widget.EditText ? "edit" : view.isClickable() ? "button" : "text";
            System.out.println("  [" + kind + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private View find(View view, String text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        // A match is either the exact text or "#name" compared with the entry name of the view's
        // id; for example, "#login_btn" finds R.id.login_btn. The check id > 0 leaves out views
        // without an id. The search is depth-first, and the first match in child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.startsWith("#") && view.getId() > 0
                && text.substring(1).equals(view.getResources().getResourceEntryName(view.getId()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
