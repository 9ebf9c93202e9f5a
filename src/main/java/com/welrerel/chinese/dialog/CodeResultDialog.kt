/*
 * Reports the outcome of a code redemption. The constructor stores a numeric result and a label
 * for the kind of code. onCreate maps the result to a background image, a message and an analytics
 * event. The confirm text closes the dialog and then notifies the optional ExchangeResultListener.
 */
package com.welrerel.chinese.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.chinese.R

public open class CodeResultDialog : Dialog {
    /**
     * Selects the branch in onCreate; only 2401, 2402 and 2404 have one.
     */
    private var resultCode = 0
    var listener: ExchangeResultListener? = null
        private set
    private var codeType = "兑换码"

    constructor(context: Context, resultCode: Int, type: String, listener: ExchangeResultListener?) : super(context) {
        this.resultCode = resultCode
        this.listener = listener
        codeType = type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the default window background so only the layout's own content shows.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_code_result)
        setCanceledOnTouchOutside(false)
        //初始化界面控件
        val tvTitle = findViewById<TextView>(R.id.msg_title)
        tvTitle.text = "已检测到$codeType"
        // Any other value, such as 200, matches no branch, so the layout's default image and
        // message stay and no event is logged.
        when (resultCode) {
            2402 -> {
                findViewById<ImageView>(R.id.bg).setImageResource(R.drawable.ic_code_box2)
                val tvMsg = findViewById<TextView>(R.id.msg_txt)
                tvMsg.text = "$codeType" + "已被兑换"
                UMPostUtils.onEvent(context, "code_exchanged")
            }
            2404 -> {
                findViewById<ImageView>(R.id.bg).setImageResource(R.drawable.ic_code_box3)
                val tvMsg = findViewById<TextView>(R.id.msg_txt)
                tvMsg.text = "$codeType" + "不存在"
                UMPostUtils.onEvent(context, "code_no_exist")
            }
            2401 -> {
                findViewById<ImageView>(R.id.bg).setImageResource(R.drawable.ic_code_box4)
                val tvMsg = findViewById<TextView>(R.id.msg_txt)
                tvMsg.text = "$codeType" + "已过期"
                UMPostUtils.onEvent(context, "code_time_out")
            }
        }
        findViewById<TextView>(R.id.ok_txt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                // Runs after dismiss(), so the listener acts with the dialog already closed.
                listener?.onConfirm()

            }
        })
    }

    interface ExchangeResultListener {
        fun onConfirm()
    }
}
