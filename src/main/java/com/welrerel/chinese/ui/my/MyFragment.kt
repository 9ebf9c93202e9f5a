/*
 * Builds the account screen: it binds click handlers that open other activities or record
 * analytics events, and fills in nickname, avatar, VIP expiry and a hint from the shared
 * App.userInfo and UserManager state. A QR code is requested from UserManager when the view is
 * created, when the login strip is tapped and after storage permission is granted. On success the
 * image URL is loaded into the view and its last path segment becomes App.sWxQrcodeImgPath under
 * the download directory, where the file is shown from disk or downloaded first. Callbacks are
 * treated as possibly off the main thread, so view updates go through activity?.runOnUiThread.
 */
package com.welrerel.chinese.ui.my

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.dotools.privacy.AgreementActivity
import com.dotools.privacy.PrivacyPolicyActivity
import com.welrerel.chinese.ui.my.FeedbackActivity
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.welrerel.chinese.App
import com.welrerel.chinese.R
import com.welrerel.chinese.bean.ApplicationQRcodeEntity
import com.welrerel.chinese.history.CourseHistory
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.prefs.DownloadManager
import com.welrerel.chinese.prefs.QrCodeUtils
import com.welrerel.chinese.ui.LoginWXActivity
import com.welrerel.chinese.ui.Setting.SettingActivity
import com.welrerel.chinese.ui.pay.BuyActivity
import com.tools.permissions.library.DOPermissions
import lib.logging.core.AppLog
import common.util.date.format.DateFormatUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap

/**
 * Implements the DOPermissions callbacks so that the storage request made in
 * checkStoragePermission with request code 11 reports back here; this only works because
 * onRequestPermissionsResult forwards results to DOPermissions.
 */
class MyFragment : Fragment(), DOPermissions.DOPermissionsCallbacks {
    /**
     * 头像
     */
    var userAvatar: ImageView? = null
    /**
     * Also acts as the entry to settings or login, depending on App.hasAgreed.
     */
    var userNickname: TextView? = null
    /**
     * Receives both the Glide load from the URL and the bitmap decoded from the saved file, so
     * whichever finishes last is what stays shown.
     */
    var applicationQRImg: ImageView? = null
    /**
     * VIP图标
     */
    var userVipIcon: ImageView? = null
    /**
     * VIP过期时间
     */
    var userVipTime: TextView? = null
    /**
     * Text is chosen in updatePrivilegeHint only from login status.
     */
    private var tvVipDesc: TextView? = null
    /**
     * Shown when fetching or downloading the QR code fails and hidden on success; tapping it
     * retries the fetch.
     */
    var svLogin: LinearLayout? = null
    /**
     * One shared parser for every QR code response.
     */
    var gson = Gson()


    /**
     * Checked and requested only on API 23 and above; see checkStoragePermission.
     */
    private val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_fragment_my, container, false)
        val rlFeedback = view.findViewById<RelativeLayout>(R.id.rl_feedback)
        val rlPrivateDeal = view.findViewById<RelativeLayout>(R.id.rl_private_deal)
        val rlAgreement = view.findViewById<RelativeLayout>(R.id.rl_agreement)
        val rlStudyRecord = view.findViewById<RelativeLayout>(R.id.rl_study_record)
        val rlPurchase = view.findViewById<RelativeLayout>(R.id.rl_purchase)
        val rlAbout = view.findViewById<RelativeLayout>(R.id.rl_about)
        val rlExchange = view.findViewById<RelativeLayout>(R.id.rl_exchange)
        val btnDownload = view.findViewById<Button>(R.id.btn_download)

        val rlHelp = view.findViewById<RelativeLayout>(R.id.rl_acquire_vip)
        userVipTime = view.findViewById(R.id.tv_vip_time)
        userAvatar = view.findViewById(R.id.iv_avatar)
        userNickname = view.findViewById(R.id.tv_nick_name)
        userVipIcon = view.findViewById(R.id.iv_vip)
        applicationQRImg = view.findViewById(R.id.iv_pic)
        svLogin = view.findViewById(R.id.sv_login)
        tvVipDesc = view.findViewById(R.id.tv_vip_desc)

        // userSex 0 or 2 picks the girl avatar; any other value, including a null userInfo (null
        // == 0 is false), picks mine_avatar_man2. updateUserInfoView repeats this choice once user
        // info arrives.
        if (App.userInfo?.data?.userSex == 0 || App.userInfo?.data?.userSex == 2) {
            userAvatar?.setImageResource(R.drawable.mine_avatar_girl)
        } else {
            userAvatar?.setImageResource(R.drawable.mine_avatar_man2)
        }

        //购买
        rlPurchase.setOnClickListener {
            // Each launcher disables its row and re-enables it 1000 ms later so a quick double tap
            // cannot start two activities; the Handler is created on the main thread, so the
            // re-enable runs there.
            rlPurchase.isClickable = false
            startActivity(Intent(activity, BuyActivity::class.java))
            UMPostUtils.onEvent(requireActivity(), "mine_perchase_click")
            Handler().postDelayed({ rlPurchase.isClickable = true }, 1000L)
        }

        //关于
        rlAbout.setOnClickListener {
            rlAbout.isClickable = false
            startActivity(Intent(activity, AboutActivity::class.java))
            Handler().postDelayed({ rlAbout.isClickable = true }, 1000L)
        }

        svLogin?.setOnClickListener {
            // A retry that never opens the scan screen, even after a fresh download.
            fetchQrCode(false)
        }

        userNickname?.setOnClickListener {
            // With agreement the nickname opens settings; otherwise it records the sign-up events,
            // which include one more event than the avatar handler sends, and opens login.
            if (App.hasAgreed) {
                startActivity(Intent(activity, SettingActivity::class.java))
            } else {
                val map = HashMap<String, String>()
                map["from"] = ""
                UMPostUtils.onEventMap(requireActivity(), "sign_up_page_show", map)
                UMPostUtils.onEvent(requireActivity(), "mine_sign_click")
                UMPostUtils.onEvent(requireActivity(), "mine_detail_click")
                startActivity(Intent(activity, LoginWXActivity::class.java))
            }
        }

        // Sets the hint before any user info request returns; onResume and updateUserInfoView set
        // it again later.
        this.updatePrivilegeHint()

        userAvatar?.setOnClickListener {
            if (App.hasAgreed) {
                startActivity(Intent(activity, SettingActivity::class.java))
            } else {
                val map = HashMap<String, String>()
                map["from"] = ""
                UMPostUtils.onEventMap(requireActivity(), "sign_up_page_show", map)
                UMPostUtils.onEvent(requireActivity(), "mine_sign_click")
                startActivity(Intent(activity, LoginWXActivity::class.java))
            }
        }

        //学习记录
        rlStudyRecord.setOnClickListener {
            UMPostUtils.onEvent(requireActivity(), "mine_study_recored_click")
            // === compares the enum constant itself; users who are not logged in go to login, and
            // everyone else triggers an ACTION_JUMP_HOME broadcast that only in-process
            // LocalBroadcastManager receivers can see.
            if (UserManager.getInstance().memberStatus === UserManager.MemberStatus.NOLOGIN) {
                startActivity(Intent(requireContext(), LoginWXActivity::class.java))
            } else {
                val intent = Intent("ACTION_JUMP_HOME")
                LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent)
            }
        }

        //隐私政策
        rlPrivateDeal.setOnClickListener {
            rlPrivateDeal.isClickable = false
            startActivity(Intent(activity, PrivacyPolicyActivity::class.java))
            Handler().postDelayed({ rlPrivateDeal.isClickable = true }, 1000L)
        }

        //问题反馈
        rlFeedback.setOnClickListener {
            rlFeedback.isClickable = false
            val intent = Intent(activity, FeedbackActivity::class.java)
            // The feedback screen is asked to hide its title.
            intent.putExtra("isShowTitle", false)
            startActivity(intent)

            Handler().postDelayed({ rlFeedback.isClickable = true }, 1000L)
        }

        //用户协议
        rlAgreement.setOnClickListener {
            rlAgreement.isClickable = false
            startActivity(Intent(activity, AgreementActivity::class.java))
            Handler().postDelayed({ rlAgreement.isClickable = true }, 1000L)
        }

        rlExchange.setOnClickListener {
            rlExchange.isClickable = false
            UMPostUtils.onEvent(requireContext(), "mine_vip_exchange_click")
            // Both branches re-enable the row after 1000 ms; the login branch also sets
            // App.defaultTab inside apply, so it is already set when startActivity runs.
            if (App.hasAgreed) {
                startActivity(Intent(activity, ConvertVipActivity::class.java))
                Handler().postDelayed({ rlExchange.isClickable = true }, 1000L)
            } else {
                Toast.makeText(requireContext(), "", Toast.LENGTH_LONG).show()
                startActivity(Intent(requireContext(), LoginWXActivity::class.java).apply {
                    putExtra("from", "vip")
                    App.defaultTab = "vip"
                })
                Handler().postDelayed({ rlExchange.isClickable = true }, 1000L)
            }
        }

        // 点击下载二维码
        btnDownload.setOnClickListener {
            // The re-enable is scheduled before the permission check so that an early return still
            // restores the button.
            btnDownload.isClickable = false
            Handler().postDelayed({ btnDownload.isClickable = true }, 1000L)
            // When permission is missing a request is made and this tap ends; onPermissionsGranted
            // refetches but does not save, so the user must tap again.
            if (!checkStoragePermission()) {
                return@setOnClickListener
            }
            UMPostUtils.onEvent(requireContext(), "mine_vip_wechat_click")
            // If saving fails the code is fetched again with openWeChat true, so a fresh download
            // ends by opening the scan screen.
            if (!QrCodeUtils.saveQrCode(requireContext(), App.sWxQrcodeImgPath)) {
                fetchQrCode(true)
            }
            // defaultUri is filled at the end of onCreateView from findImageUri, so the media
            // store entry is updated only when an existing image was found then.
            if (App.defaultUri != null) {
                QrCodeUtils.updateMediaStore(requireContext(), App.sWxQrcodeImgPath, getString(R.string.app_name), App.defaultUri)
            }
        }

        //如何领取VIP
        rlHelp.setOnClickListener {
            rlHelp.isClickable = false
            UMPostUtils.onEvent(requireContext(), "mine_how_get_vip_click")
            startActivity(Intent(requireContext(), VipHelpActivity::class.java))
            Handler().postDelayed({ rlHelp.isClickable = true }, 1000L)
        }
        // The download directory must exist before handleQrCodeEntity builds a path inside it and
        // downloads there.
        DownloadManager.createDownloadDir()

        requestLoginInfo(null)
        fetchQrCode(false)

        // Looked up with whatever App.sWxQrcodeImgPath holds at this moment; the fetch started
        // just above may replace the path later without updating this URI.
        App.defaultUri = QrCodeUtils.findImageUri(App.sWxQrcodeImgPath, requireActivity())
        return view
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding, DOPermissions would never call onPermissionsGranted or
        // onPermissionsDenied.
        DOPermissions.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onResume() {
        // Picks up user info that changed while login, settings or purchase screens were open.
        super.onResume()
        //刷新UI
        updateUserInfoView()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        AppLog.log("onPermissionsGranted")
        DownloadManager.createDownloadDir()
        // Recreates the directory that storage access may have blocked, then refetches without
        // opening the scan screen.
        fetchQrCode(false)
    }

    /**
     * On error the login strip is shown; on success the JSON is parsed once and used both to show
     * the URL image and to locate or download the file.
     */
    private fun fetchQrCode(openWeChat: Boolean) {
        UserManager.getInstance().queryWxQrCode(object : UserManager.ResultCallback {
            override fun onError(msg: String) {
                AppLog.log("initWXQrcode:$msg")
                setLoginHintVisible(true)
            }

            override fun onSuccess(json: String) {
                val qRcodeEntity = gson.fromJson(json, ApplicationQRcodeEntity::class.java)
                showQrCodeImage(qRcodeEntity)
                handleQrCodeEntity(qRcodeEntity, openWeChat)
            }
        })
    }

    /**
     * The listener may be null; on success views are refreshed before the raw JSON is passed on.
     * requireContext throws if the fragment is detached, and the surrounding catch drops that
     * silently.
     */
    fun requestLoginInfo(listener: CourseHistory.Listener?) {
        try {
            UserManager.getInstance().queryUserInfo(requireContext(), object : UserManager.ResultCallback {
                override fun onError(msg: String) {
                    // Only an error whose message equals the literal compared here logs the user
                    // out, shows the toast and opens login; every other error is ignored.
                    if ("" == msg) {
                        activity?.runOnUiThread {
                            UserManager.getInstance().logout()
                            Toast.makeText(requireContext(), "用户不存在或已过期请重新登录!", Toast.LENGTH_LONG).show()
                            startActivity(Intent(this@MyFragment.requireContext(), LoginWXActivity::class.java))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    updateUserInfoView()
                    listener?.onLogin(json)
                }
            })
        } catch (ignored: Exception) {
        }

    }

    fun setLoginHintVisible(visible: Boolean) {
        activity?.runOnUiThread {
            if (visible) {
                svLogin?.visibility = View.VISIBLE
            } else {
                // GONE rather than INVISIBLE, so the strip frees its layout space.
                svLogin?.visibility = View.GONE
            }
        }
    }

    fun showQrCodeImage(qRcodeEntity: ApplicationQRcodeEntity) {
        activity?.runOnUiThread {
            setLoginHintVisible(false)
            Glide.with(requireActivity())
                    .load(qRcodeEntity.data.wxQrcodeUrl)
                    .into(applicationQRImg!!)
        }
    }

    fun handleQrCodeEntity(qRcodeEntity: ApplicationQRcodeEntity, openWeChat: Boolean) {
        try {
            // The file name is the text after the last '/', so a URL ending in a/b/code.png saves
            // to the download path plus code.png; with no '/' lastIndexOf gives -1, the substring
            // starts at 0 and the whole URL is used.
            App.sWxQrcodeImgPath = DownloadManager.getDownloadPath() + qRcodeEntity.data.wxQrcodeUrl.substring(qRcodeEntity.data.wxQrcodeUrl.lastIndexOf("/") + 1)
            val pendingImage = File(App.sWxQrcodeImgPath)
            // An existing file is reused without downloading, and openWeChat is not acted on in
            // this branch.
            if (pendingImage.exists()) {
                AppLog.log("二维码已存在")
                showQrCodeFromFile()
                setLoginHintVisible(false)
            } else {
                AppLog.log("二维码不存在 开始下载")
                DownloadManager.download(qRcodeEntity.data.wxQrcodeUrl, App.sWxQrcodeImgPath, object : DownloadManager.DownloadListener {
                    override fun success() {
                        setLoginHintVisible(false)
                        showQrCodeFromFile()
                        // The scan screen opens only after a fresh download, and context?.let
                        // skips it if the fragment has detached meanwhile.
                        if (openWeChat) context?.let { QrCodeUtils.openWeChatScan(it) }
                    }

                    override fun onFailure() {
                        setLoginHintVisible(true)
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns early when no path has been set yet; decoding runs on the UI thread, and decodeFile
     * gives null for a missing or undecodable file.
     */
    fun showQrCodeFromFile() {
        if (TextUtils.isEmpty(App.sWxQrcodeImgPath)) {
            return
        }
        activity?.runOnUiThread {
            val bitmap = BitmapFactory.decodeFile(App.sWxQrcodeImgPath)
            if (bitmap != null) {
                applicationQRImg?.setImageBitmap(bitmap)
                // Writes the decoded bitmap back as PNG to the same path it was read from.
                saveQrCodeBitmap(bitmap, requireContext())
            } else
                AppLog.log("")
        }
    }

    /**
     * Writing runs on a new thread so the UI thread does not block; PNG is lossless, so the
     * quality value 100 has no effect, and scanFile runs only if compress did not throw.
     */
    fun saveQrCodeBitmap(bmp: Bitmap, cxt: Context) {
        if (TextUtils.isEmpty(App.sWxQrcodeImgPath)) {
            return
        }
        Thread {
            val file = File(App.sWxQrcodeImgPath)
            var fileOutputStream: FileOutputStream? = null
            try {
                fileOutputStream = FileOutputStream(file)
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                AppLog.log("" + file.absolutePath)
                DownloadManager.scanFile(cxt, App.sWxQrcodeImgPath)
            } catch (e: Exception) {
                Log.i("saveImage", "")
            } finally {
                // Runs even after a failure; the stream stays null if the FileOutputStream
                // constructor threw.
                try {
                    // 文件无法打开时流为空
                    fileOutputStream?.flush()
                    fileOutputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    fun updatePrivilegeHint() {
        if (UserManager.getInstance().memberStatus === UserManager.MemberStatus.NOLOGIN) {
            tvVipDesc?.text = "如何领取全部专辑"
        } else {
            tvVipDesc?.text = "如何领取VIP会员"
        }
    }

    /**
     * Returns true below API 23 or when both permissions are held; otherwise it starts an
     * asynchronous request with code 11 and returns false, with the result arriving in
     * onPermissionsGranted or onPermissionsDenied.
     */
    private fun checkStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!DOPermissions.getInstance().hasPermissions(requireContext(), *this.permissions))
                DOPermissions.getInstance().requestPermissions(this, "运行程序需要权限", 11, *permissions)
            else
                return true
        } else {
            return true
        }
        return false
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        AppLog.log("onPermissionsDenied")
    }

    fun updateUserInfoView() {
        // Called from network callbacks and onResume, so isAdded keeps a detached fragment from
        // touching views.
        if (isAdded) {
            activity?.runOnUiThread {
                if (App.userInfo != null) {
                    val data = App.userInfo!!.data
                    if (data != null) {
                        if (userNickname != null) {
                            userNickname!!.text = App.userInfo?.data?.defaultNickName
                        }
                        // A VIP whose UserManager reports isUserValid gets blank text; otherwise
                        // userValidityTime is divided by 1000 before formatting, so 1500000
                        // becomes 1500.
                        if (App.userInfo!!.isVip) {
                            if (UserManager.getInstance().isUserValid) {
                                userVipTime?.text = ""
                            } else {
                                userVipTime?.text = "" + DateFormatUtils.formatDate(App.userInfo?.data?.userValidityTime!! / 1000)
                            }
                        } else {
                            userVipTime?.text = ""
                        }

                        // The VIP icon is set for every user with data, VIP or not.
                        userVipIcon?.setImageResource(R.drawable.vip_icon)
                        if (App.userInfo?.data?.userSex == 0 || App.userInfo?.data?.userSex == 2) {
                            userAvatar?.setImageResource(R.drawable.mine_avatar_girl)
                        } else {
                            userAvatar?.setImageResource(R.drawable.mine_avatar_man2)
                        }
                    }
                }
                // Runs even when App.userInfo or its data is null, so the hint still follows the
                // login status.
                updatePrivilegeHint()
            }
        }
    }
}
