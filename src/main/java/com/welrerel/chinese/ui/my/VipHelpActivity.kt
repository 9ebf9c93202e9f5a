/*
 * Shows a WeChat QR code fetched from the server and lets the user save it and jump to WeChat.
 * fetchQrCode asks UserManager for JSON and parses it with Gson. It shows the remote image at
 * once, then downloadQrCode keeps a local copy under DownloadManager's path, recorded in
 * App.sWxQrcodeImgPath. The save button needs storage permission, and a grant creates the download
 * folder and fetches again. A fetch or download failure reveals the retry layout, which restarts
 * the fetch, and each resume queues a VIP sync.
 */
package com.welrerel.chinese.ui.my

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.welrerel.chinese.App
import com.welrerel.chinese.R
import com.welrerel.chinese.bean.ApplicationQRcodeEntity
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.prefs.DownloadManager
import com.welrerel.chinese.prefs.QrCodeUtils
import com.welrerel.chinese.ui.BaseActivity
import com.tools.permissions.library.DOPermissions
import lib.logging.core.AppLog
import java.io.File

class VipHelpActivity : BaseActivity(), DOPermissions.DOPermissionsCallbacks {

    /**
     * Created with the activity, so it posts to the thread that built it; onPause clears all of
     * its pending posts.
     */
    private val handler = Handler()
    val gson = Gson()
    // 权限列表
    private val storagePermissions = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_help)
        findViewById<ImageView>(R.id.back_img).setOnClickListener(VipHelpClickListener(0, this))
        findViewById<Button>(R.id.save_and_openwx).setOnClickListener(VipHelpClickListener(1, this))
        UMPostUtils.onEvent(this, "how_get_vip_page_show")
        fetchQrCode(false)
        findViewById<LinearLayout>(R.id.retry_layout).setOnClickListener(VipHelpClickListener(2,this))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to DOPermissions so it can dispatch to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        DOPermissions.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Every resume queues another VIP sync 500 ms later; a pause drops one not yet run.
        handler.postDelayed(VipHelpResumeRunnable(this), 500L)
    }

    override fun onPause() {
        super.onPause()
        // A null token removes every pending callback and message on this handler, including a
        // queued VipHelpResumeRunnable.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        AppLog.log("onPermissionsGranted")
        // After a grant the download folder is made and the code fetched again with openWeChat
        // false; the save step itself is not rerun, so the user must press save again.
        DownloadManager.createDownloadDir()
        fetchQrCode(false)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Denial only logs, and later save clicks keep asking for permission and saving nothing.
        AppLog.log("onPermissionsDenied")
    }

    /**
     * Action 0 goes back, 1 saves the code and opens WeChat, and 2 retries the fetch.
     */
    private class VipHelpClickListener(private val action: Int, private val target: VipHelpActivity) :
            View.OnClickListener {
        override fun onClick(v: View) {
            when (action) {
                0 -> {
                    target.finish()
                }
                1 -> {
                    UMPostUtils.onEvent(target, "112version_jumpto_wechat_click")
                    // With permission missing this requests it with code 11 and returns false, so
                    // this click saves nothing.
                    if (target.checkStoragePermissions()) {
                        val ret = QrCodeUtils.saveQrCode(target, App.sWxQrcodeImgPath)
                        if (!ret) {
                            // A failed save fetches again with openWeChat true, but WeChat opens
                            // only if the local file is absent and a new download succeeds; an
                            // existing file is just reloaded.
                            target.fetchQrCode(true)
                        }
                        // The media store update runs whether or not the save succeeded, as long
                        // as App.defaultUri is set.
                        if (App.defaultUri != null) {
                            QrCodeUtils.updateMediaStore(target, App.sWxQrcodeImgPath,
                                    target.getString(R.string.app_name), App.defaultUri)
                        }
                    }
                }
                2->{
                    target.fetchQrCode(false)
                }
            }
        }
    }

    /**
     * isOpenWechat goes straight to downloadQrCode; only the retry after a failed save passes
     * true.
     */
    private fun fetchQrCode(isOpenWechat:Boolean) {
        UserManager.getInstance().queryWxQrCode(object : UserManager.ResultCallback {
            override fun onSuccess(json: String) {
                // showQrCode and setRetryLayoutVisible post to the UI thread themselves, so this
                // callback may arrive on any thread.
                val entity = gson.fromJson(json, ApplicationQRcodeEntity::class.java)
                showQrCode(entity)
                downloadQrCode(entity,isOpenWechat)
            }

            override fun onError(msg: String) {
                setRetryLayoutVisible(true)
            }
        })
    }

    fun loadQrCodeImage() {
        // Without a stored path there is nothing to load, and the retry layout is left as it is.
        if (TextUtils.isEmpty(App.sWxQrcodeImgPath)) return
        setRetryLayoutVisible(false)
        // Called from download callbacks too; Glide starts loads only on the UI thread.
        runOnUiThread { Glide.with(this)
                .load(App.sWxQrcodeImgPath)
                .into(findViewById<ImageView>(R.id.qcode)) }
    }
    private fun checkStoragePermissions(): Boolean {
        // Below API 23 storage permissions are granted at install time, so the check passes
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!DOPermissions.getInstance().hasPermissions(this, *storagePermissions)) {
                DOPermissions.getInstance().requestPermissions(this, "二维码需要存储权限", 11, *storagePermissions)
                return false
            }
        }
        return true
    }

    fun setRetryLayoutVisible(isVisible:Boolean) {
        runOnUiThread {
            if (isVisible) {
                val retryLayout  = findViewById<LinearLayout>(R.id.retry_layout)
                if (retryLayout != null) {
                    retryLayout.visibility = View.VISIBLE}
            } else {
                val retryLayout  = findViewById<LinearLayout>(R.id.retry_layout)
                if (retryLayout != null) {
                    retryLayout.visibility = View.GONE
                }
            }
        }
    }

    fun showQrCode(entity: ApplicationQRcodeEntity) {
        runOnUiThread {
            setRetryLayoutVisible(false)
            // Glide.with rejects a destroyed activity, and a late network callback can land after
            // the screen has closed.
            if (!isDestroyed) {
                Glide.with(this).load(entity.data.wxQrcodeUrl).into(findViewById<ImageView>(R.id.qcode))
            }
        }
    }

    fun downloadQrCode(qRcodeEntity: ApplicationQRcodeEntity, openWeChat: Boolean) {
        // The local path is the download folder plus the URL's last segment, e.g. ".../q/abc.png"
        // gives getDownloadPath() + "abc.png"; a URL without '/' gives lastIndexOf -1 + 1 = 0, so
        // the whole URL is used.
        App.sWxQrcodeImgPath = (DownloadManager.getDownloadPath()
                + qRcodeEntity.data.wxQrcodeUrl
                .substring(qRcodeEntity.data.wxQrcodeUrl.lastIndexOf("/") + 1))
        val file = File(App.sWxQrcodeImgPath)
        // An existing file with the same name is reused without downloading, so a changed image
        // under an unchanged name is not fetched again.
        if (!file.exists()) {
            AppLog.log("二维码不存在 开始下载")
            DownloadManager.download(qRcodeEntity.data.wxQrcodeUrl
                    , App.sWxQrcodeImgPath,
                    object : DownloadManager.DownloadListener {
                        override fun success() {
                            setRetryLayoutVisible(false)
                            // The local copy replaces the remote image, and only when openWeChat
                            // is true does the scanner open.
                            loadQrCodeImage()
                            if (openWeChat) {
                                QrCodeUtils.openWeChatScan(this@VipHelpActivity)
                            }
                        }

                        override fun onFailure() {
                            // On download failure the retry layout shows even though showQrCode
                            // may already have displayed the remote image.
                            setRetryLayoutVisible(true)
                        }
                    })
        } else {
            AppLog.log("二维码已存在")
            loadQrCodeImage()
            setRetryLayoutVisible(false)
        }
    }

}
