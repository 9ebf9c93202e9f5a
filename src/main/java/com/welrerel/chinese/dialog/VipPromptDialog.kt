/*
 * Prompts about VIP membership and offers four actions through one nested click listener keyed by
 * index. Index 0 opens VipHelpActivity, 1 opens BuyActivity, 2 asks the optional VipDialogListener
 * to retry, and 3 only closes the dialog. Every action except closing logs an analytics event
 * first. Whether the get-VIP button shows depends on the login state read from UserManager and on
 * App.soundEnabled.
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
import com.welrerel.chinese.App
import com.welrerel.chinese.R
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.ui.my.VipHelpActivity
import com.welrerel.chinese.ui.pay.BuyActivity

open class VipPromptDialog : Dialog {
    var listener: VipDialogListener? = null
        private set;
    private var sourceTag = "player"


    constructor(context: Context, albumDbEntity: CourseAlbumDbEntity, listener: VipDialogListener?) : super(context, R.style.transparentBgDialog) {
        this.listener = listener;
        sourceTag = sourceTag;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_vip_prompt_layout)
        setCanceledOnTouchOutside(false)
        // A NOLOGIN user always sees the get-VIP button. Any other user sees it only when
        // App.soundEnabled is false. For example, a logged-in user with soundEnabled true gets it
        // set to GONE, so it takes no layout space.
        if (UserManager.getInstance().memberStatus === UserManager.MemberStatus.NOLOGIN) {
            findViewById<Button>(R.id.btn_getvip).visibility = View.VISIBLE;
        } else {
            if(App.soundEnabled){
                findViewById<Button>(R.id.btn_getvip).visibility = View.GONE;
            }else{
                findViewById<Button>(R.id.btn_getvip).visibility = View.VISIBLE;
            }
        }
        // Each listener holds this dialog so the nested, non-inner class can read its context and
        // listener.
        findViewById<Button>(R.id.btn_getvip).setOnClickListener(VipPromptDialog.VipPromptClickListener(0, this@VipPromptDialog))

        findViewById<Button>(R.id.btn_buyvip).setOnClickListener(VipPromptDialog.VipPromptClickListener(1, this@VipPromptDialog))

        findViewById<ImageView>(R.id.img_retry_player).setOnClickListener(VipPromptDialog.VipPromptClickListener(2, this@VipPromptDialog))

        findViewById<ImageView>(R.id.img_close).setOnClickListener(VipPromptDialog.VipPromptClickListener(3, this@VipPromptDialog))
    }


    class VipPromptClickListener : View.OnClickListener {
        val index: Int
        /**
         * Every branch dismisses this VipPromptDialog.
         */
        val dialog: VipPromptDialog

        constructor(index: Int, dialog: VipPromptDialog) {
            this.index = index
            this.dialog = dialog


        }


        /**
         * An index outside 0 to 3 matches no branch, so the tap does nothing and the dialog stays
         * open.
         */
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    UMPostUtils.onEvent(dialog.context,"try_mask_get_vip_click")
                    dialog.context.startActivity(Intent(dialog.context, VipHelpActivity::class.java))
                    dialog.dismiss()

                }

                1 -> {
                    UMPostUtils.onEvent(dialog.context,"try_mask_perchase_click")
                    val intent = Intent(dialog.context, BuyActivity::class.java)
                    dialog.context.startActivity(intent)

                    dialog.dismiss()

                }

                2->{
                    UMPostUtils.onEvent(dialog.context,"try_mask_retry_click")
                       // Here the retry callback fires before dismiss(), so the listener runs
                       // while the dialog is still showing.
                       dialog.listener?.onRetry()
                    dialog.dismiss()
                }

                3 -> {
                    dialog.dismiss()
                }
            }
        }
    }

    interface VipDialogListener {
        fun onRetry()
    }
}
