/*
 * Shows or hides the VIP floating image on the main screen from the user's login state and the
 * app's playback flag. A logged-in user while something is playing gets it hidden. In every other
 * case it is shown and a "float_box_show" event is logged.
 */
package com.welrerel.chinese.ui.main

import android.view.View
import android.widget.ImageView
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.chinese.App
import com.welrerel.chinese.R
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.history.UserManager.MemberStatus

internal class FloatBoxUpdater(private val activity: MainActivity) : Runnable {
    override fun run() {
        if (UserManager.getInstance().memberStatus != MemberStatus.NOLOGIN) {
            if (App.isPlaying) {
                activity.findViewById<ImageView>(R.id.img_getvip).visibility = View.GONE
            } else {
                UMPostUtils.onEvent(activity,"float_box_show")
                activity.findViewById<ImageView>(R.id.img_getvip).visibility = View.VISIBLE
            }
        } else {
            UMPostUtils.onEvent(activity,"float_box_show")
            activity.findViewById<ImageView>(R.id.img_getvip).visibility = View.VISIBLE
        }
    }
}
