/*
 * Runnable that, when run, builds a KnowDialog for the given BuyActivity and shows it.
 */
package com.welrerel.chinese.ui.pay

import com.welrerel.chinese.dialog.KnowDialog

/*
 * 发送打开dialog任务*/
internal class BuyDialogTask(activity: BuyActivity) : Runnable {
    private val activity: BuyActivity
    override fun run() {
        val dialog = KnowDialog(activity)
        dialog.show()
    }

    init {
        this.activity = activity
    }
}
