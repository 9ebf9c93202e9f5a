/*
 * Downloads a URL into a file with OkHttp and can ask the media scanner to index a saved file.
 * download makes sure the fixed DCIM folder exists, then enqueues an asynchronous call. The call's
 * DownloadCallback streams the response body into the given path and reports the result to an
 * optional listener on OkHttp's callback thread. scanFile hands one non-empty path to
 * MediaScannerConnection with a listener that does nothing.
 */
package com.welrerel.chinese.prefs

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.buffer
import okio.sink

object DownloadManager {


    /**
     * Built once when the object is initialised. It ends with a separator, so a file name can be
     * appended directly.
     */
    private val downloadPath = Environment.getExternalStorageDirectory().path + File.separator + "DCIM" + File.separator + "jiaofu" + File.separator

    fun getDownloadPath(): String {
        return downloadPath
    }

    fun createDownloadDir() {
        val file = File(downloadPath)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    fun download(url: String, path: String, listener: DownloadListener?) {
        // Only the fixed download folder is created; the parent folders of path are not.
        createDownloadDir()
        val startTime = System.currentTimeMillis()
        Log.i("DOWNLOAD", "startTime=$startTime")
        val request = Request.Builder()
                .url(url)
                .build()
        //new call
        val client = OkHttpClient()
        val call = client.newCall(request)
        call.enqueue(DownloadCallback(listener, path, startTime))
    }

    class DownloadCallback(val listener: DownloadListener?, val path: String, val startTime: Long) :Callback {
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            listener?.onFailure()
        }

        override fun onResponse(call: Call, response: Response) {
            var sink: BufferedSink? = null
            try {
                sink = File(path).sink().buffer()
                // writeAll reads the body source until it is exhausted and copies everything into
                // the file.
                sink.writeAll(response.body!!.source())
                sink.close()
                // success is reported only after the sink has been closed, so the file is complete
                // when the listener runs.
                listener?.success()
                Log.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime))
            } catch (e: Exception) {
                e.printStackTrace()
                listener?.onFailure()
            } finally {
                sink?.close()
                // Closing the response releases its connection whether or not writing succeeded.
                response.close()
            }
        }
    }

    fun scanFile(context: Context, fileName: String) {
        if (TextUtils.isEmpty(fileName)) {
            return
        }
        val list = ArrayList<String>()
        list.add(fileName)
        // Passing null MIME types lets the scanner infer the type from the file extension.
        MediaScannerConnection.scanFile(context, list.toTypedArray(), null, ScanCompletedListener)
    }

    interface DownloadListener {
        fun onFailure()
        fun success()
    }

    object ScanCompletedListener : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {

        }
    }
}
