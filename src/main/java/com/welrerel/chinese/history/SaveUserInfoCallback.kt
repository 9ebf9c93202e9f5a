package com.welrerel.chinese.history

import com.welrerel.chinese.App
import com.welrerel.chinese.bean.UserInfoEntity
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import lib.logging.core.AppLog
import common.sp.util.SpUtils

class SaveUserInfoCallback(
    private val helper: UserManager,
    private val listener: UserManager.ResultCallback?
) : Callback {
    /**
     * Failures reach the listener as the exception message.
     */
    override fun onFailure(call: Call, e: IOException) {
        AppLog.log(e.message.toString())
        if (listener != null) {
            listener.onError(e.message.toString())
        }
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val json = response.body!!.string()
            AppLog.log("saveUserInfo:${json}")
            val bean = helper.gson.fromJson(json, UserInfoEntity::class.java)
            // The stored nickname is replaced by defaultNickName before saving; a reply without
            // data throws here and leaves App.userInfo as it was.
            if (bean != null) {
                bean.data!!.userNickName = bean.data!!.defaultNickName
                App.userInfo = bean
                // 保存用户信息
                SpUtils.save(App.userInfo, "userinfo")
                // hasAgreed is set only after the info has been stored.
                App.hasAgreed = true
            }
            // onSuccess also runs when the body parses to null.
            if (listener != null) {
                listener.onSuccess(json)
            }
        } catch (e: Exception) {
            // Parse errors are passed to the listener, as in UserInfoCallback.
            if (listener != null) {
                listener.onError(e.message.toString())
            }
            e.printStackTrace()
        }
    }
}
