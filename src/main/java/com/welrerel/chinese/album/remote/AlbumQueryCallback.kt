package com.welrerel.chinese.album.remote

interface AlbumQueryCallback {
    fun onSuccess(s: String)
    fun onError(error: String)
}
