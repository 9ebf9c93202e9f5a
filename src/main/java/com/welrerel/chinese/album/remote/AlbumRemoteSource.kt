package com.welrerel.chinese.album.remote

import android.content.Context
import lib.logging.core.AppLog

/**
 * Albums and courses from the server. Callbacks run on OkHttp's threads.
 */
class AlbumRemoteSource(cxt: Context) {

    interface AlbumQueryCallback {
        fun onSuccess(json: String)
        fun onError(msg: String)
    }

    /**
     * All albums, each with the user's validity time for it (none when userId is empty).
     */
    fun queryAlbumListWithPermission(channelId: String, userId: String, callback: AlbumQueryCallback) {
        ServerCall.get(
            "api/album/list", mapOf("channelId" to channelId, "userId" to userId),
            ServerCall.TextCallback(callback::onSuccess, callback::onError)
        )
    }

    fun queryCourseList(albumId: String, callback: AlbumQueryCallback) {
        ServerCall.get(
            "api/course/list", mapOf("albumId" to albumId),
            ServerCall.TextCallback(callback::onSuccess, callback::onError)
        )
    }

    fun queryCourseDayFree(channelId: String, callback: AlbumQueryCallback) {
        ServerCall.get(
            "api/course/dayFree", mapOf("channelId" to channelId),
            ServerCall.TextCallback(callback::onSuccess, callback::onError)
        )
    }

    /**
     * The album that holds the course with this video URL.
     */
    fun queryAlbumByVideoUrl(videoUrl: String, callback: AlbumQueryCallback) {
        ServerCall.get(
            "api/album/byVideo", mapOf("videoUrl" to videoUrl),
            ServerCall.TextCallback(callback::onSuccess, callback::onError)
        )
    }

    /**
     * Uploads the whole history list of the user; the reply is only logged.
     */
    fun saveHistoryList(json: String, userId: String) {
        ServerCall.post(
            "api/history/save", mapOf("userId" to userId, "history" to json),
            ServerCall.TextCallback({ AppLog.log("saveHistoryList:$it") }, { AppLog.log("saveHistoryList error:$it") })
        )
    }
}
