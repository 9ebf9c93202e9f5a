/*
 * Shows a rating dialog when the show_market preference is true and TimeUtils.isSameDay finds that
 * the last show time and now fall on different days. Each time the dialog is shown, the current
 * time is stored in seconds. The listener turns the preference off when the user rates or opens
 * feedback, sets it on close from the don't-show-again choice, and leaves it unchanged on cancel.
 */
package com.welrerel.chinese.prefs

import android.content.Context
import android.content.Intent
import com.dotools.privacy.MarketDialog
import com.welrerel.chinese.ui.my.FeedbackActivity
import common.util.TimeUtils

object MarketPrompt {

    fun showPrompt(cxt: Context) {
        // The default of 0 lets the first call compare against the epoch, so the dialog can appear
        // on first use.
        val lastRequestTime = AppPrefs.getLong("show_market_lasttime", 0)
        // Seconds, matching the unit stored under show_market_lasttime.
        val curTime = System.currentTimeMillis() / 1000
        if (AppPrefs.getBoolean("show_market", true) && !TimeUtils.isSameDay(lastRequestTime, curTime)
        ) {
            MarketDialog(cxt, MarketPromptListener(cxt)).showDialog()
            AppPrefs.putPref("show_market_lasttime", System.currentTimeMillis() / 1000)
        }
    }

    class MarketPromptListener(private val context: Context) : MarketDialog.Listener {
        override fun onCancel() {
        }

        override fun onFeedback() {
            AppPrefs.putPref("show_market", false)
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }

        override fun onRate() {
            AppPrefs.putPref("show_market", false)
        }

        override fun onClose(dontShowAgain: Boolean) {
            // For example, closing with dontShowAgain false stores true, so the prompt can appear
            // again on a later day.
            AppPrefs.putPref("show_market", !dontShowAgain)
        }
    }
}
