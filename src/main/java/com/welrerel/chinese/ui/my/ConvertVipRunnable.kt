/*
 * Runs a VIP sync through the UserManager instance for the given ConvertVipActivity, with a
 * callback that ignores completion.
 */
package com.welrerel.chinese.ui.my

import com.welrerel.chinese.history.UserManager

class ConvertVipRunnable internal constructor(private val activity: ConvertVipActivity) : Runnable {
    private class ConvertVipCallback : UserManager.CompleteCallback {
        override fun onComplete() {}
    }

    override fun run() {
        UserManager.getInstance().syncVip(activity, ConvertVipCallback())
    }
}
