/*
 * Runs two login checks on UserManager for the main activity, one through checkLoginWithCallback
 * and one through checkLogin. Both completion callbacks refresh the My page's user info and move
 * the pager back to page 0. Only the first also schedules another float-box check one second
 * later.
 */
package com.welrerel.chinese.ui.main

import com.welrerel.chinese.R
import com.welrerel.chinese.history.UserManager.CompleteCallback
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.view.NoScrollViewPager

internal class UserStateRefresher(private val activity: MainActivity) : Runnable {
    override fun run() {
        UserManager.getInstance().checkLoginWithCallback(activity, object : CompleteCallback {
            override fun onComplete() {
                activity.myFragment?.updateUserInfoView()
                activity.findViewById<NoScrollViewPager>(R.id.home_vp).currentItem = 0
                MainActivity.scheduleFloatBoxCheck(activity)
            }
        })
        UserManager.getInstance().checkLogin(activity, object : CompleteCallback {
            override fun onComplete() {
                activity.myFragment?.updateUserInfoView()
                activity.findViewById<NoScrollViewPager>(R.id.home_vp).currentItem = 0
            }
        })
    }
}
