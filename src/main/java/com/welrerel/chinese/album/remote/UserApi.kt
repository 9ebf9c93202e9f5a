package com.welrerel.chinese.album.remote

import android.content.Context
import com.welrerel.chinese.history.UserManager

/**
 * The user's bought albums and the WeChat login. Callbacks run on OkHttp's threads.
 */
class UserApi(cxt: Context) {

    /**
     * Only the albums whose validity for this user lies in the future.
     */
    fun queryAlbumList(userId: String, callback: AlbumQueryCallback) {
        ServerCall.get(
            "api/album/bought", mapOf("userId" to userId),
            ServerCall.TextCallback(callback::onSuccess, callback::onError)
        )
    }

    /**
     * Trades the WeChat auth code for the login ticket holding the user.
     */
    fun loginWithWxCode(cxt: Context, code: String, callback: UserManager.ResultCallback) {
        ServerCall.post(
            "api/user/wxLogin", mapOf("code" to code),
            ServerCall.TextCallback(callback::onSuccess, callback::onError)
        )
    }
}
