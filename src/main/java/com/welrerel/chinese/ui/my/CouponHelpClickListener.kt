/*
 * Handles clicks for CouponHelpActivity: 0 closes it, and 1 logs an event and saves the QR code
 * and opens WeChat, but only when storage permission is already held.
 */
package com.welrerel.chinese.ui.my

import android.view.View
import com.dotools.umlibrary.UMPostUtils

class CouponHelpClickListener(private val index: Int, private val owner: CouponHelpActivity) : View.OnClickListener {
	override fun onClick(view: View?) {
		when (index) {
			1 -> {
				UMPostUtils.onEvent(owner, "discount_exchange_to_wechat_click")
				if (CouponHelpActivity.hasStoragePermission(owner)) {
					CouponHelpActivity.saveQrCode(owner,true)
				}
			}
			0 -> {
				owner.finish()
			}
		}
	}
}
