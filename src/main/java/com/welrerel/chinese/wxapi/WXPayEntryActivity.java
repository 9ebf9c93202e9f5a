/*
 * Receives WeChat Pay results from the SDK and reports them to the user. The SDK is given the
 * launching intent in onCreate and onNewIntent and then calls onResp. A successful payment opens
 * MainActivity with isBuyOk set, while a common error or a user cancel shows a failure toast.
 */
package com.welrerel.chinese.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dotools.umlibrary.UMPostUtils;
import com.welrerel.chinese.ui.main.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


    /**
     * Posts to the UI thread, shows the success toast, records a purchase event and starts
     * MainActivity with isBuyOk set to true.
     */
    public void showPurchaseSuccess() {
        runOnUiThread(() -> {
            Toast.makeText(WXPayEntryActivity.this, "购买成功", Toast.LENGTH_LONG).show();
            UMPostUtils.INSTANCE.onEvent(this, "perchase_succeed");
            Intent intent = new Intent(WXPayEntryActivity.this, MainActivity.class);
            intent.putExtra("isBuyOk", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
    }

    private IWXAPI wxApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Non-payment responses are ignored and do not close the activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.e("ttyy", "onPayFinish,errCode=" + baseResp.errCode);
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK: {
                    showPurchaseSuccess();
                    break;
                }
                case BaseResp.ErrCode.ERR_COMM: {
                    Toast.makeText(this, "购买失败", Toast.LENGTH_LONG).show();
                    break;
                }
                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    Toast.makeText(this, "购买失败", Toast.LENGTH_LONG).show();
                    break;
                }
                // Any other error code closes the activity without a message.
                default:
                    break;
            }
            // Every payment response closes this activity, whatever the result; on success, the
            // MainActivity launch has already been queued.
            finish();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
