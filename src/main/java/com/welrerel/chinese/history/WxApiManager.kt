/*
 * Holds one process-wide WeChat API handle and starts WeChat login by sending a SendAuth request
 * with the snsapi_userinfo scope.
 */
package com.welrerel.chinese.history

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxApiManager private constructor() {
    private var api: IWXAPI? = null

    fun initApi(cxt: Context) {
        api = WXAPIFactory.createWXAPI(cxt, "YOUR_WX_APP_ID", true)
    }

    fun login(cxt: Context) {
        // The handle is recreated on every login, which guarantees api is non-null at the !!
        // below.
        initApi(cxt)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_auth_shici"
        api!!.sendReq(req)
    }

    companion object {
        // volatile参数可见性
        @Volatile
        private var instance: WxApiManager? = null

        fun get() : WxApiManager {
            // With double-checked locking, the outer check skips the lock once the instance
            // exists. The inner check stops two threads that both saw null from each creating one.
            if (instance == null) {
                synchronized(WxApiManager::class.java) {
                    if (instance == null) {
                        instance = WxApiManager()
                    }
                }
            }
            return instance!!
        }
    }
}
