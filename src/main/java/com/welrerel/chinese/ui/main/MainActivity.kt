/*
 * Hosts four pages in a ViewPager kept in step with a bottom navigation bar. onCreate builds the
 * fragments, wires the listeners, stores fetched prices in App.priceInfo, loads course history and
 * registers a local broadcast receiver. onResume refreshes the pages and posts the user-state
 * check and the float-box check. The helper classes reach back through the public fragment getters
 * and the companion functions. onDestroy ends the whole process.
 */
package com.welrerel.chinese.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.dotools.umlibrary.UMPostUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.welrerel.chinese.App
import com.welrerel.chinese.R
import com.welrerel.chinese.bean.PriceEntity
import com.welrerel.chinese.CourseData
import com.welrerel.chinese.history.PayApi
import com.welrerel.chinese.history.CourseHistory
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.history.UserManager.MemberStatus
import com.welrerel.chinese.ui.BaseActivity
import com.welrerel.chinese.ui.LoginWXActivity
import com.welrerel.chinese.ui.home.HomeFragment
import com.welrerel.chinese.ui.my.MyFragment
import com.welrerel.chinese.ui.pay.HaveAlbumFragment
import com.welrerel.chinese.ui.study.StudyHistoryFragment
import com.tools.permissions.library.DOPermissions
import android.view.View
import kotlin.system.exitProcess
import lib.logging.core.AppLog

class MainActivity : BaseActivity() ,DOPermissions.DOPermissionsCallbacks{

    /**
     * These are null until onCreate creates them. Their getters are public so the helper classes
     * in this package can refresh them.
     */
    var homeFragment: HomeFragment? =null
        private set
    var myFragment: MyFragment? = null
        private set
    private var studyHistoryFragment: StudyHistoryFragment? = null
    var haveAlbumFragment: HaveAlbumFragment? = null
        private set

    private var pagerAdapter: MainPagerAdapter? = null
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var jumpReceiver: BroadcastReceiver? = null

    val gson = Gson()

    /**
     * Created on the thread that builds the activity, so the delayed runnables posted here run on
     * the main thread.
     */
    private val handler = Handler()
    /**
     * The lookups resolve on first use, so they must not be touched before setContentView.
     */
    private val img_getvip by lazy { findViewById<View>(R.id.img_getvip) }
    private val home_vp by lazy { findViewById<ViewPager>(R.id.home_vp) }
    private val bottomView by lazy { findViewById<BottomNavigationView>(R.id.bottomView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        homeFragment = HomeFragment()
        myFragment = MyFragment()
        studyHistoryFragment = StudyHistoryFragment()
        haveAlbumFragment= HaveAlbumFragment()
        img_getvip!!.setOnClickListener(VipHelpClickListener(this))
        // The list order fixes the page indices 0 to 3 used by onPageSelected. It also makes menu
        // item 1 the purchased-albums tab hidden by updateBottomTabVisibility.
        val fragments = listOf(homeFragment,haveAlbumFragment,studyHistoryFragment, myFragment) as List<Fragment>
        pagerAdapter = MainPagerAdapter(fragments, supportFragmentManager)
        // With four pages, a limit of 3 keeps every fragment attached, so later refresh calls
        // reach live views.
        home_vp!!.offscreenPageLimit = 3
        home_vp!!.adapter = pagerAdapter

        updateBottomTabVisibility()

        val bottomView = findViewById<BottomNavigationView>(R.id.bottomView)
        // A null tint list lets the menu icons keep their own colours instead of a single tint.
        bottomView.itemIconTintList = null
        bottomView.setOnNavigationItemSelectedListener(MainNavigationListener(this))
        home_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // This maps a swiped page back to its menu item so the bar follows the pager.
            // MainNavigationListener handles the other direction.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> bottomView.selectedItemId = R.id.navigation_home
                    1 -> {bottomView.selectedItemId = R.id.navigation_not
                    UMPostUtils.onEvent(this@MainActivity, "bought_bottom_page_show")

                    }
                    2 -> {
                        UMPostUtils.onEvent(this@MainActivity, "bottom_record_click")
                        bottomView.selectedItemId = R.id.navigation_ranking
                    }
                    3 -> {
                        bottomView.selectedItemId = R.id.navigation_my
                    }

                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        PayApi.getInstance().queryPrices(this, object : PayApi.Callback {
            override fun onSuccess(json: String) {
                val entity = gson.fromJson(json, PriceEntity::class.java)
                // App.priceInfo is replaced only when the parsed body carries data. A failed
                // request or an empty payload leaves the earlier value in place.
                if (entity != null && entity.data != null) {
                    App.priceInfo = entity
                }
            }

            override fun onError(errMsg: String) {}
        })
        CourseHistory.getInstance().loadHistory()
        registerJumpReceiver()
        UMPostUtils.onEvent(this,"fp_show")
    }




    override fun onDestroy() {
        super.onDestroy()
        if (localBroadcastManager != null) {
            localBroadcastManager!!.unregisterReceiver(jumpReceiver!!)
        }
        // The whole process ends together with the main screen
        exitProcess(0)
    }

    /**
     * The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside this
     * app reach it. ACTION_JUMP_HOME selects page 2, the study history page, not page 0.
     */
    fun registerJumpReceiver() {
        localBroadcastManager = (LocalBroadcastManager.getInstance(this))
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_JUMP_HOME")
        intentFilter.addAction("ACTION_UPDATE_USER")
        intentFilter.addAction("ACTION_UPDATE_HAVEALBUM")
        jumpReceiver =object :BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                AppLog.log("" +intent?.action)
                when(intent?.action){
                    "ACTION_JUMP_HOME" -> {
                        home_vp.currentItem=2
                    }
                    "ACTION_UPDATE_USER" -> {
                        myFragment?.updateUserInfoView()
                    }
                    "ACTION_UPDATE_HAVEALBUM" ->{ refreshBottomTab(this@MainActivity) }
                }

            }
        }
        localBroadcastManager?.registerReceiver(jumpReceiver!!, intentFilter)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent counts as false, so nothing is refreshed.
        val isBuyOk = intent?.getBooleanExtra("isBuyOk",false) ?: false
        if (isBuyOk) {
            // Returning after a purchase: reload the user info and refresh the pages
            try {
                AppLog.log("")
                // The single-purchase event is logged only when App.vipTabTag equals "album". The
                // user info reload below happens for any purchase.
                if(App.vipTabTag=="album"){
                    AppLog.log("\u8d2d\u4e70\u4e13\u8f91\u6210\u529f")
                    UMPostUtils.onEvent(this, "purchase_single_purchase_succeed")
                }
                myFragment?.requestLoginInfo(object : CourseHistory.Listener{
                    override fun onLogin(json: String) {
                        AppLog.log("isBuyOk:queryUserInfo querySuccess")

                        // runOnUiThread makes the view refreshes run on the main thread, whichever
                        // thread delivers onLogin.
                        runOnUiThread(object :Runnable{
                            override fun run() {
                                homeFragment?.loadBanners()
                                homeFragment?.loadAlbums()
                                myFragment?.updateUserInfoView()
                                haveAlbumFragment?.refreshData()

                            }
                        })

                    }
                })

            } catch (e: Exception) {

            }
        }

    }

    override fun onResume() {
        super.onResume()
        // This intent is the one that started the activity, because onNewIntent does not replace
        // it. A launch flagged isBuyOk therefore skips this refresh on every resume and relies on
        // the refresh done after purchase.
        if (intent != null && !intent.getBooleanExtra("isBuyOk",false)) {
            homeFragment?.loadAlbums()
            myFragment?.updateUserInfoView()
            studyHistoryFragment?.refreshData()
            haveAlbumFragment?.refreshData()
        }
        // The user-state check fires at 500 ms and the float-box check at 1000 ms. A completed
        // login check schedules a further float-box check.
        handler.postDelayed(FloatBoxUpdater(this), 1000)
        updateBottomTabVisibility()
        handler.postDelayed(UserStateRefresher(this), 500)
    }

    /**
     * Returns true when a user is logged in. Otherwise it opens the WeChat login screen and
     * returns false, so callers should stop their action.
     */
    fun requireLogin(cxt: Context): Boolean {
        if (UserManager.getInstance().memberStatus == MemberStatus.NOLOGIN) {
            val intent = Intent(cxt, LoginWXActivity::class.java)
            startActivity(intent)
            return false
        }
        return true
    }


    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    // The purchased tab is shown only to logged-in non-VIP users who own albums
    private fun updateBottomTabVisibility() { try {
        // For example, a logged-in non-VIP user with one purchased album sees the tab. The same
        // user with a null or empty purchased list does not. Any exception leaves the tab as it
        // was.
        bottomView.menu.getItem(1).isVisible =(UserManager.getInstance().memberStatus != MemberStatus.VIP
                && UserManager.getInstance().memberStatus != MemberStatus.NOLOGIN&&(CourseData.getPurchasedAlbumList()?: listOf()).isNotEmpty())

        if(bottomView.menu.getItem(1).isVisible){
            UMPostUtils.onEvent(this, "bought_bottom_show")
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } }

    companion object {
        /**
         * This exposes the private updateBottomTabVisibility, for example to the
         * ACTION_UPDATE_HAVEALBUM broadcast.
         */
        fun refreshBottomTab(activity: MainActivity) {
            activity.updateBottomTabVisibility()
        }

        fun scheduleFloatBoxCheck(activity: MainActivity) {
            // Uses the same 1000 ms delay as onResume, through the activity's main-thread handler.
            activity.handler.postDelayed(FloatBoxUpdater(activity), 1000)
        }
    }
}
