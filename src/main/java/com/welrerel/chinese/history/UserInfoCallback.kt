/*
 * Processes the reply to a user-info query. It parses the reply with helper's Gson, caches it in
 * App.userInfo and saves it under the "userinfo" key. It then notifies the listener and passes the
 * raw JSON to helper.handleUserResponse. A network failure or any exception while reading or
 * parsing reaches the listener through onError.
 */
package com.welrerel.chinese.history

import android.content.Context
import com.welrerel.chinese.App
import com.welrerel.chinese.bean.UserInfoEntity
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import lib.logging.core.AppLog
import common.sp.util.SpUtils

class UserInfoCallback(
    private val helper: UserManager,
    private val listener: UserManager.ResultCallback?,
    private val context: Context
) : Callback {
    /**
     * Network failures reach the listener as the exception message.
     */
    override fun onFailure(call: Call, e: IOException) {
        AppLog.log(e.message.toString())
        listener?.onError(e.message.toString())
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val json = response.body!!.string()
            AppLog.log("queryUserInfo:${json}")
            val bean = helper.gson.fromJson(json, UserInfoEntity::class.java)
            // A reply counts as success only when it has data. The listener gets onSuccess before
            // handleUserResponse runs, and both get the same JSON.
            if (bean != null && bean.data != null) {
                App.userInfo = bean
                // 保存用户信息
                SpUtils.save(App.userInfo, "userinfo")
                // 获取用户信息成功回调执行
                if (listener != null) {
                    listener.onSuccess(json)
                }
                helper.handleUserResponse(context, json)
            } else if (bean.errorMsg == "用户不存在" || bean.errorMsg == "用户Token不存在") {
                if (listener != null) {
                    listener.onError("重新登录")
                }
            }
        } catch (e: Exception) {
            // A missing body ends up here too. So does an exception from handleUserResponse, in
            // which case onError follows an onSuccess that already ran.
            listener?.onError(e.message.toString())
            e.printStackTrace()
        }
    }
}
