/*
 * Runs a coupon sync through the UserManager instance for the given ConvertCouponActivity, passing
 * a callback whose completion does nothing.
 */
package com.welrerel.chinese.ui.my

import com.welrerel.chinese.history.UserManager

class ConvertCouponRunnable internal constructor(private val activity: ConvertCouponActivity) : Runnable {
    private class ConvertCouponCallback : UserManager.CompleteCallback {
        override fun onComplete() {}
    }

    override fun run() {
        UserManager.getInstance().syncCoupon(activity, ConvertCouponCallback())
    }
}
