/*
 * Shows the about screen: a back icon that finishes the activity, the version name from AppUtils
 * prefixed with "v ", and the app_name string.
 */
package com.welrerel.chinese.ui.my

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.chinese.R
import com.welrerel.chinese.prefs.AppUtils
import com.welrerel.chinese.ui.BaseActivity

class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        findViewById<ImageView>(R.id.back_img).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // For example, a version name of 1.2.0 is shown as "v 1.2.0".
        findViewById<TextView>(R.id.vnTxt).text = "v "+AppUtils.getVersionName(this)
        findViewById<TextView>(R.id.nameTxt).text = getString(R.string.app_name)
    }
}
