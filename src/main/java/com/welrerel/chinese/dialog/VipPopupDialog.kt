/*
 * Shows a VIP promotion popup whose action button records an analytics event chosen by the page it
 * was opened from, then opens VipHelpActivity and dismisses. The close image only dismisses. The
 * page string is given at construction and read by VipPopupClickListener through the dialog it
 * targets.
 */
package com.welrerel.chinese.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.chinese.R
import com.welrerel.chinese.ui.my.VipHelpActivity

class VipPopupDialog(context: Context, page: String) : Dialog(context) {
    /**
     * The "player" initializer runs first, but the later init block overwrites it with the
     * constructor's page, so the passed value is what the listener sees.
     */
    private var page = "player"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置Dialog背景透明
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //设置显示的视图
        setContentView(R.layout.dialog_vip_popup_layout)
        setCanceledOnTouchOutside(false)
        findViewById<Button>(R.id.btn_add).setOnClickListener(VipPopupClickListener(0, this))
        findViewById<ImageView>(R.id.close_img).setOnClickListener(VipPopupClickListener(1, this))
    }

    init {
        this.page = page
    }

    class VipPopupClickListener(val index: Int, val target: VipPopupDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    // Only "home" and "player" log an event through UMPostUtils. Any other page
                    // string logs nothing but still starts VipHelpActivity and dismisses.
                    when (target.page) {
                        "home" -> {
                            UMPostUtils.onEvent(target.context, "fp_vip_pop_wechat_click")
                        }
                        "player" -> {
                            UMPostUtils.onEvent(target.context, "free_video_vip_pop_wechat_click")
                        }
                    }
                        target.context.startActivity(Intent(target.context, VipHelpActivity::class.java))

                        target.dismiss()
                }
                1 -> {
                    target.dismiss()
                }
            }
        }
    }

}
