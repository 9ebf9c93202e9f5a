/*
 * Shows a help page whose button saves a bundled QR image to a DCIM folder, updates its gallery
 * entry and opens WeChat's scanner. CouponHelpClickListener calls the companion methods, which
 * reach the private permission check and the save routine. If storage permission is missing, a
 * request with code 11 starts instead. After a grant, onPermissionsGranted saves the image without
 * opening WeChat. The gallery Uri is looked up once and kept in imageUri for later saves, and each
 * resume posts a CouponHelpRunnable after 500 ms.
 */
package com.welrerel.chinese.ui.my

import android.Manifest
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.widget.Button
import android.widget.ImageView
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.welrerel.chinese.R
import com.welrerel.chinese.prefs.DownloadManager
import com.welrerel.chinese.prefs.QrCodeUtils
import com.welrerel.chinese.ui.BaseActivity
import com.tools.permissions.library.DOPermissions
import lib.logging.core.AppLog
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class CouponHelpActivity : BaseActivity(),DOPermissions.DOPermissionsCallbacks{
	val gson = Gson()
	/**
	 * Ends with a separator, so saveDir + fileName forms the full file path used throughout.
	 */
	private val saveDir = Environment.getExternalStorageDirectory().path + File.separator + "DCIM" + File.separator + "jiaofu" + File.separator
	private val fileName = "guoxue_coupon_qywx.png"
	private val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
	/**
	 * Starts as null and is filled by the first successful lookup, after which later saves reuse
	 * it.
	 */
	private var imageUri: Uri? = null
	private var handler: Handler = Handler()

	/**
	 * Before API 23, permissions are granted at install and this returns true. On newer versions
	 * it returns false right after starting the request, and the answer arrives later through the
	 * callbacks.
	 */
	private fun ensureStoragePermission(): Boolean {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			   if (!DOPermissions.getInstance().hasPermissions(this, *permissions)) {
				   DOPermissions.getInstance().requestPermissions(this, "运行程序需要权限", 11, *permissions)
				return false;
			}
		}
		return true;
	}

	/**
	 * Saves with toChat false, so WeChat opens only when the user taps the button again.
	 */
	override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
		AppLog.log("onPermissionsGranted")
		DownloadManager.createDownloadDir()
		saveQrCodeToGallery(false)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_coupon_help)
		findViewById<ImageView>(R.id.back_img).setOnClickListener(CouponHelpClickListener(0, this));
		findViewById<Button>(R.id.save_and_openwx).setOnClickListener(CouponHelpClickListener(1, this));
		UMPostUtils.onEvent(this, "how_get_vip_page_show")
	}

	/**
	 * Passes the raw result to DOPermissions, which has this activity as its callbacks object.
	 */
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		DOPermissions.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)

	}

	override fun onResume() {
		super.onResume()
		handler.postDelayed(CouponHelpRunnable(this), 500);
	}

	/**
	 * Gives CouponHelpClickListener access to the private permission check and the save routine.
	 */
	companion object {
		fun hasStoragePermission(owner: CouponHelpActivity): Boolean {
			return owner.ensureStoragePermission()
		}

		fun saveQrCode(owner: CouponHelpActivity, toChat: Boolean) {
			owner.saveQrCodeToGallery(toChat)
		}

	}

	/**
	 * Decodes and writes the bundled image only when the file does not exist yet, so an existing
	 * file is reused. Any exception while updating MediaStore is printed and ignored, and WeChat
	 * still opens if toChat is true.
	 */
	private fun saveQrCodeToGallery(toChat: Boolean) {
		var file = File(saveDir + fileName)
		if (!file.exists()) {
			var bitmap = BitmapFactory.decodeResource(this.resources, R.drawable.qywx)
			saveBitmap(this, bitmap, saveDir, fileName)
		}
		if (imageUri == null) {

			imageUri = QrCodeUtils.findImageUri(saveDir + fileName, this)
		}
		val qrCodePath: String = saveDir + fileName
		val appName = getString(R.string.app_name)
		val uri: Uri? = imageUri
		try {
			// DATE_TAKEN is stored in milliseconds, while DATE_ADDED and DATE_MODIFIED are in
			// seconds. For example, 12345678 ms becomes 12345 s.
			val curTime = System.currentTimeMillis()
			val curTimeSec = curTime / 1000
			val cv = ContentValues()
			val resolver: ContentResolver = contentResolver
			cv.put(MediaStore.Images.Media.DATA, qrCodePath)
			cv.put(MediaStore.Images.Media.TITLE, "企业二维码")
			cv.put(MediaStore.Images.Media.DISPLAY_NAME, appName)
			cv.put(MediaStore.Images.Media.DATE_TAKEN, curTime)
			cv.put(MediaStore.Images.Media.DATE_ADDED, curTimeSec)
			cv.put(MediaStore.Images.Media.DATE_MODIFIED, curTimeSec)
			cv.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
			cv.put(MediaStore.Images.Media.WIDTH, 396)
			cv.put(MediaStore.Images.Media.HEIGHT, 396)
			resolver.update(uri, cv, null, null)
			DownloadManager.scanFile(this, qrCodePath)
			AppLog.log("更新企业微信 所在相册URI:$qrCodePath")
		} catch (e: Exception) {
			e.printStackTrace()
		}
		AppLog.log("执行图库置顶方法")
		if (toChat){
			QrCodeUtils.openWeChatScan(this)
		}
	}

	override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
		AppLog.log("onPermissionsDenied")
	}
	/**
	 * mkdir creates only the last directory level. The PNG format is lossless, so the quality
	 * value 100 has no effect. The file is then also inserted into MediaStore and a scan is
	 * requested.
	 */
	fun  saveBitmap(context: Context,
					bmp: Bitmap,
					path: String,
					fileName: String) {
		val dir: File = File(path)
		if (!dir.exists()) {
			dir.mkdir()
		}
		//新建文件
		val file = File(dir, fileName)
		try {
			val fos = FileOutputStream(file)
			//按照指定的格式写入到流当中
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
			//刷新流
			fos.flush()
			//关闭流
			fos.close()
		} catch (e: FileNotFoundException) {
			e.printStackTrace()
		} catch (e: IOException) {
			e.printStackTrace()
		}
		//最后通知图库更新
		try {
			// Runs even if writing the file failed; a missing file is caught and printed.
			MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath,
					fileName, null)
		} catch (e: FileNotFoundException) {
			e.printStackTrace()
		}
		// The scan broadcast points at the directory path from the path argument, not at the saved
		// file.
		context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://$path")))
	}

}
