/*
 * Shows an acknowledgement dialog with two exits on a transparent window, both handled by
 * KnowClickListener according to the index it was built with. One exit only dismisses. The other
 * first stores true under the "alloned_nobuy_noalert" key in AppPrefs and then dismisses.
 */
package com.welrerel.chinese.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.welrerel.chinese.R
import com.welrerel.chinese.prefs.AppPrefs

class KnowDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置Dialog背景透明
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //设置显示的视图
        setContentView(R.layout.dialog_know_layout)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.btn_know).setOnClickListener(KnowClickListener(0, this))
        findViewById<TextView>(R.id.no_alert).setOnClickListener(KnowClickListener(1, this))
    }

    class KnowClickListener(val index: Int, val target: KnowDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Both branches dismiss, but only index 1 writes the preference. Any other index
            // leaves the dialog open.
            when (index) {
                0 -> {
                    target.dismiss()

                }
                1 -> {
                    AppPrefs.putPref("alloned_nobuy_noalert", true)
                    target.dismiss()
                }
            }
        }
    }

}
