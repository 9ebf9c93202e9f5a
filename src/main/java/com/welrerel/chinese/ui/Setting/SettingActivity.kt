/*
 * The settings screen copies the nickname and sex from App.userInfo into two fields, shows them,
 * and sends taps to the nickname and sex screens, to logout, or to account deletion. One nested
 * listener class handles every tap and picks the action by an index number. loadUserInfo must run
 * before updateViews, in both onCreate and onResume, so the views show fresh values. During
 * deletion the delete button is made unclickable, and it is made clickable again on cancel, on
 * close, on error or on success.
 */
package com.welrerel.chinese.ui.Setting

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.chinese.App
import com.welrerel.chinese.R
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.ui.BaseActivity
import com.welrerel.chinese.ui.main.MainActivity

class SettingActivity : BaseActivity() {
    private var handler: Handler? = null
    /**
     * Holds the last nickname read from App.userInfo and is kept when no user data is present.
     */
    private var nickname: String = ""
    /**
     * Holds the last sex value read, where 1 and -1 have special display rules in updateViews and
     * it starts at 0.
     */
    private var sex: Int = 0


    /**
     * Shared tap handler that picks its action from index: 0 back, 1 nickname, 2 sex, 3 logout, 4
     * delete account.
     */
    class SettingClickListener(private val index: Int, private val target: SettingActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                //退出页面
                0 -> target.finish()
                1 -> target.startActivity(Intent(target, SetNickNameActivity::class.java))
                2 -> target.startActivity(Intent(target, SetSexActivity::class.java))
                3 ->{
                    UserManager.getInstance().logout()
                    val intent = Intent(target,MainActivity::class.java)
                    // CLEAR_TASK with NEW_TASK clears the back stack, so MainActivity becomes the
                    // only screen after logout.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    target.startActivity(intent)
                    target.finish()

                }
                4 -> {
                    UMPostUtils.onEvent(target,"delete_account_click")
                    if (App.userInfo != null && App.userInfo!!.data != null) {
                        // Makes the button unclickable so a second tap cannot open a second
                        // dialog, and the dialog's listeners make it clickable again.
                        target.findViewById<Button>(R.id.deluser_btn).isClickable = false
                        target.openDeleteDialog(App.userInfo!!.data!!.userId)
                    }

                }
                else -> throw NullPointerException()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setiing)
        handler = Handler()
        loadUserInfo()
        updateViews()

    }

    /**
     * Re-reads App.userInfo so the shown values follow it after returning from the nickname
     * or sex screens.
     */
    override fun onResume() {
        super.onResume()
        loadUserInfo()
        updateViews()
    }
    /**
     * Only writes the fields when App.hasAgreed is true and both userInfo and its data are
     * non-null. Otherwise the fields keep their old values, so on first launch with no data they
     * stay "" and 0.
     */
    private fun loadUserInfo() {
        if (App.hasAgreed) {
            if (App.userInfo == null) {

            } else {
                if (App.userInfo!!.data == null) {

                } else {
                    //填充用户信息
                    nickname = App.userInfo!!.data!!.userNickName
                    sex = App.userInfo!!.data!!.userSex

                }
            }
        }
    }
    private fun updateViews() {
        //昵称
        findViewById<TextView>(R.id.nickname_txt).text = nickname
        // 1 shows "男", -1 shows an empty string, and any other value shows "女", so the default 0
        // shows "女".
        findViewById<TextView>(R.id.sex_txt).text = if (sex == -1) "" else if (sex == 1) "男" else "女"
        // Listeners are set again on each onResume, and each new one replaces the old one.
        findViewById<ImageView>(R.id.back_img).setOnClickListener(SettingClickListener(0, this))
        findViewById<RelativeLayout>(R.id.nickname_layout).setOnClickListener(SettingClickListener(1, this))
        findViewById<RelativeLayout>(R.id.sex_layout).setOnClickListener(SettingClickListener(2, this))
        findViewById<Button>(R.id.quit_btn).setOnClickListener(SettingClickListener(3, this))
        findViewById<Button>(R.id.deluser_btn).setOnClickListener(SettingClickListener(4, this))

    }
    private fun openDeleteDialog(userId: String) {
            //自定义dialog
        val view = View.inflate(this, R.layout.dialog_common_lay, null)
        val closeImg = view.findViewById<ImageView>(R.id.close_img)
        val deleteBtn = view.findViewById<Button>(R.id.delete_btn)
        val dialog = AlertDialog.Builder(this,R.style.DialogTheme).setView(view!!).create()
        dialog.setCanceledOnTouchOutside(false)
        // Cancelling, for example with the back key, makes the button clickable again right away,
        // because touches outside the dialog are ignored.
        dialog.setOnCancelListener { findViewById<Button>(R.id.deluser_btn).isClickable = true }
        closeImg.setOnClickListener({
            dialog.dismiss()
            // After close, the button becomes clickable again only after a one-second delay.
            Handler().postDelayed(Runnable {
                findViewById<Button>(R.id.deluser_btn).isClickable = true
            }, 1000)

        })
        deleteBtn.setOnClickListener({
            dialog.dismiss()
            UMPostUtils.onEvent(this,"sure_delete")
            UserManager.getInstance().deleteUser(userId,object :UserManager.DeleteCallback{
                override fun onSuccess(json: String) {
                   // On success, after a one-second delay on the activity's handler, the code
                   // shows a toast, clears the task to MainActivity and finishes.
                   handler?.postDelayed(Runnable {
                       findViewById<Button>(R.id.deluser_btn).isClickable = true
                       Toast.makeText(this@SettingActivity,"用户已注销",Toast.LENGTH_LONG).show()
                       val intent = Intent(this@SettingActivity,MainActivity::class.java)
                       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                       startActivity(intent)
                       this@SettingActivity.finish()
                   },1000)

                }
                override fun onError(msg: String) {
                    // The toast and view work run through runOnUiThread so they happen on the main
                    // thread, whatever thread delivers the callback.
                    runOnUiThread({
                        // A message of exactly "502" shows the request_code string resource, and
                        // any other message is shown as it is.
                        if(msg == "502" ){
                            Toast.makeText(this@SettingActivity,R.string.request_code,Toast.LENGTH_LONG).show()
                        }else{
                            Toast.makeText(this@SettingActivity,msg,Toast.LENGTH_LONG).show()
                        }
                        Handler().postDelayed(Runnable {
                            findViewById<Button>(R.id.deluser_btn).isClickable = true
                        }, 1000)
                    })

                }

            })
        })
        // Sets the dialog window to wrap its content and stay centred, and this is done before
        // show.
        val params = dialog.window.attributes
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        dialog.window.attributes = params
        if (!dialog.isShowing) {
            dialog.show()
        }

    }

}
