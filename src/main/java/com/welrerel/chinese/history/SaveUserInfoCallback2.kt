/*
 * Handles the reply to a save-user-info request: the parsed entity becomes App.userInfo with its
 * nickname taken from defaultNickName, is persisted under "userinfo", and App.hasAgreed is set to
 * true. Each path ends in a listener call: onSuccess after any readable body, onError on network
 * failure or a thrown exception.
 */
package com.welrerel.chinese.history

import com.welrerel.chinese.App
import com.welrerel.chinese.bean.UserInfoEntity
import lib.logging.core.AppLog
import common.sp.util.SpUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class SaveUserInfoCallback2(
    private val host: UserManager,
    private val listener: UserManager.ResultCallback?
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        AppLog.log("error:" + e.message)
        listener?.onError(e.message.toString())
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val body = response.body
            if (body != null) {
                val jsonString = body.string()
                AppLog.log("saveUserInfo:$jsonString")
                val entity: UserInfoEntity? = host.gson.fromJson(jsonString, UserInfoEntity::class.java)
                if (entity != null) {
                    App.userInfo = entity
                    // If data is missing this throws, and the catch sends onError instead of
                    // onSuccess.
                    App.userInfo.data.userNickName = entity.data.defaultNickName
                    SpUtils.save(
                        App.userInfo,
                        "userinfo"
                    )
                    App.hasAgreed = true
                }
                // Reached even when Gson returns null, for example on an empty body, so onSuccess
                // does not guarantee that App.userInfo changed.
                listener?.onSuccess(jsonString)
            } else {
                // A missing body is routed into the catch so the listener gets onError.
                throw NullPointerException()
            }
        } catch (e: Exception) {
            listener?.onError(e.message.toString())
            e.printStackTrace()
        }
    }
}
