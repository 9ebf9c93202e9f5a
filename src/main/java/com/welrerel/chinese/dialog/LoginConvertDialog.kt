/*
 * Offers a login prompt with two exits, both routed through ConvertClickListener by index.
 * Converting sets App.defaultTab to "home", opens LoginPhoneActivity with a "from" extra of
 * "home", dismisses, and then calls the optional Callback. Abandoning blanks App.currentPageTag
 * and the system clipboard before dismissing.
 */
package com.welrerel.chinese.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.welrerel.chinese.App
import com.welrerel.chinese.R
import com.welrerel.chinese.ui.LoginPhoneActivity
import lib.logging.core.AppLog

class LoginConvertDialog(context: Context, callback: Callback?) : Dialog(context) {
    var callback: Callback? = callback //回调
        private set

    /**
     * Blanks App.currentPageTag and clears the clipboard by setting an empty plain-text primary
     * clip with a null label, then logs the deletion.
     */
    fun clearClipboard() {
        App.currentPageTag = ""
        val clip = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clip.setPrimaryClip(ClipData.newPlainText(null, ""))
        AppLog.log("删除剪贴版")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置Dialog背景透明
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //设置显示的视图
        setContentView(R.layout.dialog_loginconvert_layout)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.login_convert_btn).setOnClickListener(ConvertClickListener(0, this))
        findViewById<TextView>(R.id.abandon_txt).setOnClickListener(ConvertClickListener(1, this))
    }

    /**
     * onClose has an empty default body, so an implementer that does not override it makes the
     * convert path's final call a no-op.
     */
    interface Callback {
        fun onClose() {}
    }

    /**
     * Index 0 is the convert button and 1 is abandon; any other index does nothing. The target
     * must be a LoginConvertDialog.
     */
    class ConvertClickListener(val index: Int, val target: LoginConvertDialog) : View.OnClickListener{
        override fun onClick(v: View?) {
            when(index){
                0 ->{
                    App.defaultTab = "home"
                    // The activity is started from the dialog's context before the dialog is
                    // dismissed, and the callback runs last.
                    target.context.startActivity(Intent(target.context, LoginPhoneActivity::class.java).apply { putExtra("from", "home") })
                    target.dismiss()
                    target.callback?.onClose()
                }
                1 ->{
                    target.clearClipboard()
                    target.dismiss()
                }
            }
        }
    }

}
