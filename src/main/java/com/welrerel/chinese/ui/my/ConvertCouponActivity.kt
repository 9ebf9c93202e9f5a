/*
 * Lets the user type a coupon code and redeem it for the current user. A text watcher restyles the
 * convert button and the status icon as the length changes. The convert button passes a one-second
 * repeat check, then sends codes of six or more trimmed characters to UserManager. On success it
 * sets App.adsDisabled and shows a PayDialog whose confirm opens BuyActivity and closes this
 * screen; on error it shows a toast. Each resume schedules a ConvertCouponRunnable half a second
 * later on the activity's handler.
 */
package com.welrerel.chinese.ui.my

import android.content.Intent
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
import com.welrerel.chinese.dialog.PayDialog
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.ui.BaseActivity
import com.welrerel.chinese.ui.pay.BuyActivity
import lib.logging.core.AppLog

class ConvertCouponActivity : BaseActivity() {
    /**
     * Holds the time in milliseconds of the last convert click that was let through. Because it
     * starts at 0, the first click always passes, since the current time is far larger.
     */
    private var lastClickTime: Long = 0
    val gson = Gson()
    /**
     * It is created without a looper argument, so it posts to the thread that built the activity,
     * which is the main thread.
     */
    private val handler = Handler()

    /**
     * Action 0 clears the code and resets the button style, 1 opens the help screen, and 2 closes
     * the screen. Target must be a ConvertCouponActivity.
     */
    class ActionClickListener( private val action: Int, private val target: ConvertCouponActivity): View.OnClickListener {
        override fun onClick(v: View?) {
            when(action) {
                0 -> {
                    target.findViewById<EditText>(R.id.code_edit)
                        .getText().clear()
                    // This puts the button back to the style used for an empty field, the same
                    // style the watcher's empty branch sets.
                    target.findViewById<Button>(R.id.convert_btn).setBackgroundResource(R.drawable.button_style97)
                }
                1 -> target.startActivity(Intent(target, CouponHelpActivity::class.java))
                2 -> target.finish()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_convert_coupon)

        // Action 0 goes on the status icon, which the watcher shows as a clear icon when the field
        // holds 1 to 5 characters.
        findViewById<ImageView>(R.id.img_status).setOnClickListener(ActionClickListener(0, this))
        findViewById<TextView>(R.id.help_txt).setOnClickListener(ActionClickListener(1, this))
        findViewById<EditText>(R.id.code_edit).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The length is split into ranges: 6 or more hides the icon and detaches its click
                // listener, 1 to 5 shows the clear icon, and 0 hides it and restores the
                // empty-field style. For example, typing ABC12 shows the clear icon, and a sixth
                // character hides it.
                if(s!!.length >=6){
                    findViewById<ImageView>(R.id.img_status).visibility = View.GONE
                    findViewById<Button>(R.id.convert_btn).setBackgroundResource(R.drawable.button_style2)
                    findViewById<ImageView>(R.id.img_status).setOnClickListener(null)
                } else if (s.length > 0) {
                    findViewById<ImageView>(R.id.img_status).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img_status).setImageResource(R.drawable.clear_img)
                    findViewById<Button>(R.id.convert_btn).setBackgroundResource(R.drawable.button_style2)
                } else if (s.isEmpty()) {
                    findViewById<Button>(R.id.convert_btn).setBackgroundResource(R.drawable.button_style97)
                    findViewById<ImageView>(R.id.img_status).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.img_status).visibility = View.GONE
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        findViewById<ImageView>(R.id.back_img).setOnClickListener(ActionClickListener(2, this))
        findViewById<Button>(R.id.convert_btn).setOnClickListener{
            if (isRepeatedClick()){
                return@setOnClickListener
            }
            // The text is trimmed before the length check, so surrounding spaces do not count
            // toward the six-character minimum; "ABC12 " counts as 5.
            val code = findViewById<EditText>(R.id.code_edit).text.toString().trim()
            if (code.length >= 6) {
                // The clipboard is cleared through UserManager before the request is sent.
                UserManager.getInstance().clearClipboard(this)
                // The user id is read through App.userInfo.data, so that object must already be
                // filled in when the button is pressed.
                UserManager.getInstance().convertCoupon(this, code,App.userInfo.data.userId, object :
                    UserManager.CodeCallback {
                    override fun onSuccess(json: String) {
                        gson.fromJson(json, UserInfoEntity::class.java)
                        UMPostUtils.onEvent(this@ConvertCouponActivity, "discount_exchange_manual")

                        // This is set in the success callback before the dialog is posted, on
                        // whatever thread delivers the callback.
                        App.adsDisabled = true
                        val map = hashMapOf<String, String>()
                        map["type"] = "manual"
                        // runOnUiThread runs the dialog code at once when already on the main
                        // thread, or posts it there from any other thread.
                        runOnUiThread {
                            PayDialog(this@ConvertCouponActivity, object : PayDialog.PayCallback{
                                override fun onConfirm() {
                                    startActivity(Intent(this@ConvertCouponActivity, BuyActivity::class.java))
                                    finish()
                                }
                            }).show()
                        }
                    }

                    // Code 502 shows the fixed coupon_failed string, and any other code shows the
                    // message passed in; both toasts are posted to the UI thread.
                    override fun onError(msg: String, code: Int) {
                        if (code == 502) {
                            runOnUiThread { Toast.makeText(
                                this@ConvertCouponActivity, R.string
                                    .coupon_failed, Toast.LENGTH_SHORT).show() }
                        }
                        else runOnUiThread { Toast.makeText(this@ConvertCouponActivity, msg, Toast.LENGTH_SHORT).show()}
                    }
                })
            } else if (code.isNotEmpty()) {
                // This is reached only for 1 to 5 trimmed characters, so an empty or all-space
                // field does nothing.
                Toast.makeText(this, "请输入正确的抵扣券！", Toast.LENGTH_SHORT).show()
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // This is posted on every resume without removing earlier posts, so each return to the
        // screen schedules one more run, 500 ms after that resume.
        handler.postDelayed(ConvertCouponRunnable(this), 500)
    }

    /**
     * A click is refused while less than 1000 ms have passed since the last accepted one, and a
     * refused click does not move lastClickTime. For example, with an accept at t=1000, a click at
     * 1500 is refused (500 ms) and a click at 2100 is accepted (1100 ms).
     */
    fun isRepeatedClick(): Boolean {
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            AppLog.log("不可连点")
            return true
        }
        lastClickTime = System.currentTimeMillis()
        return false
    }

}
