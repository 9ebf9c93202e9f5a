/*
 * Offers a promotion with three tappable views, each wired to a PromoClickListener told apart by
 * an index: 0 for the get-VIP button, 1 for the buy text and 2 for the close image. Only the first
 * two forward the tap to the optional PromoDialogListener, and they do so after the dialog has
 * been dismissed.
 */
package com.welrerel.chinese.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.chinese.R

open class PromoDialog : Dialog  {
    var listener: PromoDialogListener? = null
        private set



    constructor(context: Context, listener: PromoDialogListener?) : super(context) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_promo)
        setCanceledOnTouchOutside(false)

        // The dialog is passed in explicitly because PromoClickListener is a nested, non-inner
        // class and needs it to reach listener and dismiss().
        findViewById<Button>(R.id.get_vip).setOnClickListener(PromoClickListener(0, this@PromoDialog))
        findViewById<TextView>(R.id.buy_txt).setOnClickListener(PromoClickListener(1, this@PromoDialog))
        findViewById<ImageView>(R.id.close_img).setOnClickListener(PromoClickListener(2,this@PromoDialog))
    }



    interface PromoDialogListener {
        fun onGetVipClicked()

        fun onBuyClicked()
    }

    class PromoClickListener : View.OnClickListener {
        /**
         * Fixed at construction; a value outside 0 to 2 matches no branch, so the click does
         * nothing and the dialog stays open.
         */
        val index: Int
        /**
         * Every branch dismisses this PromoDialog.
         */
        val dialog: PromoDialog

        constructor(index: Int, dialog: PromoDialog) {
            this.index = index
            this.dialog = dialog
        }

        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    // Dismissed before the callback, so the listener's handler runs after the
                    // dialog has closed.
                    dialog.dismiss()
                    dialog.listener?.onGetVipClicked()
                }
                1 -> {
                    dialog.dismiss()
                    dialog.listener?.onBuyClicked()

                }
                2 -> {
                    dialog.dismiss()
                }
            }
        }
    }


}
