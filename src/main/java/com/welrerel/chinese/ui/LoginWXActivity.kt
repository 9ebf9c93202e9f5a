/*
 * Runs the WeChat login screen. onCreate builds a LoginPresenter with this activity as both
 * context and view, initialises the WeChat API, and stores itself in the companion so other code
 * can reach the live screen through getInstance. Three views share ClickListener, told apart by
 * index: WeChat login, skip and phone login. Back press and skip both open MainActivity and finish
 * this screen. The AlbumView callbacks do nothing here.
 */
package com.welrerel.chinese.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.welrerel.chinese.R
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import com.welrerel.chinese.album.view.AlbumView
import com.welrerel.chinese.album.presenter.LoginPresenter
import com.welrerel.chinese.ui.main.MainActivity

class LoginWXActivity : BaseActivity(), AlbumView {
    private var presenter: LoginPresenter? = null
    private val gson: Gson = Gson()
    /**
     * Finishing after starting MainActivity keeps this screen out of the back stack, so back from
     * main does not return here.
     */
    fun goToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }


    companion object {
        /**
         * Holds the most recently created instance; set in onCreate and cleared in onDestroy.
         */
        private var instance: LoginWXActivity? = null

        /**
         * Returns null before any onCreate has run, and after the stored instance is destroyed.
         */
        fun getInstance(): LoginWXActivity? {
            return instance
        }
    }


    override fun navigate(tab:String,from: String) {
    }

    /**
     * Back never just pops this screen; it always goes on to the main screen.
     */
    override fun onBackPressed() {
        goToMain()
    }

    override fun showAlbums(list: List<CourseAlbumDbEntity>) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a newer instance that has already replaced the field from being
        // cleared when an older one is destroyed.
        if (instance === this) instance = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val from = intent?.getStringExtra("from").toString()
        setContentView(R.layout.activity_login_wx)
        presenter = LoginPresenter(
            this,
            this
        )
        // The presenter is created here, before the listeners are attached, so a tap on the WeChat
        // row finds a non-null presenter.
        presenter?.initWxApi()
        instance = this

        findViewById<LinearLayout>(R.id.login_wx_layout).setOnClickListener(ClickListener(0, this))
        findViewById<TextView>(R.id.skip_txt).setOnClickListener(ClickListener(1, this))
        findViewById<TextView>(R.id.phone_txt).setOnClickListener(ClickListener(2, this))
    }



    /**
     * index selects the action: 0 WeChat (startWxLogin), 1 skip to main, 2 phone login; any other
     * value throws.
     */
    class ClickListener(private val index: Int, private val activity : LoginWXActivity) : View.OnClickListener{
        override fun onClick(view: View?) {
            when(index)
            {
                0 ->
                {
                    activity.let {
                        // If the presenter is null, the tap only posts the analytics event and no
                        // login starts.
                        val presenter = activity.presenter
                        if (presenter != null) {
                            presenter.startWxLogin()
                        }
                    }
                    // The event is posted after startWxLogin returns, whether or not a login
                    // actually began.
                    UMPostUtils.onEvent(activity,"sign_up_wechat_click")
                }
                1-> {
                    activity.goToMain()
                    UMPostUtils.onEvent(activity,"sign_up_skip_click")
                }
                2-> {
                    UMPostUtils.onEvent(activity,"sign_up_phone_click")
                    // Phone login replaces this screen rather than stacking on top of it.
                    activity.startActivity(Intent(activity, LoginPhoneActivity::class.java))
                    activity.finish()
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }


    override fun showToast(msg: String) {
    }
}
