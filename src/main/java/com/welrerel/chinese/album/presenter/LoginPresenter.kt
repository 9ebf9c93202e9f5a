/*
 * Handles WeChat sign-in and the fetch of the user's purchased albums, using UserApi for network
 * calls and the App object as shared state. loginByWxCode parses the returned ticket, saves it and
 * the derived user info with SpUtils, sets two flags from a second parse and then asks the view to
 * navigate. loadUserCourses reads the user id kept in App.userInfo and merges locally stored study
 * progress into the server's album list. It then caches that list in CourseData and passes it to
 * the view.
 */
package com.welrerel.chinese.album.presenter

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.welrerel.chinese.App
import com.welrerel.chinese.CourseData
import com.welrerel.chinese.album.remote.UserApi
import com.welrerel.chinese.album.remote.AlbumQueryCallback
import com.welrerel.chinese.album.view.AlbumView
import com.welrerel.chinese.album.view.UserAlbumPresenter
import com.welrerel.chinese.bean.ThirdUserTicket
import com.welrerel.chinese.bean.ThirdUserTicketTest
import com.welrerel.chinese.bean.UserDoBean
import com.welrerel.chinese.bean.UserInfoEntity
import com.welrerel.chinese.db.database.PicturebookDatabase
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import com.welrerel.chinese.db.entity.ResponseData
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.history.WxApiManager
import lib.logging.core.AppLog
import common.sp.util.SpUtils

class LoginPresenter(
    private val view: AlbumView,
    cxt: Context
) : UserAlbumPresenter {
    private val gson = Gson()
    private val loginModel: UserApi
    private val context: Context

    fun startWxLogin() {
        WxApiManager.get().login(context)
    }

    fun initWxApi() {
        WxApiManager.get().initApi(context)
    }

    fun loadUserCourses() {
        // A logged-out user gets no query and no view callback, so userInfo.data is never
        // read.
        if (UserManager.getInstance().memberStatus === UserManager.MemberStatus.NOLOGIN) {
            return
        }
        // Relies on App.userInfo.data being filled, as loginByWxCode does, whenever the member
        // status is not NOLOGIN.
        val userId = App.userInfo.data.userId
        loginModel.queryAlbumList(userId, object : AlbumQueryCallback {
            override fun onSuccess(json: String) {
                // 解析响应数据
                val responseData: ResponseData<List<CourseAlbumDbEntity>> =
                    gson.fromJson(json, ResponseListTypeToken().type)
                // The id is read again inside the callback, so fillStudyProcess uses whichever
                // user is current when the reply arrives.
                val userId = App.userInfo.data.userId
                fillStudyProcess(responseData, userId)
                // Only a non-empty list replaces the cached purchases and their time stamp; an
                // empty list still reaches the view and leaves CourseData as it was.
                if (responseData.data != null && !responseData.data!!.isEmpty()) {
                    // The cast expects Gson to have built an ArrayList, which is what it creates
                    // by default for a List.
                    CourseData.Companion.setPurchasedAlbumList(responseData.data as ArrayList<CourseAlbumDbEntity>)
                    CourseData.Companion.setLastUpdateTime(responseData.timeStamp)
                }
                view.showAlbums(responseData.data)
            }

            override fun onError(msg: String) {
            }
        })

    }

    fun loginByWxCode(cxt: Context, code: String) {
        loginModel.loginWithWxCode(cxt, code, object : UserManager.ResultCallback {
            override fun onSuccess(json: String) {
                // 解析登录信息
                val userData = gson.fromJson<ThirdUserTicket?>(json, ThirdUserTicket::class.java)
                // On failure nothing is saved and App.thirdUserTicket keeps its previous value.
                if (userData == null || userData.data == null) {
                    AppLog.log("thirdUserTicket is null")
                    view.showToast("微信登录失败")
                    return
                }
                // The same JSON is parsed a second time only to read the two flags; a failure
                // there is caught and does not stop the login.
                parseTestTicket(json)

                App.thirdUserTicket = userData
                SpUtils.save(App.thirdUserTicket, "login_third") // 保存登录信息

                App.userInfo.setData(toUserInfo(App.thirdUserTicket.data.userDo))
                App.userInfo.setTimeStamp(App.thirdUserTicket.timeStamp)
                SpUtils.save(App.userInfo, "userinfo") // 保存用户信息
                App.hasAgreed = true

                // A pending App.defaultTab is used once and then reset to home; an empty value
                // navigates straight to home.
                if(!TextUtils.isEmpty(App.defaultTab)){
                      view.navigate(App.defaultTab,"loginByWxCode")
                      App.defaultTab = "home"
                }else{
                    view.navigate("home","loginByWxCode")
                }
            }

            override fun onError(msg: String) {
                view.showToast("微信登录失败")
            }
        })
    }

    fun parseTestTicket(json: String) {
        try {
            val userData: ThirdUserTicketTest? =
                gson.fromJson<ThirdUserTicketTest?>(
                    json,
                    ThirdUserTicketTest::class.java
                )
            // Gson returns null only for empty input; a missing data or userDo throws into the
            // catch and leaves both flags unchanged.
            if (userData != null) {
                App.soundEnabled = userData.data.userDo.isConvertVip
                App.adsDisabled = userData.data.userDo.isConvertCoupon


                AppLog.log("是否兑换过:" + App.soundEnabled)
                AppLog.log("是否兑换过抵扣券:" + App.adsDisabled)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun fillStudyProcess(
        responseData: ResponseData<List<CourseAlbumDbEntity>>,
        userId: String
    ) {
        // An album with no stored row keeps the server's studyProcess.
        try {
            // The whole merge is skipped when the list is empty or the user id is blank, since
            // each lookup is keyed by both ids.
            if (responseData.data != null && !responseData.data!!.isEmpty() && !TextUtils.isEmpty(
                    userId
                )
            ) {
                // 用本地记录的学习进度填充服务端返回的专辑
                for (i in responseData.data!!.indices) {
                    // One lookup per album by caId and userId: a stored row with progress 3
                    // overrides the server's value for that album, and any exception stops the
                    // rest of the loop.
                    val storedAlbum =
                        PicturebookDatabase.getDatabase(App.appContext).courseDao()
                            .queryAlbumInfo(responseData.data!![i].caId, userId) ?: continue
                    responseData.data!![i].studyProcess = storedAlbum.studyProcess
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the listed user fields into a new DataBean; any field not set here keeps its default.
     */
    fun toUserInfo(user: UserDoBean): UserInfoEntity.DataBean {
        val dataBean = UserInfoEntity.DataBean()
        dataBean.userId = user.userId
        dataBean.userPortraitUrl = user.userPortraitUrl
        dataBean.userPhone = user.userPhone
        dataBean.userApplicationId = user.userApplicationId
        dataBean.setUserIsDeleted(user.isUserIsDeleted())
        dataBean.userNickName = user.userNickName
        dataBean.userSex = user.userSex
        dataBean.userSchoolYear = user.userSchoolYear
        dataBean.userValidityTime = user.userValidityTime
        dataBean.userCreateTime = user.userCreateTime
        return dataBean
    }

    /**
     * Runs after the gson initializer above, so all three fields are set once construction ends.
     */
    init {
        this.loginModel = UserApi(cxt)
        this.context = cxt
    }
}
