/*
 * Shows a purchase screen with up to three price tiers, lets the user pick one and pays for it
 * through WeChat. onCreate wires the buttons and tier layouts to ButtonClickListener and
 * PriceClickListener, then loadPrices fetches the tiers, stores them in App.priceInfo and fills
 * the views. The fields price and couponId hold the shared selection: loadPrices presets them to
 * the third tier when one exists, PriceClickListener overwrites them, and purchase sends them to
 * PayApi.submitOrder. A successful order response becomes a PayReq in launchWxPay, which relies on
 * initWxApi having run first. Users who are not logged in are sent to LoginWXActivity and this
 * screen is finished.
 */
package com.welrerel.chinese.ui.pay

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alipay.sdk.app.EnvUtils
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.welrerel.chinese.App
import com.welrerel.chinese.PayType
import com.welrerel.chinese.R
import com.welrerel.chinese.bean.PriceEntity
import com.welrerel.chinese.bean.WxSubmitOrderEntity
import com.welrerel.chinese.dialog.PromoDialog
import com.welrerel.chinese.history.PayApi
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.prefs.AppPrefs
import com.welrerel.chinese.ui.BaseActivity
import com.welrerel.chinese.ui.LoginWXActivity
import com.welrerel.chinese.ui.my.ConvertCouponActivity
import com.welrerel.chinese.ui.my.CouponHelpActivity
import com.welrerel.chinese.ui.my.VipHelpActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import lib.logging.core.AppLog

class BuyActivity : BaseActivity() {

    val gson = Gson()

    /**
     * Amount sent with the order in its toString form, so 9.9 goes out as "9.9". It stays 0.0
     * until loadPrices finds a third tier, a tier is tapped or setPrice is called.
     */
    private var price = 0.0

    // 1 = WeChat pay
    private var payType = 1

    /**
     * afpId of the selected tier, passed to submitOrder as its couponId argument. It is empty
     * until loadPrices, a tier tap or setCouponId sets it.
     */
    private var couponId = ""

    /**
     * Logs an analytics event with the pay page as its source and records "pay" both in the intent
     * extra and in App.defaultTab. It then finishes this activity so that it is not left under the
     * login screen.
     */
    fun navigateToLogin() {
        Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show()
        UMPostUtils.onEventMap(this@BuyActivity, "sign_up_page_show", hashMapOf("from" to "支付页"))
        val intent = Intent(
            this@BuyActivity,
            LoginWXActivity::class.java
        )
        intent.putExtra("from", "pay")
        App.defaultTab = "pay"
        startActivity(intent)
        finish()

    }

    /**
     * The view updates are wrapped in runOnUiThread so they run on the main thread whatever thread
     * calls onSuccess. Tier 0 is always filled, while tiers 1 and 2 are filled only when data has
     * more than one or two entries, and their layouts are hidden otherwise. Each later tier
     * overwrites long_txt, so with three tiers it ends on the lifetime text.
     */
    fun loadPrices() {
        PayApi.getInstance().queryPrices(this, object : PayApi.Callback {
            override fun onSuccess(json: String) {
                val priceInfo = gson.fromJson(json, PriceEntity::class.java)
                // A null parse result or null data leaves App.priceInfo and every view unchanged.
                if (priceInfo != null && priceInfo.data != null) {
                    App.priceInfo = priceInfo
                    runOnUiThread {
                        findViewById<TextView>(R.id.price_0_txt).text =
                            "￥".plus(App.priceInfo.data[0].afpPrice)
                        findViewById<TextView>(R.id.price_0_name).text =
                            App.priceInfo.data[0].afpTitle
                        findViewById<TextView>(R.id.long_txt).text = "有效期31天"


                        if (App.priceInfo.data.size > 1) {
                            findViewById<LinearLayout>(R.id.price_1_layout).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.price_1_txt).text =
                                "￥".plus(App.priceInfo.data[1].afpPrice)
                            findViewById<TextView>(R.id.price_1_name).text =
                                App.priceInfo.data[1].afpTitle
                            findViewById<TextView>(R.id.long_txt).text = "有效期90天"
                        } else {
                            findViewById<LinearLayout>(R.id.price_1_layout).visibility =
                                View.GONE
                        }

                        if (App.priceInfo.data.size > 2) {
                            findViewById<LinearLayout>(R.id.price_2_layout).visibility =
                                View.VISIBLE
                            // With App.adsDisabled set, the third tier shows and charges the fixed
                            // 9.9 instead of its afpPrice, while couponId still comes from that
                            // tier.
                            if (App.adsDisabled) {
                                price = 9.9
                                findViewById<TextView>(R.id.price_2_txt).text = "￥".plus("9.9")
                            } else {
                                price = App.priceInfo.data[2].afpPrice
                                findViewById<TextView>(R.id.price_2_txt).text =
                                    "￥".plus(App.priceInfo.data[2].afpPrice)
                            }
                            findViewById<TextView>(R.id.price_2_name).text =
                                App.priceInfo.data[2].afpTitle

                            // Preselects the third tier, so a pay tap made without choosing a tier
                            // sends this couponId and price. price_txt then shows that amount, for
                            // example "9.9".
                            couponId = App.priceInfo.data[2].afpId

                            findViewById<TextView>(R.id.price_txt).text = price.toString()
                            findViewById<TextView>(R.id.long_txt).text = "有效期终身"

                        } else {
                            findViewById<LinearLayout>(R.id.price_2_layout).visibility = View.GONE
                        }
                    }
                }
            }

            // Only the error string "502" produces a toast; any other error is dropped.
            override fun onError(error: String) {
                if (error == "502") {
                    runOnUiThread {
                        Toast.makeText(
                            this@BuyActivity,
                            R.string.server_connection_failed,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        })
    }

    /**
     * Whole seconds since the epoch of the last accepted tap. The starting value 0 lets the first
     * tap through.
     */
    private var lastClickSeconds: Int = 0

    fun purchase() {

        // Ignore taps less than two seconds apart
        if ((System.currentTimeMillis() / 1000 - lastClickSeconds) < 2) {
            AppLog.log("太频繁点击")
            return
        }

        UMPostUtils.onEvent(this, "perchase_click")

        // The stamp is taken before the login check, so a tap that leads to login still starts the
        // two-second window.
        lastClickSeconds = (System.currentTimeMillis() / 1000).toInt()

        if (UserManager.getInstance().memberStatus == UserManager.MemberStatus.NOLOGIN) {
            navigateToLogin()
            return
        }


        // Orders are placed only after loadPrices has stored a non-empty tier list, and only for
        // payType 1. Since payType is never reassigned in this class, every accepted tap goes to
        // WeChat.
        if (App.priceInfo.data != null && App.priceInfo.data.size > 0) {
            if (payType == 1) {

                PayApi.getInstance().submitOrder(this, PayType.WECHAT_PAY, price.toString(), couponId, object : PayApi.Callback {
                    override fun onSuccess(json: String) {
                        val orderInfo = gson.fromJson(json, WxSubmitOrderEntity::class.java)
                        // App.vipTabTag is set and payment launched only when the response carries
                        // data. launchWxPay depends on this check because it dereferences data
                        // with !!.
                        if (orderInfo != null && orderInfo.data != null) {
                            App.vipTabTag = "vip"
                            launchWxPay(orderInfo)
                        }
                        AppLog.log("submitOrder:$json")
                    }

                    // A failed order is not reported to the user.
                    override fun onError(error: String) {

                    }

                })
            }
        }
    }

    /**
     * index selects the action: 0 closes the screen, 1 pays once WeChat is found installed, 2
     * opens coupon help and 3 opens coupon exchange. Any other index throws.
     */
    class ButtonClickListener(private val index: Int, private val activity: BuyActivity) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    activity.finish()
                }
                1 -> {

                    var enable = false

                    val mPackageManager = activity.packageManager

                    // WeChat pay needs the WeChat client installed
                    val mPackageInfoList = mPackageManager.getInstalledPackages(0)
                    // getInstalledPackages(0) requests no extra flags. A single package named
                    // com.tencent.mm is enough to allow payment.
                    if (mPackageInfoList != null) {
                        for (j in mPackageInfoList.indices) {
                            if (mPackageInfoList[j].packageName == "com.tencent.mm") {
                                enable = true
                                break
                            }
                        }
                    }

                    if (!enable) {
                        Toast.makeText(
                            activity, "手机中未安装微信无法支付，请先安装微信客户端", Toast.LENGTH_LONG
                        )
                            .show()
                    } else {
                        activity.purchase()
                    }
                }
                2 -> {
                    UMPostUtils.onEvent(activity, "purchase_all_discount_click")
                    
                    val intent = Intent(activity, CouponHelpActivity::class.java)
                    activity.startActivity(intent)
                }
                3->{
                    UMPostUtils.onEvent(activity, "purchase_all_discount_exchange_click")

                    val intent = Intent(activity, ConvertCouponActivity::class.java)
                    activity.startActivity(intent)
                }
                else -> throw NullPointerException();
            }
        }
    }

    /**
     * index picks tier 0–2 in App.priceInfo.data, which must already hold more than index
     * entries. The chosen tier gets the highlighted background and the other two get the gray one.
     */
    class PriceClickListener(private val index: Int, private val activity: BuyActivity) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    // Each branch replaces both shared fields, so the next purchase charges that
                    // tier's afpPrice. price_txt is not updated here and keeps the amount that
                    // loadPrices wrote.
                    activity.price = App.priceInfo.data[0].afpPrice
                    activity.couponId = App.priceInfo.data[0].afpId

                    activity.findViewById<LinearLayout>(R.id.price_0_layout).setBackgroundResource(R.drawable.shape_buy_bg)
                    activity.findViewById<LinearLayout>(R.id.price_1_layout).setBackgroundResource(R.drawable.bg_btn_gray_3)
                    activity.findViewById<LinearLayout>(R.id.price_2_layout).setBackgroundResource(R.drawable.bg_btn_gray_3)
                }
                1 -> {
                    activity.price = App.priceInfo.data[1].afpPrice
                    activity.couponId = App.priceInfo.data[1].afpId

                    activity.findViewById<LinearLayout>(R.id.price_0_layout).setBackgroundResource(R.drawable.bg_btn_gray_3)
                    activity.findViewById<LinearLayout>(R.id.price_1_layout).setBackgroundResource(R.drawable.shape_buy_bg)
                    activity.findViewById<LinearLayout>(R.id.price_2_layout).setBackgroundResource(R.drawable.bg_btn_gray_3)
                }
                2 -> {
                    activity.price = App.priceInfo.data[2].afpPrice
                    activity.couponId = App.priceInfo.data[2].afpId

                    activity.findViewById<LinearLayout>(R.id.price_0_layout).setBackgroundResource(R.drawable.bg_btn_gray_3)
                    activity.findViewById<LinearLayout>(R.id.price_1_layout).setBackgroundResource(R.drawable.bg_btn_gray_3)
                    activity.findViewById<LinearLayout>(R.id.price_2_layout).setBackgroundResource(R.drawable.shape_buy_bg)
                }
                else -> throw NullPointerException();
            }
        }
    }


    /**
     * Its only use is posting BuyDialogTask with a delay. UiHandler ignores all messages and is
     * bound to the looper of the thread that creates the activity.
     */
    private val handler = UiHandler()

    companion object {
        @JvmStatic
        fun setPrice(activity: BuyActivity, price: Double) {
            activity.price = price
        }

        @JvmStatic
        fun getPrice(activity: BuyActivity): Double {
            return activity.price
        }

        @JvmStatic
        fun setCouponId(activity: BuyActivity, couponId: String) {
            activity.couponId = couponId
        }
    }

    @SuppressLint("HandlerLeak")
    class UiHandler : Handler() {

        override fun handleMessage(msg: Message) {
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The Alipay SDK environment is set to sandbox before anything else in onCreate runs.
        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_buy)

        // This runs before the views are wired. If it sends the user to login it calls finish, but
        // onCreate still goes on to set up the views and load prices.
        showNewUserPopup()


        initWxApi(this)

        // text_1 takes price_0_txt's paint flags plus strike-through, so it is drawn crossed out.
        findViewById<TextView>(R.id.text_1).paintFlags =
            findViewById<TextView>(R.id.price_0_txt).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        loadPrices()


        findViewById<ImageView>(R.id.back_img).setOnClickListener(ButtonClickListener(0, this))
        findViewById<Button>(R.id.pay_btn).setOnClickListener(ButtonClickListener(1, this))
        findViewById<Button>(R.id.btn_get_coupon).setOnClickListener(ButtonClickListener(2, this))
        findViewById<Button>(R.id.btn_covert_coupon).setOnClickListener(ButtonClickListener(3, this ))

        findViewById<LinearLayout>(R.id.price_0_layout).setOnClickListener(
            com.welrerel.chinese.ui.pay.PriceClickListener(
                0,
                this
            )
        )
        findViewById<LinearLayout>(R.id.price_1_layout).setOnClickListener(
            com.welrerel.chinese.ui.pay.PriceClickListener(
                1,
                this
            )
        )
        findViewById<LinearLayout>(R.id.price_2_layout).setOnClickListener(
            com.welrerel.chinese.ui.pay.PriceClickListener(
                2,
                this
            )
        )

        updateCouponVisibility()


        // In debug mode, unless the alloned_nobuy_noalert preference is true, BuyDialogTask runs
        // 500 ms after creation.
        if (App.debugMode && !AppPrefs.getBoolean("alloned_nobuy_noalert", false)) {
            handler.postDelayed(BuyDialogTask(this), 500)
        }
    }

    /**
     * A new intent for an existing instance reloads prices. With three tiers this re-applies the
     * third-tier preselection over any tier the user had tapped.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        loadPrices()
    }

    /**
     * wxApi must be assigned here before launchWxPay runs, because that method dereferences it
     * with !!. The same app id is used both to create the API and to register the app.
     */
    fun initWxApi(context: Context) {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        if (wxApi != null) {
            wxApi!!.registerApp("YOUR_WX_APP_ID")
        }
    }

    private var wxApi: IWXAPI? = null


    /**
     * Copies the server's signed order fields into a PayReq and sends it through wxApi.
     * packageValue is a fixed string, and timeStamp is read from the top level of the response
     * rather than from data.
     */
    fun launchWxPay(submitOrderBean: WxSubmitOrderEntity) {
        val req = PayReq()
        req.appId = submitOrderBean.data!!.appid
        req.nonceStr = submitOrderBean.data!!.noncestr
        req.partnerId = submitOrderBean.data!!.partnerid
        req.prepayId = submitOrderBean.data!!.prepayid
        req.packageValue = "Sign=WXPay"
        req.timeStamp = submitOrderBean.timeStamp.toString()
        req.sign = submitOrderBean.data!!.sign
        wxApi!!.sendReq(req)
    }

    /**
     * Hides coupon_layout whenever App.adsDisabled is set, the same flag that fixes the third tier
     * at 9.9 in loadPrices.
     */
    fun updateCouponVisibility(){
        if (App.adsDisabled) {
            findViewById<View>(R.id.coupon_layout).visibility = View.GONE
        } else {
            findViewById<View>(R.id.coupon_layout).visibility = View.VISIBLE
        }
    }

    /**
     * A user who is not logged in goes to login and this screen finishes. A logged-in user with
     * App.soundEnabled false sees PromoDialog after an event is logged; its get-VIP button opens
     * VipHelpActivity and its buy button does nothing.
     */
    fun showNewUserPopup() {
        if (UserManager.getInstance().memberStatus == UserManager.MemberStatus.NOLOGIN) {
            navigateToLogin()
            return
        }
        else if (!App.soundEnabled) {
            UMPostUtils.onEvent(this, "perchase_new_pop_show")
            PromoDialog(this, object : PromoDialog.PromoDialogListener {

                override fun onGetVipClicked() {
                    UMPostUtils.onEvent(this@BuyActivity, "perchase_new_pop_get_vip_click")
                    startActivity(Intent(this@BuyActivity, VipHelpActivity::class.java))
                }

                override fun onBuyClicked() {

                }

            }).show()
        }
    }
}
