/*
 * Shows a payment prompt on a transparent window with a pay button and a close image, both handled
 * by PayClickListener according to its index. Paying dismisses the dialog and then calls
 * PayCallback.onConfirm. Closing only dismisses, so the callback hears nothing when the user
 * closes.
 */
package com.welrerel.chinese.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.welrerel.chinese.R

class PayDialog(context: Context, callback: PayCallback) : Dialog(context) {
    /**
     * Filled from the non-null constructor argument in init, and the private setter keeps outside
     * code from replacing it.
     */
    var callback: PayCallback?
        private set
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置Dialog背景透明
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //设置显示的视图
        setContentView(R.layout.dialog_payment_layout)
        setCanceledOnTouchOutside(false)
        findViewById<Button>(R.id.btn_pay).setOnClickListener(PayClickListener(0, this))
        findViewById<ImageView>(R.id.img_close).setOnClickListener(PayClickListener(1, this))
    }

    interface PayCallback {
        fun onConfirm()
    }

    init {
        this.callback = callback
    }

    class PayClickListener(val index: Int, val target: PayDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    target.dismiss()
                    target.callback?.onConfirm()
                }
                1 -> {
                    target.dismiss()

                }
            }
        }
    }

}
