/*
 * Lets the user type a redemption code and exchange it for a later membership expiry time. A text
 * watcher changes the clear icon and the button background as the code length changes. The button
 * handler ignores repeat taps within a second and requires at least nine characters. It clears the
 * clipboard, then sends the code with the current user id through UserManager. A successful reply
 * updates App.userInfo only when it carries a later validity time, then shows a ConfirmDialog that
 * closes the screen. The clear icon, help text and back arrow share ConvertVipClickListener, told
 * apart by the indices 0, 1 and 2.
 */
package com.welrerel.chinese.ui.my

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.welrerel.chinese.App
import com.welrerel.chinese.R
import com.welrerel.chinese.bean.UserInfoEntity
import com.welrerel.chinese.dialog.ConfirmDialog
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.ui.BaseActivity
import lib.logging.core.AppLog

class ConvertVipActivity : BaseActivity() {

    /**
     * Time in milliseconds of the last accepted click; starting at 0 means the first click always
     * passes the check.
     */
    private var lastClickTime: Long = 0
    val gson = Gson()
    private var handler = Handler()

    /**
     * Returns true when less than 1000 ms have passed since the last accepted click. Rejected
     * clicks leave lastClickTime unchanged, so the window counts from the last accepted click:
     * accepted at 5000, a tap at 5600 is rejected, and a tap at 6000 passes because 6000 - 5000 is
     * not under 1000.
     */
    fun isRapidClick(): Boolean {
        val nowTime = System.currentTimeMillis();
        if (nowTime - lastClickTime < 1000) {
            AppLog.log("不可连点")
            return true;
        }
        lastClickTime = nowTime;
        return false;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_convert_vip)

        // Index 0 clears the field. The watcher below sets this listener to null once the text
        // reaches nine characters, and nothing in this method attaches it again.
        findViewById<ImageView>(R.id.img_status).setOnClickListener(
            ConvertVipClickListener(0, this)
        )

        findViewById<TextView>(R.id.help_txt).setOnClickListener(
            ConvertVipClickListener(1, this)
        )
        findViewById<EditText>(R.id.code_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Branches on the current length: nine or more hides the icon, 1 to 8 shows it as a
            // clear button, and 0 hides it and restores the default button background.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length >= 9) {
                    findViewById<ImageView>(R.id.img_status).visibility = View.GONE
                    findViewById<Button>(R.id.convert_btn).setBackgroundResource(R.drawable.convert_vip_btn)
                    findViewById<ImageView>(R.id.img_status).setOnClickListener(null)
                } else if (s.isNotEmpty()) {
                    findViewById<ImageView>(R.id.img_status).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img_status).setImageResource(R.drawable.ic_status_clear)
                    findViewById<Button>(R.id.convert_btn).setBackgroundResource(R.drawable.convert_vip_btn)
                } else if (s.isEmpty()) {
                    findViewById<Button>(R.id.convert_btn).setBackgroundResource(R.drawable.convert_vip_btn_default)
                    findViewById<ImageView>(R.id.img_status).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.img_status).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        findViewById<ImageView>(R.id.back_img).setOnClickListener(
            ConvertVipClickListener(2, this)
        )

        findViewById<Button>(R.id.convert_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // Ends here without logging the analytics event when the tap falls within the
                // one-second window.
                if(isRapidClick()) return

                UMPostUtils.onEvent(this@ConvertVipActivity,"vip_exchange_pop_exchange_click")
                // Trimmed, so spaces around the code do not count toward the nine-character
                // minimum.
                val code = findViewById<EditText>(R.id.code_edit).text.toString().trim()
                if (code.length >= 9) {
                    // Clears the clipboard before the request is sent.
                    UserManager.getInstance().clearClipboard(this@ConvertVipActivity)
                    // UI work inside both callbacks goes through runOnUiThread, so it runs on the
                    // main thread whichever thread delivers the callback.
                    UserManager.getInstance().convertVipCode(this@ConvertVipActivity, code,App.userInfo.data.userId ,object : UserManager.CodeCallback {
                        override fun onSuccess(json: String) {
                            val userInfo = gson.fromJson(json, UserInfoEntity::class.java)
                            // A reply that does not parse, or has no data, is dropped without any
                            // message to the user.
                            if(userInfo ==null||userInfo.data==null) return
                            // The reply counts only if it moves the expiry later. If the current
                            // time is 100 and the reply is also 100, nothing is updated and no
                            // dialog appears.
                            if (userInfo.data.userValidityTime > App.userInfo.data.userValidityTime) {
                                App.soundEnabled = true
                                App.userInfo.data.userValidityTime = userInfo.data.userValidityTime
                                var map = HashMap<String, String>()
                                map.put("type", "manual")
                                UMPostUtils.onEventMap(this@ConvertVipActivity,"vip_exchange_succeed",map)
                                runOnUiThread {
                                    // Confirming the dialog finishes this activity, which returns
                                    // the user to the previous screen.
                                    ConfirmDialog(this@ConvertVipActivity,object : ConfirmDialog.ConfirmCallback{
                                        override fun onConfirm() {
                                            finish()
                                        }
                                    }).show()
                                }
                            }

                        }

                        override fun onError(msg: String, code: Int) {
                            // Code 502 shows the app's own string resource; any other code shows
                            // the message text passed to onError.
                            if (code == 502) {
                                runOnUiThread { Toast.makeText(this@ConvertVipActivity, R.string.convert_vip_error, Toast.LENGTH_SHORT).show() }
                            }else{
                                runOnUiThread { Toast.makeText(this@ConvertVipActivity, msg, Toast.LENGTH_SHORT).show() }
                            }
                        }

                    })
                } else if (code.isNotEmpty()) {
                    Toast.makeText(this@ConvertVipActivity, "请输入正确的兑换码！", Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Each resume posts a new ConvertVipRunnable to run 500 ms later on the handler created
        // with this activity.
        handler.postDelayed(ConvertVipRunnable(this), 500);
    }


}
