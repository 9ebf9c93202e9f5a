/*
 * Handles the result of a coupon-code exchange that is reported through UserManager.CodeCallback.
 * On success it parses the reply, turns ads off, clears the clipboard and shows a PayDialog that
 * leads to BuyActivity. On error it picks a dialog by the error code. Every dialog is built inside
 * runOnUiThread, so these callbacks can be called from any thread.
 */
package com.welrerel.chinese.history

import android.app.Activity
import android.content.Intent
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.chinese.App
import com.welrerel.chinese.bean.UserInfoEntity
import com.welrerel.chinese.dialog.AddItemDialog
import com.welrerel.chinese.dialog.CodeResultDialog
import com.welrerel.chinese.dialog.PayDialog
import com.welrerel.chinese.ui.my.ConvertCouponActivity
import com.welrerel.chinese.ui.pay.BuyActivity

class CouponExchangeCallback(
    private val helper: UserManager,
    private val activity: Activity,
    private val callback: UserManager.CompleteCallback?
) : UserManager.CodeCallback {

    /**
     * Nothing happens when the reply parses to null or has no data. On success, callback is
     * notified only after the user confirms the PayDialog.
     */
    override fun onSuccess(json: String) {
        val codeInfo = helper.gson.fromJson(json, UserInfoEntity::class.java)
        if (codeInfo != null && codeInfo.data != null) {
            // 兑换券码自动生效
            UMPostUtils.onEvent(activity, "discount_exchange_auto")
            // Ads are turned off before the dialog appears, so they stay off even if onConfirm
            // never runs.
            App.adsDisabled = true
            helper.clearClipboard(activity)

            // runOnUiThread posts the block when it is called off the main thread, and dialogs
            // must be created on the main thread.
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    PayDialog(activity, object : PayDialog.PayCallback {
                        override fun onConfirm() {
                            activity.startActivity(Intent(activity, BuyActivity::class.java))
                            callback?.onComplete()
                        }
                    }).show()
                }
            })
        }
    }

    /**
     * Codes other than 502, 2401, 2402 and 2404 are ignored, and msg is never used.
     */
    override fun onError(msg: String, code: Int) {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                when (code) {
                    502 -> {
                        UMPostUtils.onEvent(activity, "code_servise_pop_show")
                        AddItemDialog(activity, object : AddItemDialog.OnActionListener {
                            override fun onAction() {
                                UMPostUtils.onEvent(
                                    activity,
                                    "code_servise_pop_by_hand_click"
                                )
                                val intent =
                                    Intent(activity, ConvertCouponActivity::class.java)
                                // FLAG_ACTIVITY_CLEAR_TOP reuses a ConvertCouponActivity already
                                // in the task and finishes the activities above it, instead of
                                // stacking another copy.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                activity.startActivity(intent)
                            }
                        }).show()
                    }

                    // 券码问题，展示
                    2404, 2402, 2401 -> {
                        // Only these three codes clear the clipboard; a 502 leaves it as it was.
                        helper.clearClipboard(activity)
                        CodeResultDialog(
                            activity,
                            code,
                            "抵扣券",
                            object : CodeResultDialog.ExchangeResultListener {
                                // Nothing more happens on confirm, and callback is not notified on
                                // any error path.
                                override fun onConfirm() {
                                }
                            }).show()
                    }
                }
            }
        })
    }
}
