/*
 * Declares a callback with a success method and an error method, each taking one string.
 */
package com.welrerel.chinese.album.remote

interface AlbumQueryCallback {
    fun onSuccess(json: String)
    fun onError(msg: String)
}
