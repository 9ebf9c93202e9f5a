/*
 * Static helpers that convert dp to pixels using the screen density and that read the app's
 * version name once, then cache it in a static field.
 */
package com.welrerel.chinese.prefs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class AppUtils {
    static String cachedVersionName = null;

    public static int dpToPx(Context context, double dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3 dp
        // at density 1.5 is 4.5 and becomes 5; negative values truncate toward zero instead.
        return (int) ((dp * density) + 0.5);
    }

    public static String getVersionName(Context context) {
        // TextUtils.isEmpty covers both null and an empty name, so a failed lookup leaves the
        // cache null and is retried on the next call.
        if (TextUtils.isEmpty(cachedVersionName)) {
            try {
                cachedVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return cachedVersionName;
    }
}
