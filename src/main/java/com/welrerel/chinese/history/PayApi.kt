package com.welrerel.chinese.history

import android.content.Context
import com.welrerel.chinese.App
import com.welrerel.chinese.PayType
import com.welrerel.chinese.album.remote.ServerCall

/**
 * Prices and orders. Orders are only placed on the server; they stay unpaid until the payment
 * itself succeeds. Callbacks run on OkHttp's threads; an unreachable server gives onError("502").
 */
class PayApi private constructor() {

    interface Callback {
        fun onSuccess(json: String)
        fun onError(msg: String)
    }

    /**
     * The VIP price tiers.
     */
    fun queryPrices(context: Context, callback: Callback) {
        ServerCall.get("api/pay/prices", mapOf(), ServerCall.TextCallback(callback::onSuccess, callback::onError))
    }

    /**
     * The price of one album, as a one-entry price list.
     */
    fun queryPriceInfo(context: Context, albumId: String, callback: Callback) {
        ServerCall.get(
            "api/pay/albumPrice", mapOf("albumId" to albumId),
            ServerCall.TextCallback(callback::onSuccess, callback::onError)
        )
    }

    /**
     * Places a VIP order for the tier afpId; the reply holds the payment request.
     */
    fun submitOrder(context: Context, payType: PayType, price: String, afpId: String, callback: Callback) {
        ServerCall.post(
            "api/pay/vipOrder",
            mapOf("userId" to App.userInfo.data?.userId, "payType" to payType.name, "price" to price, "afpId" to afpId),
            ServerCall.TextCallback(callback::onSuccess, callback::onError)
        )
    }

    /**
     * Places an album order for the album price afpId.
     */
    fun pay(context: Context, payType: PayType, afpId: String, callback: Callback) {
        ServerCall.post(
            "api/pay/albumOrder",
            mapOf("userId" to App.userInfo.data?.userId, "payType" to payType.name, "afpId" to afpId),
            ServerCall.TextCallback(callback::onSuccess, callback::onError)
        )
    }

    companion object {
        @Volatile
        private var instance: PayApi? = null

        @JvmStatic
        fun getInstance(): PayApi {
            if (instance == null) {
                synchronized(PayApi::class.java) {
                    if (instance == null) {
                        instance = PayApi()
                    }
                }
            }
            return instance!!
        }
    }
}
