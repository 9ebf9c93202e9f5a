/*
 * Handles clicks for ConvertVipActivity, choosing the action by index: 0 clears the code, 1 opens
 * VipHelpActivity and 2 closes the screen. Any other index does nothing.
 */
package com.welrerel.chinese.ui.my

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.welrerel.chinese.R

class ConvertVipClickListener(private val index: Int, private val owner: ConvertVipActivity) : View.OnClickListener {
	override fun onClick(view: View?) {
		when (index) {
			0 -> {
				// Clearing the text also fires the activity's TextWatcher with an empty string,
				// which hides the status icon.
				owner.findViewById<EditText>(R.id.code_edit).text.clear()
				owner.findViewById<Button>(R.id.convert_btn).setBackgroundResource(R.drawable.convert_vip_btn_default)
			}
			1 -> {
				owner.startActivity(Intent(owner, VipHelpActivity::class.java))
			}
			2 -> {
				owner.finish()
			}
		}
	}
}
