/*
 * Runs a VIP sync for a VipHelpActivity through the UserManager instance; VipHelpActivity posts it
 * 500 ms after each resume.
 */
package com.welrerel.chinese.ui.my

import com.welrerel.chinese.history.UserManager

class VipHelpResumeRunnable internal constructor(private val activity: VipHelpActivity) : Runnable {
    private class VipHelpResumeCallback : UserManager.CompleteCallback {
        override fun onComplete() {}
    }

    override fun run() {
        UserManager.getInstance().syncVip(activity, VipHelpResumeCallback())
    }
}
