package com.welrerel.chinese.album.remote

import com.welrerel.chinese.App
import com.welrerel.chinese.R
import lib.logging.core.AppLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * HTTP calls to the one backend, whose base URL is the string resource server_base_url.
 * Replies arrive on OkHttp's threads.
 */
internal object ServerCall {

    private val client = OkHttpClient()

    private fun baseUrl(): String = App.appContext.getString(R.string.server_base_url)

    fun get(path: String, params: Map<String, String?>, callback: Callback) {
        val url = (baseUrl() + path).toHttpUrl().newBuilder()
        for ((key, value) in params) {
            url.addQueryParameter(key, value)
        }
        client.newCall(Request.Builder().url(url.build()).build()).enqueue(callback)
    }

    fun post(path: String, params: Map<String, String?>, callback: Callback) {
        val body = FormBody.Builder()
        for ((key, value) in params) {
            body.add(key, value ?: "")
        }
        client.newCall(Request.Builder().url(baseUrl() + path).post(body.build()).build()).enqueue(callback)
    }

    /**
     * Hands on the reply text; an unreachable server fails with "502", any other HTTP error
     * with its status code.
     */
    class TextCallback(
        private val onText: (String) -> Unit,
        private val onFail: (String) -> Unit
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            AppLog.log("request failed:" + e.message)
            onFail("502")
        }

        override fun onResponse(call: Call, response: Response) {
            response.use {
                if (it.isSuccessful) {
                    onText(it.body!!.string())
                } else {
                    onFail(it.code.toString())
                }
            }
        }
    }
}
