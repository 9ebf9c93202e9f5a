/*
 * Lets the user edit their nickname. onCreate fills the input with the current nickname from
 * App.userInfo and wires the close and clear controls to NickNameSetOnClickListener. The OK button
 * checks the text against a punctuation pattern and an emoji test, and shows a long toast on the
 * first failure. Only text that passes both checks goes to UserManager.updateUserInfo, and the
 * screen finishes on success.
 */
package com.welrerel.chinese.ui.Setting

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.welrerel.chinese.App
import com.welrerel.chinese.R
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.prefs.QrCodeUtils
import com.welrerel.chinese.ui.BaseActivity
import java.util.regex.Pattern

class SetNickNameActivity:BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_setnickname)

        findViewById<EditText>(R.id.nickname_txt).setText(App.userInfo?.getData()?.getUserNickName())
        // Puts the cursor after the prefilled text; because of !!, onCreate needs user info, its
        // data and a nickname to be present, or this line throws.
        findViewById<EditText>(R.id.nickname_txt).setSelection(App.userInfo?.getData()?.getUserNickName()!!.length)
        findViewById<TextView>(R.id.close_txt).setOnClickListener(NickNameSetOnClickListener(0, this))
        findViewById<Button>(R.id.ok_btn).setOnClickListener(object:View.OnClickListener {
            public override fun onClick(v: View) {
                val nickname = findViewById<EditText>(R.id.nickname_txt).getText().toString()
                // Matches any one listed ASCII or full-width punctuation mark, including space and
                // underscore, or a newline, carriage return or tab; find() flags the name if one
                // occurs anywhere, so "a b" fails on its space.
                val p :Pattern=Pattern.compile("[ _`~!@#\$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t")
                if(p.matcher(nickname).find()){
                    Toast.makeText(this@SetNickNameActivity, "名称中不可包含非法字符", Toast.LENGTH_LONG).show()
                    return
                }
                else if(QrCodeUtils.containsEmoji(nickname)){
                    Toast.makeText(this@SetNickNameActivity, "名称中不可包含emoj表情", Toast.LENGTH_LONG).show()
                    return
                }

                UserManager.getInstance().updateUserInfo(nickname, "", this@SetNickNameActivity, object:UserManager.ResultCallback {

                    public override fun onSuccess(json: String) {
                        finish()
                    }

                    public override fun onError(msg: String) {
                        // The error toast is posted through runOnUiThread so it runs on the UI
                        // thread.
                        runOnUiThread {
                            Toast.makeText(this@SetNickNameActivity, "更新失败,请确定输入内容有效,不支持表情等非法字符", Toast.LENGTH_LONG).show()
                        }
                    }
                })
            }
        })
        findViewById<Button>(R.id.clear_btn).setOnClickListener(NickNameSetOnClickListener(1, this))
    }

    // kind 0 closes the screen, kind 1 clears the nickname input
    class NickNameSetOnClickListener(val kind: Int, val target: SetNickNameActivity) : View.OnClickListener {
        override public fun onClick(v: View) {
            when (kind) {
                // The target must be a SetNickNameActivity.
                0->{ target.finish() ;return}
                1->{ target.findViewById<EditText>(R.id.nickname_txt).setText("");return}
            }
            // Only kinds 0 and 1 return early; any other kind falls through to this throw.
            throw NullPointerException()
        }
    }
}
