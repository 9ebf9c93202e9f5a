/*
 * Collects free-text feedback and reports it as an analytics event. onCreate wires the back and
 * submit buttons to one click listener class that picks its behaviour by an action code. It also
 * focuses the text box, opens the keyboard after a delay and keeps a live character count. On
 * submit, empty text shows a prompt. Otherwise reportFeedback prefixes the device maker and model,
 * posts the text through UMPostUtils and the screen closes.
 */
package com.welrerel.chinese.ui.my

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.chinese.R
import com.welrerel.chinese.ui.BaseActivity

class FeedbackActivity : BaseActivity() {
    /**
     * Action 0 closes the screen and 1 submits the text. The target must be a
     * FeedbackActivity.
     */
    private class FeedbackClickListener(private val action: Int, private val target: FeedbackActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            when(action) {
                0->{ target.finish() }
                1->{
                    val userFeedback=target.findViewById<EditText>(R.id.edit_feedback).text.toString()
                    // TextUtils.isEmpty only rejects zero-length text, so input made only of
                    // spaces still passes and is reported.
                    if (android.text.TextUtils.isEmpty(userFeedback)){
                        Toast.makeText(target,"请输入您的意见或建议", Toast.LENGTH_LONG).show()
                    }else{
                        target.reportFeedback(userFeedback)
                        // The success toast shows right after the event is handed to UMPostUtils;
                        // nothing here waits for or checks its delivery.
                        Toast.makeText(target,"提交成功", Toast.LENGTH_LONG).show()
                        target.finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        //客户反馈返回
        findViewById<ImageView>(R.id.back_img).setOnClickListener(FeedbackClickListener(0,this))


        //弹出输入框
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        findViewById<EditText>(R.id.edit_feedback).isFocusable = true
        findViewById<EditText>(R.id.edit_feedback).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.edit_feedback).requestFocus()
        // Handler() binds to the looper of the thread running onCreate, so showSoftInput runs
        // there 500 ms later, after requestFocus above; the post is not cancelled if the screen
        // closes first.
        Handler().postDelayed({
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(findViewById<EditText>(R.id.edit_feedback), 0)
        }, 500L)


        //输入框字数统计
        findViewById<EditText>(R.id.edit_feedback).addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length over a fixed 200, e.g. 37 characters give "37/200";
                // this listener only displays the count and enforces no limit itself.
                findViewById<TextView>(R.id.num_txt).text="${s?.length}/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        //提交反馈信息
        findViewById<Button>(R.id.submit_btn).setOnClickListener(FeedbackClickListener(1,this))

    }


    /**
     * Joins the maker and model with a hyphen, e.g. MANUFACTURER "M" and MODEL "X1" give "M-X1".
     */
    fun getDeviceInfo(): String {
        return Build.MANUFACTURER + "-" + Build.MODEL
    }

    private fun reportFeedback(text: String) {
        val map = HashMap<String, String>()
        // The value is device info, a colon, then the text, e.g. "M-X1:hi" for text "hi", sent
        // under the event key "feedback".
        map["feedback"] = getDeviceInfo() + ":" + text
        UMPostUtils.onEventMap(this, "feedback", map)
    }
}
