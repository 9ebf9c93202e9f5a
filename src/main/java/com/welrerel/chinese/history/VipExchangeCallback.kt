/*
 * Reacts to the result of redeeming a VIP exchange code for UserManager. onSuccess parses the
 * returned user info and counts the exchange only when it extends the stored validity time. It
 * then enables sound, clears the clipboard, copies the new time, logs an analytics event and shows
 * a confirmation dialog whose confirm calls the listener's onComplete. onError picks a dialog by
 * error code.
 */
package com.welrerel.chinese.history

import android.app.Activity
import android.content.Intent
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.chinese.App
import com.welrerel.chinese.bean.UserInfoEntity
import com.welrerel.chinese.dialog.AddItemDialog
import com.welrerel.chinese.dialog.CodeResultDialog
import com.welrerel.chinese.dialog.ConfirmDialog
import com.welrerel.chinese.ui.my.ConvertVipActivity

class VipExchangeCallback(
    private val host: UserManager,
    private val activity: Activity,
    private val listener: UserManager.CompleteCallback?
) : UserManager.CodeCallback {

    override fun onSuccess(json: String) {
        val entity: UserInfoEntity? = host.gson.fromJson(json, UserInfoEntity::class.java)
        if (entity != null) {
            entity.data?.let { data ->
                // Only a validity time later than the current one counts as a successful exchange
                if (data.userValidityTime > App.userInfo.data.userValidityTime) {
                    App.soundEnabled = true
                    host.clearClipboard(activity)
                    // Only the validity time is copied; the rest of App.userInfo stays as it was.
                    App.userInfo.data.userValidityTime = entity.data.userValidityTime
                    val mapEvent: MutableMap<String, String> = HashMap()
                    mapEvent["type"] = "auto"
                    UMPostUtils.onEventMap(activity, "vip_exchange_succeed", mapEvent)
                    // Dialogs have to be shown on the main thread, so the UI work is posted there.
                    activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            ConfirmDialog(activity, object : ConfirmDialog.ConfirmCallback {
                                override fun onConfirm() {
                                    listener?.onComplete()
                                }
                            }).show()
                        }
                    })
                }
            }
        }
    }

    override fun onError(msg: String, code: Int) {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                when (code) {
                    // 502 offers a dialog whose action opens ConvertVipActivity; CLEAR_TOP closes
                    // any activities above an existing instance in the task.
                    502 -> {
                        UMPostUtils.onEvent(activity, "code_servise_pop_show")
                        AddItemDialog(activity, object : AddItemDialog.OnActionListener {
                            override fun onAction() {
                                UMPostUtils.onEvent(activity, "code_servise_pop_by_hand_click")
                                val i = Intent(activity, ConvertVipActivity::class.java)
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                activity.startActivity(i)
                            }
                        }).show()
                    }
                    // These three codes clear the clipboard and pass the code to CodeResultDialog;
                    // any other code shows nothing.
                    2401, 2402, 2404 -> {
                        host.clearClipboard(activity)
                        CodeResultDialog(activity, code, "兑换码", VipExchangeDialogListener()).show()
                    }
                }
            }
        })
    }

    /**
     * Its onConfirm is empty, so confirming the result dialog triggers nothing further here.
     */
    class VipExchangeDialogListener : CodeResultDialog.ExchangeResultListener {
        override fun onConfirm() {
        }
    }
}
