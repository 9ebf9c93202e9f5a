/*
 * Handles the reply to a user-info query: the body is read, logged and parsed with the host's Gson
 * into UserInfoEntity. When the entity carries data it replaces App.userInfo and is persisted
 * under "userinfo", then the listener and host.handleUserResponse get the raw JSON, in that order.
 * Network failures and exceptions are only logged, so the listener hears nothing then.
 */
package com.welrerel.chinese.history

import android.content.Context
import com.welrerel.chinese.App
import com.welrerel.chinese.bean.UserInfoEntity
import lib.logging.core.AppLog
import common.sp.util.SpUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class QueryUserInfoCallback(
    private val host: UserManager,
    private val listener: UserManager.ResultCallback?,
    private val context: Context
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        AppLog.log(e.message.toString())
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val body = response.body
            if (body != null) {
                val json = body.string()
                AppLog.log("queryUserInfo:$json")

                val entity: UserInfoEntity? = host.gson.fromJson(json, UserInfoEntity::class.java)
                if (entity != null && entity.data != null) {
                    App.userInfo = entity
                    SpUtils.save(App.userInfo, "userinfo")
                    listener?.onSuccess(json)
                    host.handleUserResponse(context, json)
                } else if (entity!!.errorMsg == "用户不存在" || entity.errorMsg == "用户Token不存在") {
                    listener?.onError("重新登录")
                }
            } else {
                throw NullPointerException()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
