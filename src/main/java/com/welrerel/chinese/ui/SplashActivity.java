/*
 * Launch screen that runs a one-time privacy agreement, a runtime permission request and a splash
 * ad before opening MainActivity. onCreate builds the ad, then either shows PrivacyDialog or calls
 * showSplashAd directly, and the agreement listener and permission callbacks also end in
 * showSplashAd. Ad callbacks and onResume call navigateToMain, and the shared canNavigate flag,
 * cleared in onPause, holds navigation until the activity is in the foreground. The isResume extra
 * is passed through to MainActivity unchanged.
 */
package com.welrerel.chinese.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dotools.privacy.PrivacyDialog;
import com.dotools.umlibrary.UMPostUtils;
import com.welrerel.chinese.R;
import com.welrerel.chinese.prefs.AppPrefs;
import com.welrerel.chinese.ui.main.MainActivity;
import com.tools.permissions.library.DOPermissions;

import java.util.List;

public class SplashActivity extends BaseActivity implements DOPermissions.DOPermissionsCallbacks {

    private FrameLayout container;
    private com.vallelia.news.splashlibrary.options.SplashAd splashAd;
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Two-step gate shared with SplashAdListener: a navigateToMain call while this is false only
     * sets it, so the jump happens on the next call.
     */
    boolean canNavigate = false;

    private boolean isResume = false;

    boolean splashShown = false;

    /**
     * Example: the ad ends while the activity is paused, so canNavigate is false and only becomes
     * true here; onResume then sees true and starts MainActivity. If the ad ends in the
     * foreground, onResume has already set the flag and navigation is immediate.
     */
    final void navigateToMain() {
        if (canNavigate) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            intent.putExtra("isResume", isResume);
            startActivity(intent);
            finish();
        } else {
            canNavigate = true;
        }
    }

    final void checkPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!DOPermissions.getInstance().hasPermissions(this, permissions)) {
                // Uses request code 11; the outcome reaches onPermissionsGranted or
                // onPermissionsDenied through onRequestPermissionsResult.
                DOPermissions.getInstance().requestPermissions(this, "运行程序需要权限", 11, permissions);
            } else {
                showSplashAd();
            }
        } else {
            showSplashAd();
        }
    }

    private void showSplashAd() {
        if (splashAd != null) {
            // Prevents a second show() if showSplashAd is reached again.
            if (!splashShown) {
                splashAd.show();
                splashShown = true;
            }
        } else {
            // With no ad object, forcing the flag makes this call navigate at once.
            canNavigate = true;
            navigateToMain();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        container = findViewById(R.id.container);
        if (getIntent() != null) {
            isResume = getIntent().getBooleanExtra("isResume", false);
        }
        com.vallelia.news.splashlibrary.options.SplashOptions splashOptions = new com.vallelia.news.splashlibrary.options.SplashOptions(this);
        splashOptions.setContainer(container);
        splashOptions.setAdCode("YOUR_SPLASH_POS_ID");
        splashOptions.setAdName("YOUR_TT_APP_ID");
        splashOptions.setImageUrl("YOUR_TT_SPLASH_CODE_ID");
        splashOptions.setShowSkip(true);
        splashOptions.setDuration(2131165666);

        splashOptions.setCallback(new SplashAdListener(this));
        splashAd = new com.vallelia.news.splashlibrary.options.SplashAd(splashOptions);

        // Defaults to true, so the dialog appears until PrivacyAgreementListener.onAgree stores
        // false.
        if (AppPrefs.INSTANCE.getBoolean("isFirstAgreement", true)) {
            PrivacyDialog appPrivacyDialog = new PrivacyDialog(this,
                "1.手机设备信息：我们的产品集成友盟+SDK，友盟+SDK需要收集您的设备Mac地址、唯一设备识别码（IMEI/android ID/IDFA/OPENUDID/GUID、SIM 卡 IMSI 信息）以提供统计分析服务，并通过安装列表以及地理位置校准报表数据准确性，提供基础反作弊能力。\n"
                    + "2.存储权限：保存图片功能需要存储权限，如不允许将在具体业务使用时询问。\n"
                    + "3.网络访问权限：用于获取当前网络状态。\n"
                    + "4.获取WiFi状态：用于获取WiFi状态判断网络质量。\n"
                    + "5.应用程序列表信息：穿山甲SDK和优汇量SDK需要该权限提升广告匹配精准率。\n");
            appPrivacyDialog.setListener(new PrivacyAgreementListener(this));
            appPrivacyDialog.show();
        } else {
            showSplashAd();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back so the splash flow cannot be left before it navigates.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
        // Any ad callback that arrives while paused is deferred until onResume.
        canNavigate = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DOPermissions.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
        if (canNavigate) {
            navigateToMain();
        }
        // Set after the check, so an onResume with no pending callback does not navigate, but
        // later ad callbacks navigate immediately.
        canNavigate = true;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        showSplashAd();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial goes on to the ad just as a grant does.
        showSplashAd();
    }
}
