/*
 * Runs a coupon sync through the UserManager instance for the given CouponHelpActivity; its
 * callback ignores completion, so nothing follows.
 */
package com.welrerel.chinese.ui.my

import com.welrerel.chinese.history.UserManager

class CouponHelpRunnable internal constructor(private val activity: CouponHelpActivity) : Runnable {
    private class CouponHelpCallback : UserManager.CompleteCallback {
        override fun onComplete() {}
    }

    override fun run() {
        UserManager.getInstance().syncCoupon(activity, CouponHelpCallback())
    }
}
