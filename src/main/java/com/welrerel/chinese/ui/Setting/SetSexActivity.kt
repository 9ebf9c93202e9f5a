/*
 * Lets the user pick one of two sex values and save it together with their current nickname. The
 * sex field holds the pending choice. onCreate seeds it from App.userInfo and shows the matching
 * check button, and SexSetOnClickListener updates both the field and the buttons when a row is
 * tapped. Pressing OK sends the nickname and sex through UserManager.updateUserInfo and finishes
 * the screen on success.
 */
package com.welrerel.chinese.ui.Setting

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import com.welrerel.chinese.App
import com.welrerel.chinese.R
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.ui.BaseActivity

class SetSexActivity:BaseActivity() {
    /**
     * Holds the selection that OK sends; it starts as 男 and keeps that value unless the stored
     * code maps to the other one.
     */
    var sex:String="男"

    override fun onCreate(savedInstanceState:Bundle?)
    {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_setsex)

        // Stored code 1 maps to 男, and 0 or 2 map to 女, so userSex 2 gives 女; null or any other
        // code leaves the default 男.
        when (App.userInfo.getData()?.userSex) {
            null -> {}
            0 -> sex="女"
            1 -> sex="男"
            2 -> sex="女"
        }
        findViewById<ImageView>(R.id.back_img).setOnClickListener(SexSetOnClickListener(0, this))
        findViewById<Button>(R.id.ok_btn).setOnClickListener(object:View.OnClickListener {

            public override fun onClick(v: View) {
                // Sends whatever sex holds when OK is tapped, so the last row tapped wins; the
                // nickname is read back from App.userInfo unchanged.
                UserManager.getInstance().updateUserInfo(App.userInfo.getData().getUserNickName(), sex, this@SetSexActivity, object: UserManager.ResultCallback {

                    public override fun onSuccess(json: String) {
                        finish()
                    }

                    public override fun onError(msg: String) {
                    }
                })
            }
        })

        // Exactly one of the two buttons stays visible, marking the value that sex holds.
        if(sex=="男") {
            findViewById<Button>(R.id.boy_btn).visibility=View.VISIBLE
            findViewById<Button>(R.id.girl_btn).visibility=View.GONE
        }
        else {
            findViewById<Button>(R.id.girl_btn).visibility=View.VISIBLE
            findViewById<Button>(R.id.boy_btn).visibility=View.GONE
        }

        findViewById<RelativeLayout>(R.id.boy_layout).setOnClickListener(SexSetOnClickListener(1, this))

        findViewById<RelativeLayout>(R.id.girl_layout).setOnClickListener(SexSetOnClickListener(2, this))
    }

    // kind 0 closes the screen, kind 1 selects male, kind 2 selects female
    class SexSetOnClickListener (val kind: Int, val target: SetSexActivity): View.OnClickListener {
        public override fun onClick(v: View) {
            when (kind) {
                0->{ target.finish();return}
                1->{ target.sex="男";
                    target.findViewById<Button>(R.id.boy_btn).visibility=View.VISIBLE;
                    target.findViewById<Button>(R.id.girl_btn).visibility=View.GONE;return}
                2->{ target.sex="女";
                    target.findViewById<Button>(R.id.girl_btn).visibility=View.VISIBLE;
                    target.findViewById<Button>(R.id.boy_btn).visibility=View.GONE;return}
            }
            // Only kinds 0, 1 and 2 return early; any other kind falls through to this throw.
            throw NullPointerException()
        }
    }
}
