/*
 * Shows a one-button confirmation dialog on a transparent window. Its OK text dismisses the dialog
 * and then calls the stored ConfirmCallback.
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

class ConfirmDialog(context: Context, callback: ConfirmCallback) : Dialog(context) {
    /**
     * Declared nullable, but the init block assigns it the non-null constructor argument, and the
     * private setter keeps outside code from replacing it. So the safe call in the click handler
     * finds it set.
     */
    var callback: ConfirmCallback?
        private set
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置Dialog背景透明
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //设置显示的视图
        setContentView(R.layout.dialog_confirm_layout)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.ok_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                callback?.onConfirm()
            }
        })
    }

    interface ConfirmCallback {
        fun onConfirm()
    }

    init {
        this.callback = callback
    }
}
