package com.welrerel.chinese.album.remote

import android.content.Context

/**
 * Home banners from the server. Callbacks run on OkHttp's threads.
 */
class BannerApi(cxt: Context) {

    interface BannerListener {
        fun onBannersLoaded(json: String)
        fun onError(msg: String)
    }

    fun loadBanners(listener: BannerListener) {
        ServerCall.get(
            "api/banner/list", mapOf(),
            ServerCall.TextCallback(listener::onBannersLoaded, listener::onError)
        )
    }
}
