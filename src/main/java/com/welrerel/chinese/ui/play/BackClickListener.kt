/*
 * Finishes the player activity on click, closing that screen.
 */
package com.welrerel.chinese.ui.play

import android.view.View

internal class BackClickListener(private val activity: PlayerActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.finish()
    }
}
