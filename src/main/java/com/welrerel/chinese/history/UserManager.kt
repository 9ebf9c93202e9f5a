package com.welrerel.chinese.history

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrerel.chinese.App
import com.welrerel.chinese.CourseData
import com.welrerel.chinese.album.remote.ServerCall
import com.welrerel.chinese.bean.LoginEntity
import com.welrerel.chinese.bean.ThirdUserTicket
import com.welrerel.chinese.bean.UserDoBean
import com.welrerel.chinese.bean.UserInfoEntity
import com.welrerel.chinese.db.entity.ResponseData
import com.welrerel.chinese.dialog.LoginPromptDialog
import com.welrerel.chinese.prefs.AppPrefs
import common.sp.util.SpUtils
import lib.logging.core.AppLog

/**
 * The one holder of the login state (App.userInfo, App.loginInfo, App.thirdUserTicket) and the
 * account calls to the server. Callbacks run on OkHttp's threads unless noted.
 */
class UserManager private constructor() {

    val gson = Gson()

    private val mainHandler = Handler(Looper.getMainLooper())

    enum class MemberStatus { NOLOGIN, LOGIN, VIP }

    interface ResultCallback {
        fun onSuccess(json: String)
        fun onError(msg: String)
    }

    interface CompleteCallback {
        fun onComplete()
    }

    interface CodeCallback {
        fun onSuccess(json: String)
        fun onError(msg: String, code: Int)
    }

    interface DeleteCallback {
        fun onSuccess(json: String)
        fun onError(msg: String)
    }

    /**
     * NOLOGIN without a stored user, VIP while the user's validity time lies in the future,
     * LOGIN otherwise.
     */
    val memberStatus: MemberStatus
        get() {
            val data = App.userInfo?.data
            if (data == null || TextUtils.isEmpty(data.userId)) return MemberStatus.NOLOGIN
            return if (App.userInfo.isVip) MemberStatus.VIP else MemberStatus.LOGIN
        }

    /**
     * A lifetime VIP: the validity time lies more than 50 years ahead.
     */
    val isUserValid: Boolean
        get() = memberStatus == MemberStatus.VIP &&
                App.userInfo.data.userValidityTime > System.currentTimeMillis() + LIFETIME_MILLIS

    /**
     * At app start: restores the stored user, phone login and WeChat ticket.
     */
    fun initUserInfo() {
        SpUtils.read("userinfo", UserInfoEntity::class.java)?.let { App.userInfo = it }
        SpUtils.read("login", LoginEntity::class.java)?.let { App.loginInfo = it }
        SpUtils.read("login_third", ThirdUserTicket::class.java)?.let { App.thirdUserTicket = it }
        if (memberStatus != MemberStatus.NOLOGIN) {
            App.hasAgreed = true
        }
    }

    fun logout() {
        App.userInfo = UserInfoEntity()
        App.loginInfo = LoginEntity()
        App.thirdUserTicket = ThirdUserTicket()
        AppPrefs.putPref("userinfo", "")
        AppPrefs.putPref("login", "")
        AppPrefs.putPref("login_third", "")
        App.hasAgreed = false
        CourseData.setCourseList(ArrayList())
        CourseData.setPurchasedAlbumList(ArrayList())
    }

    fun clearClipboard(context: Context) {
        App.currentPageTag = ""
        val clip = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clip.setPrimaryClip(ClipData.newPlainText(null, ""))
    }

    /**
     * After fresh user info: takes over the user's exchange flags and tells the main screen.
     */
    fun handleUserResponse(context: Context, json: String) {
        val reply: ResponseData<UserDoBean>? =
            gson.fromJson(json, object : TypeToken<ResponseData<UserDoBean>>() {}.type)
        if (reply?.data != null) {
            App.soundEnabled = reply.data.isConvertVip
            App.adsDisabled = reply.data.isConvertCoupon
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACTION_UPDATE_USER"))
    }

    /**
     * The server generates the SMS code for the phone; the reply's data is "SUCCESS" when sent.
     */
    fun sendCaptcha(context: Context, phone: String, callback: ResultCallback) {
        ServerCall.post(
            "api/user/sendCode", mapOf("phone" to phone),
            ServerCall.TextCallback(callback::onSuccess, callback::onError)
        )
    }

    /**
     * Phone + SMS code; success carries the login token, a refused code reaches onError with
     * the server's message.
     */
    fun phoneLogin(context: Context, phone: String, code: String, callback: ResultCallback) {
        ServerCall.post(
            "api/user/phoneLogin", mapOf("phone" to phone, "code" to code),
            ServerCall.TextCallback({ json -> dataOrError(json, callback) }, callback::onError)
        )
    }

    /**
     * The user behind the phone login's token; the callback runs on the main thread.
     */
    fun getUserInfo(context: Context, callback: ResultCallback) {
        ServerCall.get(
            "api/user/info", mapOf("token" to App.loginInfo.data),
            UserInfoCallback(this, MainThreadResult(callback), context)
        )
    }

    /**
     * Fresh info of the logged-in user; nothing is asked while logged out.
     */
    fun queryUserInfo(context: Context, callback: ResultCallback?) {
        if (memberStatus == MemberStatus.NOLOGIN) return
        ServerCall.get(
            "api/user/info", mapOf("userId" to App.userInfo.data.userId),
            QueryUserInfoCallback(this, callback, context)
        )
    }

    /**
     * sex is "男", "女" or "" (unchanged); an empty nickname stays unchanged too.
     */
    fun updateUserInfo(nickname: String, sex: String, context: Context, callback: ResultCallback?) {
        ServerCall.post(
            "api/user/update",
            mapOf("userId" to App.userInfo.data?.userId, "nickname" to nickname, "sex" to sex),
            SaveUserInfoCallback(this, callback)
        )
    }

    fun queryWxQrCode(callback: ResultCallback) {
        ServerCall.get(
            "api/user/qrcode", mapOf(),
            ServerCall.TextCallback({ json -> dataOrError(json, callback) }, callback::onError)
        )
    }

    fun convertVipCode(activity: Activity, code: String, userId: String, callback: CodeCallback) {
        ServerCall.post(
            "api/user/convertVip", mapOf("userId" to userId, "code" to code),
            codeCallback(callback)
        )
    }

    fun convertCoupon(activity: Activity, code: String, userId: String, callback: CodeCallback) {
        ServerCall.post(
            "api/user/convertCoupon", mapOf("userId" to userId, "code" to code),
            codeCallback(callback)
        )
    }

    /**
     * A VIP exchange code in the clipboard is redeemed for a logged-in user; a logged-out user
     * is asked to log in first.
     */
    fun syncVip(activity: Activity, callback: CompleteCallback?) {
        val code = clipboardCode(activity, 9) ?: return
        if (memberStatus == MemberStatus.NOLOGIN) {
            LoginPromptDialog(activity).show()
            return
        }
        convertVipCode(activity, code, App.userInfo.data.userId, VipExchangeCallback(this, activity, callback))
    }

    /**
     * As syncVip, for a coupon code.
     */
    fun syncCoupon(activity: Activity, callback: CompleteCallback?) {
        val code = clipboardCode(activity, 6) ?: return
        if (memberStatus == MemberStatus.NOLOGIN) {
            LoginPromptDialog(activity).show()
            return
        }
        convertCoupon(activity, code, App.userInfo.data.userId, CouponExchangeCallback(this, activity, callback))
    }

    /**
     * Deletes the account on the server and logs out locally.
     */
    fun deleteUser(userId: String, callback: DeleteCallback) {
        ServerCall.post(
            "api/user/delete", mapOf("userId" to userId),
            ServerCall.TextCallback({ json ->
                val reply: ResponseData<*>? = gson.fromJson(json, ResponseData::class.java)
                if (reply?.data != null) {
                    logout()
                    callback.onSuccess(json)
                } else {
                    callback.onError(reply?.errorMsg.toString())
                }
            }, callback::onError)
        )
    }

    /**
     * When the server no longer knows the logged-in user: logs out, then calls back on the main
     * thread.
     */
    fun checkLogin(context: Context, callback: CompleteCallback) {
        queryUserInfo(context, object : ResultCallback {
            override fun onSuccess(json: String) {
            }

            override fun onError(msg: String) {
                logout()
                mainHandler.post { callback.onComplete() }
            }
        })
    }

    /**
     * Refreshes the logged-in user; when the member status changed (e.g. VIP gained or run out),
     * calls back on the main thread.
     */
    fun checkLoginWithCallback(context: Context, callback: CompleteCallback) {
        val before = memberStatus
        queryUserInfo(context, object : ResultCallback {
            override fun onSuccess(json: String) {
                if (memberStatus != before) {
                    mainHandler.post { callback.onComplete() }
                }
            }

            override fun onError(msg: String) {
            }
        })
    }

    private fun dataOrError(json: String, callback: ResultCallback) {
        val reply: ResponseData<*>? = gson.fromJson(json, ResponseData::class.java)
        if (reply?.data != null) {
            callback.onSuccess(json)
        } else {
            callback.onError(reply?.errorMsg.toString())
        }
    }

    /**
     * Codes without data reach onError with the server's status (2401, 2402, 2404 ...); an
     * unreachable server gives 502.
     */
    private fun codeCallback(callback: CodeCallback) = ServerCall.TextCallback({ json ->
        val reply: ResponseData<*>? = gson.fromJson(json, ResponseData::class.java)
        if (reply?.data != null) {
            callback.onSuccess(json)
        } else {
            callback.onError(reply?.errorMsg.toString(), reply?.statusCode ?: 502)
        }
    }, { msg -> callback.onError(msg, msg.toIntOrNull() ?: 502) })

    /**
     * The clipboard text when it looks like a code: letters and digits only, at least minLength.
     */
    private fun clipboardCode(context: Context, minLength: Int): String? {
        val clip = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val data = clip.primaryClip ?: return null
        if (data.itemCount == 0) return null
        val text = data.getItemAt(0).coerceToText(context)?.toString()?.trim() ?: return null
        if (text.length < minLength || !text.matches(Regex("[A-Za-z0-9]+"))) return null
        AppLog.log("clipboard code:$text")
        return text
    }

    private inner class MainThreadResult(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(json: String) {
            mainHandler.post { callback.onSuccess(json) }
        }

        override fun onError(msg: String) {
            mainHandler.post { callback.onError(msg) }
        }
    }

    companion object {
        private const val LIFETIME_MILLIS = 50L * 365 * 24 * 60 * 60 * 1000

        @Volatile
        private var instance: UserManager? = null

        @JvmStatic
        fun getInstance(): UserManager {
            if (instance == null) {
                synchronized(UserManager::class.java) {
                    if (instance == null) {
                        instance = UserManager()
                    }
                }
            }
            return instance!!
        }
    }
}
