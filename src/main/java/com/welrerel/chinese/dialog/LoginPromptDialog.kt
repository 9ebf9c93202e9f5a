/*
 * Asks the user to log in. The add button logs an event, starts LoginWXActivity tagged as coming
 * from home, closes the dialog and then calls onAddCompleted. The close text instead opens a
 * LoginConvertDialog with a nested callback and closes this one. Tapping outside does not cancel
 * it.
 */
package com.welrerel.chinese.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.chinese.App
import com.welrerel.chinese.R
import com.welrerel.chinese.ui.LoginWXActivity

public open class LoginPromptDialog : Dialog {

    constructor(context: Context) : super(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_login_prompt_layout)
        setCanceledOnTouchOutside(false)

        findViewById<Button>(R.id.btn_add).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
               openLogin()
                dismiss()
                onAddCompleted()
            }
        });
        findViewById<TextView>(R.id.close_txt).setOnClickListener(CloseTextClickListener())
    }


        /**
         * Sets the shared App.defaultTab to "home" before launching, so it already holds that
         * value when LoginWXActivity starts; the "from" extra carries the same origin.
         */
        fun openLogin() {
            UMPostUtils.onEvent(context, "code_check_pop_log_in_click")
            val intent = Intent(context, LoginWXActivity::class.java)
            intent.putExtra("from", "home")
            App.defaultTab = "home"
            context.startActivity(intent)
        }


    public inner class CloseTextClickListener() : View.OnClickListener{

        override fun onClick(v: View?) {
            // The replacement dialog is shown before this one is dismissed, so one of the two
            // stays on screen throughout the swap.
            LoginConvertDialog(context, CodeDialogCallback()).show()
                dismiss()
        }

        inner class CodeDialogCallback:LoginConvertDialog.Callback

    }



    fun onAddCompleted() {

    }



}
