/*
 * Collects a nickname and gender after sign-up. onCreate first saves the phone extra as the
 * nickname with an empty gender, then wires the gender options, the confirm button, close and
 * skip. Confirm checks the nickname in three steps (not empty, no listed punctuation or
 * whitespace, no emoji), disables itself, and one second later saves name and gender and routes by
 * the from extra. Skip routes the same way without saving. Confirm and skip both set
 * App.hasAgreed. The gender field is shared: OptionClickListener writes it and the confirm handler
 * reads it.
 */
package com.welrerel.chinese.ui.Setting

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.chinese.App
import com.welrerel.chinese.R
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.prefs.QrCodeUtils
import com.welrerel.chinese.ui.BaseActivity
import com.welrerel.chinese.ui.main.MainActivity
import com.welrerel.chinese.ui.my.ConvertVipActivity
import com.welrerel.chinese.ui.pay.BuyActivity
import java.util.regex.Pattern

class MakeUserInfoActivity: BaseActivity() {
    /**
     * Holds 男 until the girl option is tapped; whichever value is current is what confirm saves.
     */
    var gender = "男"
    /**
     * The route key read from the from extra: "course", "pay" and "vip" are matched, and anything
     * else leads to MainActivity.
     */
    var from = "home"
    /**
     * Set from the phone extra at start; confirm overwrites it with the typed text.
     */
    var nickname = "用户1"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_user_info)
        from = intent?.getStringExtra("from").toString()
        nickname = intent?.getStringExtra("phone").toString()
        //以phone给系统赋默认值
        UserManager.getInstance().updateUserInfo(nickname,"",this,null)
        findViewById<TextView>(R.id.txt_boy).setOnClickListener(MakeUserInfoActivity.OptionClickListener(0,this))
        findViewById<TextView>(R.id.txt_girl).setOnClickListener(MakeUserInfoActivity.OptionClickListener(1,this))

        findViewById<Button>(R.id.ok_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val edtxtFirstName = findViewById<EditText>(R.id.edit_name)
                // The typed nickname replaces the value from the intent.
                nickname = edtxtFirstName.text.toString()

                if (nickname.isNullOrEmpty())
                {
                    Toast.makeText(this@MakeUserInfoActivity,"昵称不可为空",Toast.LENGTH_LONG).show()
                    return
                }
                // Matches ASCII and full-width punctuation, space, underscore, newline, carriage
                // return and tab. find() searches the whole string, so "小明_1" is refused at the
                // underscore.
                val p = Pattern.compile("[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t")
                val m = p.matcher(nickname)
                if (m.find()) {
                    Toast.makeText(this@MakeUserInfoActivity,"名称中不可包含非法字符",Toast.LENGTH_LONG).show()//包含特殊字符
                    return
                }
                // Runs only after the character check passes, so a name with both faults shows
                // only the punctuation message.
                if (QrCodeUtils.containsEmoji(nickname))
                {
                    Toast.makeText(this@MakeUserInfoActivity,"名称中不可包含emoj表情",Toast.LENGTH_LONG).show()
                    return
                }

                // The screen closes after saving, so a second tap is refused from here on.
                findViewById<Button>(R.id.ok_btn).isClickable = false
                // onClick already runs on the UI thread, so this toast is shown at once, before
                // the delayed save.
                runOnUiThread {
                    Toast.makeText(this@MakeUserInfoActivity, getString(R.string.app_name) + " 欢迎您的加入!", Toast.LENGTH_LONG).show()
                }
                // Saving and navigation run 1000 ms after the tap on the main looper.
                Handler().postDelayed({
                    // This save carries the chosen gender; the earlier save in onCreate sent an
                    // empty gender.
                    UserManager.getInstance().updateUserInfo(nickname,gender,this@MakeUserInfoActivity,null)
                    // "course" finishes and returns to the caller. "pay" and "vip" open their
                    // target screen before finishing. Any other value restarts at MainActivity.
                    when(from)
                    {
                        "course" -> {
                            App.hasAgreed = true
                            finish()
                        }
                        "pay"->
                        {
                            val intent = Intent(
                                this@MakeUserInfoActivity,
                                BuyActivity::class.java
                            )
                            startActivity(intent)
                            App.hasAgreed = true
                            finish()
                        }
                        "vip"->
                        {
                            val intent = Intent(
                                this@MakeUserInfoActivity,
                                ConvertVipActivity::class.java
                            )
                            startActivity(intent)
                            App.hasAgreed = true
                            finish()
                        }
                        else->{
                            val intent = Intent(
                                this@MakeUserInfoActivity,
                                MainActivity::class.java
                            )
                            // CLEAR_TASK works together with NEW_TASK: the task is emptied and
                            // MainActivity becomes its root, so back cannot reach the sign-up
                            // screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            App.hasAgreed = true
                            finish()
                        }

                    }
                }, 1000)
            }


        })

        findViewById<ImageView>(R.id.close_btn).setOnClickListener(MakeUserInfoActivity.OptionClickListener(2,this))
        findViewById<TextView>(R.id.skip_txt).setOnClickListener(MakeUserInfoActivity.OptionClickListener(3,this))
        // Posted in onCreate, so the event carries the default gender and the phone-derived
        // nickname, not the values the user picks later.
        val map = HashMap<String, String>()
        map["sex"] = gender
        map["nickname"] = nickname
        UMPostUtils.onEventMap(this,"sign_up_succeed",map)
    }


    /**
     * index 0 selects boy, 1 selects girl, 2 closes and 3 skips.
     */
    class OptionClickListener(private val index: Int,private val activity: MakeUserInfoActivity) : View.OnClickListener{
        override fun onClick(view: View?) {
            when(index)
            {
                0 ->
                {
                    activity.gender = "男"
                    // Each option sets the backgrounds and text colours of both views, so exactly
                    // one option ever looks selected.
                    activity.findViewById<TextView>(R.id.txt_boy).setBackgroundResource(R.drawable.btn_opt_user_gender_selected)
                    activity.findViewById<TextView>(R.id.txt_boy).setTextColor(Color.parseColor("#ffffff"))
                    activity.findViewById<TextView>(R.id.txt_girl).setBackgroundResource(R.drawable.btn_opt_user_gender)
                    activity.findViewById<TextView>(R.id.txt_girl).setTextColor(Color.parseColor("#999999"))
                }
                1 ->
                {
                    activity.gender = "女"
                    activity.findViewById<TextView>(R.id.txt_boy).setBackgroundResource(R.drawable.btn_opt_user_gender)
                    activity.findViewById<TextView>(R.id.txt_boy).setTextColor(Color.parseColor("#999999"))
                    activity.findViewById<TextView>(R.id.txt_girl).setBackgroundResource(R.drawable.btn_opt_user_gender_selected)
                    activity.findViewById<TextView>(R.id.txt_girl).setTextColor(Color.parseColor("#ffffff"))
                }
                2-> {
                    // Close neither saves the typed name or gender nor sets App.hasAgreed; only
                    // the save from onCreate remains.
                    activity.finish()

                }
                3-> {
                    // Skip sets the flag before routing, as confirm does, but stores nothing
                    // beyond the save from onCreate.
                    App.hasAgreed = true

                    when(activity.from)
                    {
                        "pay"->
                        {
                            val intent = Intent(
                                activity,
                                BuyActivity::class.java
                            )
                            activity.startActivity(intent)
                            activity.finish()
                        }
                        "course" -> {
                            // With "course" the screen simply closes, returning to whatever opened
                            // it.
                            activity.finish()
                        }
                        "vip"->{
                            val intent = Intent(
                                activity,
                                ConvertVipActivity::class.java
                            )
                            activity.startActivity(intent)
                            activity.finish()
                        }
                        else->{
                            val intent = Intent(
                                activity,
                                MainActivity::class.java
                            )
                            // Unlike confirm, skip passes the from value on to MainActivity.
                            intent.putExtra("from",activity.from)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            activity.startActivity(intent)
                            activity.finish()
                        }
                    }



                }

                else -> {
                    throw NullPointerException()
                }
            }
        }
    }
}
