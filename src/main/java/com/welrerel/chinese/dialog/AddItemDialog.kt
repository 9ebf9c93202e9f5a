/*
 * Shows a modal dialog on a transparent window, with two controls routed through one shared
 * listener class that acts on the index it was built with. The add button dismisses the dialog and
 * then notifies the optional callback. The close text clears the clipboard through UserManager
 * before dismissing.
 */
package com.welrerel.chinese.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.welrerel.chinese.R
import com.welrerel.chinese.history.UserManager

class AddItemDialog(context: Context, callback: OnActionListener?) : Dialog(context) {
    var callback: OnActionListener? = callback //回调
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置Dialog背景透明
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //设置显示的视图
        setContentView(R.layout.dialog_additems_layout)
        // Outside taps are ignored, so the wired controls are the dialog's own way to close it.
        setCanceledOnTouchOutside(false) //设置点击Dialog以外的边屏幕无法dismiss Dialog
        findViewById<Button>(R.id.btn_add).setOnClickListener(AddItemClickListener(0, this))
        findViewById<TextView>(R.id.close_txt).setOnClickListener(AddItemClickListener(1, this))
    }

    interface OnActionListener {
        fun onAction()
    }

    class AddItemClickListener(val index: Int, val target: AddItemDialog) : View.OnClickListener{
        override fun onClick(v: View?) {
            // Index 0 dismisses before calling back, so the callback runs while the dialog is
            // already closing. Any index other than 0 or 1 does nothing.
            when(index){
                0 ->{
                    target.dismiss()
                    target.callback?.onAction()
                }
                1 ->{
                    UserManager.getInstance().clearClipboard(target.context)
                    target.dismiss()
                }

            }
        }
    }

}
