/*
 * Receives WeChat SDK callbacks after a WeChat login attempt and turns the returned auth code into
 * an app login. onCreate and onNewIntent pass the launching intent to the SDK, which calls onReq
 * or onResp. An auth response that carries a code goes to the LoginPresenter, whose AlbumView
 * callbacks navigate or showToast end the flow. navigate picks the next screen from the tab it
 * receives, and every path through it finishes this activity.
 */
package com.welrerel.chinese.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dotools.umlibrary.UMPostUtils;
import com.welrerel.chinese.R;
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity;
import com.welrerel.chinese.history.CourseHistory;
import com.welrerel.chinese.album.view.AlbumView;
import com.welrerel.chinese.album.presenter.LoginPresenter;
import com.welrerel.chinese.ui.LoginWXActivity;
import com.welrerel.chinese.ui.main.MainActivity;
import com.welrerel.chinese.ui.my.ConvertVipActivity;
import com.welrerel.chinese.ui.pay.BuyActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import lib.logging.core.AppLog;

import org.jetbrains.annotations.NotNull;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, AlbumView {

    private IWXAPI wxApi;
    private LoginPresenter loginPresenter;

    /**
     * Only a from value of "loginByWxCode" triggers the success UI; any other value just closes
     * this activity. For example, tab "pay" opens BuyActivity, "vip" opens ConvertVipActivity, and
     * any other tab opens MainActivity with isWxAuthOk set and the tab passed as "from".
     */
    @Override
    public void navigate(@NotNull String tab, String from) {
        AppLog.log("微信登录成功 LoginSuccess - loginByWxCode :from:" + tab);
        UMPostUtils.INSTANCE.onEvent(this, "wechat_sign_up_succeed");
        if (from.equals("loginByWxCode")) {

            runOnUiThread(() ->
            {
                Toast.makeText(WXEntryActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                // History is reloaded right after login, before the next screen is started.
                CourseHistory.Companion.getInstance().loadHistory();
                if (tab.equals("pay")) {
                    Intent intent = new Intent(WXEntryActivity.this, BuyActivity.class);
                    startActivity(intent);
                } else if(tab.equals("vip")) {
                    Intent intent = new Intent(WXEntryActivity.this, ConvertVipActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                    intent.putExtra("isWxAuthOk", true);
                    intent.putExtra("from", tab);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            // Closes the login screen held by LoginWXActivity's companion, if one exists, so it
            // does not stay behind the next screen.
            LoginWXActivity login = LoginWXActivity.Companion.getInstance();
            if (login != null) login.finish();

        }
        finish();
    }

    @Override
    public void showToast(@NotNull String content) {
        finish();
    }

    @Override
    public void showAlbums(@NotNull List<? extends CourseAlbumDbEntity> list) {
    }


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.wx_entry);
        // The false argument turns off the SDK's signature check.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID", false);
        loginPresenter = new LoginPresenter(this, this);
        // An exception thrown while the SDK handles the intent is printed instead of ending
        // onCreate.
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent handed to the SDK.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests started from WeChat are only logged, and every request type ends with finish.
     */
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX: {
                goToGetMsg();
                break;
            }
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX: {
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            }
            default:
                break;
        }

        finish();
    }

    private void goToGetMsg() {
        AppLog.log("goToGetMsg");
        finish();
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {

        AppLog.log("goToShowMsg");
        finish();

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp response = (SendAuth.Resp) resp;
                String code = response.code;
                if (code != null) {
                    loginPresenter.loginByWxCode(this, code);
                } else {
                    AppLog.log("wx code is null");
                    finish();
                }
                break;
            default:
                break;
        }

    }

}
