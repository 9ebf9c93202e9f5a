/*
 * Opens the VIP help screen when the floating VIP image is tapped and logs a "float_box_click"
 * event.
 */
package com.welrerel.chinese.ui.main

import android.content.Intent
import android.view.View
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.chinese.ui.my.VipHelpActivity

internal class VipHelpClickListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, VipHelpActivity::class.java))
        UMPostUtils.onEvent(activity, "float_box_click")
    }
}
