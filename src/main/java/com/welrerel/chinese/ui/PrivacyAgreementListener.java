/*
 * Handles acceptance of the privacy dialog that SplashActivity shows on first launch. It records
 * the agreement, and it starts the UMPostUtils and TTManagerHolder SDKs only when running in the
 * app's main process. It then returns to the activity's permission check, which leads on to the
 * splash ad.
 */
package com.welrerel.chinese.ui;

import android.app.ActivityManager;
import android.content.Context;

import com.dotools.privacy.PrivacyDialog;
import com.dotools.toutiaolibrary.TTManagerHolder;
import com.dotools.umlibrary.UMPostUtils;
import com.welrerel.chinese.prefs.AppPrefs;

import java.util.List;

import lib.logging.core.AppLog;

class PrivacyAgreementListener implements PrivacyDialog.Listener {

    final SplashActivity activity;

    PrivacyAgreementListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAgree() {
        // Storing false makes SplashActivity.onCreate skip the dialog on later launches.
        AppPrefs.INSTANCE.putPref("isFirstAgreement", false);

        // Third-party SDKs are only initialized in the main process
        Context context = activity;
        String packageName = context.getPackageName();
        ActivityManager myActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = myActivityManager.getRunningAppProcesses();

        // Stays empty if no running process has this pid, so the package comparison fails and SDK
        // setup is skipped.
        String processName = "";
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            if (process.pid == myPid) {
                processName = process.processName;
            }
        }
        if (packageName.equals(processName)) {
            Context mContext = activity;
            AppLog.log("APPLICATION 初始化第三方SDK");
            UMPostUtils.INSTANCE.init(mContext);
            TTManagerHolder.doInit(mContext, "YOUR_TT_APP_ID", false);

        }
        activity.checkPermissions();
    }

    @Override
    public void onDisagree() {

    }
}
