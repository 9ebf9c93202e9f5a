/*
 * Shows the purchase screen for one album. onCreate reads the album from the intent, fills in its
 * name, story count and cover, and calls loadPrice. loadPrice asks PayApi for the album's price
 * and keeps the first entry's afpId and afpPrice. Both pay buttons go through pay(), which ignores
 * rapid repeat taps, sends logged-out users to the WeChat login screen, and then submits an order
 * for afpId using the method in payType. For WeChat, the order JSON is turned into a PayReq and
 * sent through wxApi, so initWxApi must have run first.
 */
package com.welrerel.chinese.ui.pay

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import lib.logging.core.AppLog
import com.alipay.sdk.app.EnvUtils
import com.bumptech.glide.Glide
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.welrerel.chinese.App
import com.welrerel.chinese.PayType
import com.welrerel.chinese.R
import com.welrerel.chinese.bean.PriceEntity
import com.welrerel.chinese.bean.WxSubmitOrderEntity
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import com.welrerel.chinese.history.PayApi
import com.welrerel.chinese.history.UserManager.MemberStatus
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.dialog.PromoDialog
import com.welrerel.chinese.ui.BaseActivity
import com.welrerel.chinese.ui.LoginWXActivity
import com.welrerel.chinese.ui.my.VipHelpActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class BuyAlbumActivity : BaseActivity() {
    /**
     * Set from the "album" intent extra in onCreate. loadPrice reads caId with !!, so this must be
     * assigned before loadPrice is called.
     */
    private var album: CourseAlbumDbEntity ?= null
    /**
     * Holds whole seconds since the epoch, truncated to Int. pay compares it against the current
     * second.
     */
    private var lastClickTime = 0
    private var wxApi: IWXAPI? = null
    val gson = Gson()
    /**
     * 0 selects Alipay and 1 selects WeChat in pay. Nothing in this class reassigns it, so the
     * WeChat branch is the one taken.
     */
    private var payType = 1
    /**
     * Stays empty until loadPrice's success callback stores the first price entry's id.
     */
    private var afpId = ""
    private var price = 0.0
    /**
     * Turns a fixed code into an action. onCreate wires 0 to the back image, 1 and 2 to the two
     * pay buttons, and 3 to the buy-all text. Any other code does nothing.
     */
    class ClickListener(val type:Int, val activity: BuyAlbumActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            when(type) {
                0 -> {//back
                    activity.finish()
                }
                1 -> {//pay
                    activity.pay()
                }
                2 -> {
                    activity.pay()
                }
                3 -> {
                    // buy  all
                    UMPostUtils.onEvent(activity,  "purchase_single_jump_to_all_click")
                    val vipIntent = Intent(activity, BuyActivity::class.java)
                    activity.startActivity(vipIntent)
                }
            }
        }
    }
    /**
     * Logs the sign-up page event with from=支付页, sets App.defaultTab to "pay", opens
     * LoginWXActivity with from=pay, and finishes this screen.
     */
    fun promptLogin() {
        Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show()
        val map = HashMap<String, String>()
        map.put("from", "支付页")
        UMPostUtils.onEventMap(this, "sign_up_page_show", map)
        val loginWxIntent = Intent(this, LoginWXActivity::class.java)
        loginWxIntent.putExtra("from", "pay")
        App.defaultTab = "pay"
        this.startActivity(loginWxIntent)
        this.finish()
    }
    fun pay() {
        // ignore clicks less than 2 seconds apart
        var curTime = System.currentTimeMillis() / 1000
        // For example, a tap at second 100 then one at 101 gives 1 < 2, so the second tap is
        // dropped; a tap at 102 passes. lastClickTime is updated only after a tap passes, so
        // dropped taps do not extend the window.
        if (curTime - lastClickTime < 2) {
            AppLog.log("太频繁点击")
            return
        }
        UMPostUtils.onEvent(this,  "purchase_single_purchase_click")
        lastClickTime = (System.currentTimeMillis() / 1000).toInt()
        val memberStatus = UserManager.getInstance().memberStatus
        if (memberStatus == MemberStatus.NOLOGIN) {
            promptLogin()
            return
        }
        // These checks read the global App.priceInfo, not the price loaded by this screen. If it
        // has no entries, pay returns without any message.
        if(App.priceInfo.data == null){
            return
        }
        if (App.priceInfo.data.size <= 0) {
            return
        }
        when (payType) {
            0 -> {
                PayApi.getInstance().pay(this, PayType.ALI_PAY, afpId, EmptyPayCallback())
            }
            1 -> {
                PayApi.getInstance().pay(this, PayType.WECHAT_PAY, afpId,
                        object : PayApi.Callback {
                            override fun onSuccess(json: String) {
                                // App.vipTabTag is set and the WeChat request is sent only when
                                // the order parses and has a data part. The JSON is logged either
                                // way.
                                val submitOrderBean = gson.fromJson(json, WxSubmitOrderEntity::class.java)
                                if (submitOrderBean != null && submitOrderBean.data != null) {
                                    App.vipTabTag = "album"
                                    sendWxPay(submitOrderBean)
                                }
                                AppLog.log("submitOrder:" + json)
                            }

                            override fun onError(msg: String) {
                            }
                        })
            }
        }
    }
    /**
     * Ignores both results; it is passed for the Alipay branch.
     */
    private class EmptyPayCallback : PayApi.Callback {
        override fun onSuccess(json: String) {

        }
        override fun onError(msg: String) {
        }
    }
    fun loadPrice() {
        // Only the first price entry is used. The text views are updated inside runOnUiThread. For
        // example, afpPrice 9.9 sets price_txt to "9.9" and albume_price_txt to "9.9 元".
        PayApi.getInstance().queryPriceInfo(this, album?.caId!!, object : PayApi.Callback {
            override fun onSuccess(json: String) {
                val priceInfo = gson.fromJson<PriceEntity>(json, PriceEntity::class.java)
                if (priceInfo != null && priceInfo.data != null) {
                    if (priceInfo.data.size > 0) {
                        runOnUiThread {
                            val vipInfo = priceInfo.data[0]
                            afpId = vipInfo.afpId
                            price = vipInfo.afpPrice
                            findViewById<TextView>(R.id.price_0_txt).text = "原价:"+vipInfo.afpOriginalPrice
                            findViewById<TextView>(R.id.price_txt).text = price.toString()
                            findViewById<TextView>(R.id.albume_price_txt).text = "$price 元"
                        }
                    }
                }
            }

            override fun onError(msg: String) {
                // Only the error "502" shows the maintenance toast; every other error is ignored.
                if(msg.equals("502")){
                    runOnUiThread {
                        Toast.makeText(this@BuyAlbumActivity, R.string.server_maitainnance, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    /**
     * A logged-out user goes to promptLogin. Otherwise the promo dialog appears only when
     * App.soundEnabled is false. Its get-VIP button opens VipHelpActivity and its buy button does
     * nothing.
     */
    fun checkVipPopup() {
        val memberStatus = UserManager.getInstance().memberStatus
        if (memberStatus == MemberStatus.NOLOGIN) {
            promptLogin()
            return
        }
        if (!App.soundEnabled) {
            UMPostUtils.onEvent(this, "perchase_new_pop_show")
            val promoDialog = PromoDialog(this, object : PromoDialog.PromoDialogListener {
                override fun onGetVipClicked() {
                    UMPostUtils.onEvent(this@BuyAlbumActivity, "perchase_new_pop_get_vip_click")
                    val vipIntent = Intent(this@BuyAlbumActivity, VipHelpActivity::class.java)
                    this@BuyAlbumActivity.startActivity(vipIntent)
                }

                override fun onBuyClicked() {

                }

            })
            promoDialog.show()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_album)
        UMPostUtils.onEvent(this,  "purchase_single_show")
        checkVipPopup()

        initWxApi(this)
        // ORs in the strike-through flag so the original price is crossed out while the view's
        // other paint flags stay.
        findViewById<TextView>(R.id.price_0_txt).paintFlags = findViewById<TextView>(R.id.price_0_txt).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // The extra must be present and be a CourseAlbumDbEntity, or this cast throws.
        album = intent.getSerializableExtra("album") as CourseAlbumDbEntity
        loadPrice()

        findViewById<ImageView>(R.id.back_img).setOnClickListener(ClickListener(0, this))
        findViewById<TextView>(R.id.album_name).text = album?.caName
        findViewById<TextView>(R.id.total_num).text = album?.caTotalNumber.toString() +"个故事"
        Glide.with(this).load(album?.caCoverImageUrl).placeholder(R.drawable.default_fm_bg).into(findViewById<ImageView>(R.id.album_img))
        findViewById<Button>(R.id.pay_btn).setOnClickListener(ClickListener(1, this))
        findViewById<Button>(R.id.pay_img).setOnClickListener(ClickListener(2, this))
        findViewById<TextView>(R.id.buy_all_txt).setOnClickListener(ClickListener(3, this))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reloads the price for the album read in onCreate; the new intent's extras are not read.
        loadPrice()
    }

    /**
     * Creates the WeChat API and registers the same app id. This must run before sendWxPay, which
     * dereferences wxApi with !!.
     */
    fun initWxApi(context: Context) {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        wxApi?.registerApp("YOUR_WX_APP_ID")
    }

    fun sendWxPay(submitOrderBean: WxSubmitOrderEntity) {
        val payReq = PayReq()
        payReq.appId = submitOrderBean.data.appid
        payReq.nonceStr = submitOrderBean.data.noncestr
        payReq.partnerId = submitOrderBean.data.partnerid
        payReq.prepayId = submitOrderBean.data.prepayid
        // The package value is a fixed string. The timestamp comes from the outer order entity,
        // while the other fields come from its data part.
        payReq.packageValue = "Sign=WXPay"
        payReq.timeStamp = submitOrderBean.timeStamp.toString()
        payReq.sign = submitOrderBean.data.sign
        wxApi!!.sendReq(payReq)
    }

}
