/*
 * Signs the user in with a phone number and an SMS code, then routes them according to the "from"
 * extra. The phone field's text watcher shows ok_img only at exactly 11 characters, and the login
 * button uses that visibility as its validity check. Login runs two chained UserManager calls:
 * phoneLogin stores the parsed LoginEntity, then loginWithPhone fetches user info and either opens
 * MakeUserInfoActivity or routes by from. Each click handler disables its own view first, and
 * every failure path turns it back on, so taps are ignored while a request is pending.
 */
package com.welrerel.chinese.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.dotools.privacy.AgreementActivity
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.welrerel.chinese.App
import com.welrerel.chinese.R
import com.welrerel.chinese.bean.LoginEntity
import com.welrerel.chinese.bean.SendCodeEntity
import com.welrerel.chinese.bean.UserInfoEntity
import com.welrerel.chinese.history.CourseHistory
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.history.UserManager.ResultCallback
import com.welrerel.chinese.prefs.AppPrefs
import com.welrerel.chinese.prefs.QrCodeUtils
import com.welrerel.chinese.ui.Setting.MakeUserInfoActivity
import com.welrerel.chinese.ui.main.MainActivity
import com.welrerel.chinese.ui.my.ConvertVipActivity
import com.welrerel.chinese.ui.pay.BuyActivity

import common.sp.util.SpUtils
import lib.logging.core.AppLog

class LoginPhoneActivity : BaseActivity() {

    /**
     * One Gson instance parses the responses of both the login and the send-code callbacks.
     */
    val gson = Gson()
    /**
     * Set once in onCreate from the launching intent; loginWithPhone uses it to pick the next
     * screen and passes it on to MakeUserInfoActivity.
     */
    var from = "home"
        private set
    /**
     * Created in onCreate and started by each accepted get-code tap; calling start again restarts
     * the 60-second countdown.
     */
    private var timer: CodeTimer? = null

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so onTick and onFinish no longer write to this activity's views
        // after it is destroyed.
        timer?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calling toString on a missing extra yields the text "null", which matches no branch in
        // loginWithPhone, so such a launch ends at MainActivity like "home".
        from = intent?.getStringExtra("from").toString()
        setContentView(R.layout.activity_loginphone)

        findViewById<TextView>(R.id.user_xy).setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View?) {
                // Opens the agreement screen without closing the login screen.
                startActivity(Intent(this@LoginPhoneActivity,  AgreementActivity::class.java))
            }
        })

        findViewById<ImageView>(R.id.close_img).setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View?) {
                // Closing goes to LoginWXActivity and removes this screen from the back stack.
                startActivity(Intent(this@LoginPhoneActivity, LoginWXActivity::class.java))
                finish()
            }

        })

        findViewById<EditText>(R.id.phone_edit).addTextChangedListener(object : TextWatcher {
            override
            fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the field directly instead of s; for example, 10 or 12 characters hide the
                // mark, and only 11 shows it.
                if (findViewById<EditText>(R.id.phone_edit).text.toString().length == 11) {
                    findViewById<ImageView>(R.id.ok_img).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ok_img).visibility = View.INVISIBLE
                }
            }

            override
            fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override
            fun afterTextChanged(s: Editable?) {}
        })


        findViewById<Button>(R.id.login_btn).setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View?) {
                // Disabled before validation so a second tap cannot start a parallel login.
                findViewById<Button>(R.id.login_btn).isClickable = false
                UMPostUtils.onEvent(this@LoginPhoneActivity,"sign_up_page_sign_click")
                val phone = findViewById<EditText>(R.id.phone_edit).text.toString()
                val code = findViewById<EditText>(R.id.code_edit).text.toString()
                // A phone of any length other than 11 fails here because ok_img is then hidden,
                // even when both fields are filled.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || findViewById<ImageView?>(
                        R.id.ok_img
                    ).visibility != View.VISIBLE
                ) {
                    // Shows a toast asking for complete information.
                    Toast.makeText(this@LoginPhoneActivity, "请输入完整信息", Toast.LENGTH_LONG)
                        .show()
                    // Re-enabled before the early return, because no callback will run to do it.
                    findViewById<Button>(R.id.login_btn).isClickable = true

                    return
                }

                UserManager.getInstance()
                    .phoneLogin(this@LoginPhoneActivity, phone,code, object : ResultCallback {
                        override
                        fun onSuccess(json: String) {
                            // Gson returns null for an empty response, and that case is treated as
                            // a failed verification.
                            val loginEntity: LoginEntity? = gson.fromJson(json, LoginEntity::class.java)
                            if (loginEntity != null) {
                                App.loginInfo = loginEntity
                                // The login data is stored in App and persisted under the key
                                // "login" before user info is requested, so it stays saved even if
                                // that later request fails.
                                SpUtils.save(loginEntity, "login")
                                loginWithPhone(phone)
                            } else {
                                // The toast and the button change are posted to the UI thread.
                                runOnUiThread {
                                    Toast.makeText(
                                        this@LoginPhoneActivity,
                                        "验证失败!",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                    findViewById<Button>(R.id.login_btn).isClickable = true
                                }
                            }
                        }

                        override
                        fun onError(msg: String) {
                            runOnUiThread {
                                Toast.makeText(
                                    this@LoginPhoneActivity,
                                    "$msg!",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                                findViewById<Button>(R.id.login_btn).isClickable = true
                            }
                        }

                    })
            }

        })

        // 60000 ms with a 1000 ms interval gives one onTick about every second for a minute.
        timer = CodeTimer(60000, 1000)
        findViewById<TextView>(R.id.getcode_txt).setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View?) {
                // Disabled until the send-code request reports back or validation fails.
                findViewById<TextView>(R.id.getcode_txt).isClickable = false
                val phone = findViewById<EditText>(R.id.phone_edit).text.toString()
                UMPostUtils.onEvent(this@LoginPhoneActivity, "get_verification_code_num")

                // A number is rejected when it is empty or when QrCodeUtils.isEmptyString returns
                // false.
                if (TextUtils.isEmpty(phone) || !QrCodeUtils.isEmptyString(phone)) {
                    Toast.makeText(this@LoginPhoneActivity, "请输入正确手机号", Toast.LENGTH_LONG).show()
                    findViewById<TextView>(R.id.getcode_txt).isClickable = true
                } else {
                    findViewById<EditText>(R.id.code_edit).requestFocus()
                    // The countdown starts before the request goes out, so it runs whether or not
                    // sending succeeds.
                    timer?.start()
                    UserManager.getInstance()
                        .sendCaptcha(this@LoginPhoneActivity, phone, object : ResultCallback {
                            override
                            fun onSuccess(json: String) {
                                val sendCodeEntity = gson.fromJson(json, SendCodeEntity::class.java)
                                runOnUiThread {
                                    // Only a data value of exactly "SUCCESS" counts as sent;
                                    // otherwise errorMsg is shown, and it reads "null" if the
                                    // response or its message is absent.
                                    if (sendCodeEntity?.data != "SUCCESS") {
                                        Toast.makeText(
                                            this@LoginPhoneActivity,
                                            sendCodeEntity?.errorMsg.toString(),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            this@LoginPhoneActivity,
                                            "验证码已发送,请注意查收!",
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                    // While the countdown runs, the next onTick makes the view
                                    // unclickable again within a second, so in practice it unlocks
                                    // only at onFinish.
                                    findViewById<TextView>(R.id.getcode_txt).isClickable = true
                                }
                            }

                            override
                            fun onError(msg: String) {
                                runOnUiThread {
                                    Toast.makeText(
                                        this@LoginPhoneActivity,
                                        "获取验证码失败",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    findViewById<TextView>(R.id.getcode_txt).isClickable = true
                                }
                            }
                        })
                }

            }

        })


    }

    private
    /**
     * Called only after phoneLogin succeeds; it fetches user info and finishes this screen once
     * the user is routed onward.
     */
    fun loginWithPhone(phone: String) {
        UserManager.getInstance()
            .getUserInfo(this, object : ResultCallback {
                override
                fun onSuccess(result: String) {
                    UMPostUtils.onEvent(this@LoginPhoneActivity, "log_in_num")
                    val userInfo = App.userInfo
                    // Reads the stored App.userInfo rather than parsing the result string passed
                    // to this callback.
                    val userData: UserInfoEntity.DataBean = userInfo.getData()
                    // A sex value of -1 sends the user to MakeUserInfoActivity with the from and
                    // phone extras and records the makeuser_showed preference; any other value
                    // completes the login here.
                    if (userData.getUserSex() == -1) {
                        AppPrefs.putPref("makeuser_showed", true)
                        val intent = Intent(
                            this@LoginPhoneActivity,
                            MakeUserInfoActivity::class.java
                        )
                        intent.putExtra("from", from)
                        intent.putExtra("phone", phone)
                        startActivity(intent)
                        finish()
                        // Keeps the button disabled for 200 ms after finish() before turning it
                        // back on.
                        Handler().postDelayed({
                            findViewById<Button>(R.id.login_btn).isClickable = true
                        }, 200)
                    } else {
                        runOnUiThread {
                            Toast.makeText(
                                this@LoginPhoneActivity,
                                "登录成功!",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            // After a completed login, the agreement flag is set and course
                            // history is reloaded before the next screen starts.
                            App.hasAgreed = true
                            CourseHistory.getInstance().loadHistory()
                            when (from) {
                                "vip" -> startActivity(
                                    Intent(
                                        this@LoginPhoneActivity,
                                        ConvertVipActivity::class.java
                                    )
                                )
                                "pay" -> startActivity(
                                    Intent(
                                        this@LoginPhoneActivity,
                                        BuyActivity::class.java
                                    )
                                )
                                // coming from a course: only close this screen
                                "course" -> {
                                }
                                else -> startActivity(
                                    Intent(
                                        this@LoginPhoneActivity,
                                        MainActivity::class.java
                                    )
                                )
                            }
                            // Runs for every from value, so "course" simply returns to the screen
                            // below, while the others open their target first.
                            finish()
                            // The same delayed re-enable as in the profile branch, but after 1000
                            // ms.
                            Handler().postDelayed({
                                findViewById<Button>(R.id.login_btn).isClickable = true
                            }, 1000)
                        }
                    }
                }

                override
                fun onError(msg: String) {
                    runOnUiThread {
                        Toast.makeText(this@LoginPhoneActivity, "$msg!", Toast.LENGTH_SHORT).show()
                        findViewById<Button>(R.id.login_btn).isClickable = true
                    }
                    // Failures are also written to the app log, outside the UI-thread block.
                    AppLog.log("error:$msg")
                }

            })
    }

    /**
     * Shows the seconds left on the get-code view and keeps it unclickable until the countdown
     * ends, then relabels it for another request.
     */
    private inner class CodeTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            findViewById<TextView>(R.id.getcode_txt).text = "重新获取"
            findViewById<TextView>(R.id.getcode_txt).isClickable = true
        }

        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.getcode_txt).isClickable = false
            // Integer division floors the value, for example 59999 ms shows "59秒" and 999 ms shows
            // "0秒".
            findViewById<TextView>(R.id.getcode_txt).text = (millisUntilFinished / 1000).toString() + "秒"
        }

    }

}
