/*
 * Drives the home screen by loading banners, a fallback daily free course, the album list with
 * permissions, and the album that matches a banner video, then hands the results to the view and
 * to the shared CourseData store. Each remote call returns JSON to a callback, which parses it
 * with Gson and stores it in fields (bannerList, bannerEntity, album). The click handlers later
 * read those fields. When the banner query fails or returns nothing, the daily course query runs
 * instead. Both paths resolve the album through fetchAlbumForVideo, so clicks that need an album
 * do nothing until that query's success callback has run.
 */
package com.welrerel.chinese.album.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import lib.logging.core.AppLog
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrerel.chinese.App
import com.welrerel.chinese.CourseData
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.history.UserManager.MemberStatus
import com.welrerel.chinese.bean.BannerDo
import com.welrerel.chinese.bean.CourseDo
import com.welrerel.chinese.bean.CourseEntity
import com.welrerel.chinese.bean.CourseListEntity
import com.welrerel.chinese.db.database.PicturebookDatabase
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import com.welrerel.chinese.db.entity.ResponseData
import com.welrerel.chinese.album.view.HomeView
import com.welrerel.chinese.album.view.HomePresenter
import com.welrerel.chinese.album.remote.AlbumRemoteSource
import com.welrerel.chinese.album.remote.BannerApi
import com.welrerel.chinese.ui.play.PlayerActivity

/**
 * Builds both remote sources from the constructor context in the init block. Every view call goes
 * through a safe call on the nullable view field.
 */
class BannerPresenter(
    view: HomeView,
    cxt: Context
) : HomePresenter {

    private var view: HomeView? = view

    /**
     * Assigned in the init block at the end of the class, which Kotlin accepts as definite
     * assignment for a property declared without an initializer.
     */
    private var courseRepository: AlbumRemoteSource

    private var bannerRepository: BannerApi

    private val gson = Gson()

    /**
     * Overwritten by every successful fetchAlbumForVideo, so when several banners trigger lookups
     * it holds whichever response was handled last. Both the EVERYDAY_API click and
     * playBannerCourse need it to be non-null.
     */
    private var album: CourseAlbumDbEntity? = null

    /**
     * Set only from a non-empty banner response, and read by index in onBannerClick.
     */
    private var bannerList: List<BannerDo>? = null

    private var bannerCourseId: String? = null

    /**
     * Starts as an empty entity and is replaced by each daily-course response, even when that
     * parse yields null.
     */
    private var bannerEntity: CourseEntity? = CourseEntity()

    override fun fetchAlbumForVideo(videoUrl: String) {
        if (TextUtils.isEmpty(videoUrl)) {
            return
        }
        courseRepository.queryAlbumByVideoUrl(videoUrl, object : AlbumRemoteSource.AlbumQueryCallback {
            override fun onSuccess(json: String) {
                // A TypeToken is needed because the generic ResponseData<CourseAlbumDbEntity> type
                // cannot be expressed with a plain Class.
                val data =
                    gson.fromJson<ResponseData<CourseAlbumDbEntity>>(
                        json,
                        object : TypeToken<ResponseData<CourseAlbumDbEntity>>() {}.type
                    )
                if (data != null && data.data != null) {
                    album = data.data
                    // album was just assigned from a non-null data.data, so the !! holds here.
                    val albumId = album!!.caId
                    // Copies the validity from the purchased-album list onto the fetched album.
                    // Unpurchased albums get 0.
                    val validity = getAlbumValidityTime(albumId)
                    album?.userAlbumValidityTime = validity
                    AppLog.log(
                        "" + album?.caName + "" + album?.isBuy
                    )
                }
            }

            // Errors are ignored, so album keeps whatever value an earlier call left.
            override fun onError(msg: String) {
            }
        })
    }

    /**
     * Syncs CourseData's album list into the database. An empty userId selects rows with no user
     * (trial users), and a non-empty one selects that user's rows. If no rows exist yet, every
     * album is inserted. Otherwise only albums whose caId matches a stored row are updated, and
     * albums with no stored row are not inserted in that branch.
     */
    fun saveAlbumsForUser(userId: String) {
        if (TextUtils.isEmpty(userId)) { //存储试用用户
            val courseAlbumDbEntities =
                PicturebookDatabase.getDatabase(App.appContext).courseDao().queryAlbumListNoUser()
            if (courseAlbumDbEntities == null || courseAlbumDbEntities.size == 0) {
                for (albumEntity in CourseData.getAlbumList()) {
                    PicturebookDatabase.getDatabase(App.appContext).courseDao()
                        .insertCourseAlbum(albumEntity)
                }
            } else {
                for (albumEntity in CourseData.getAlbumList()) {
                    for (dbEntity in courseAlbumDbEntities) {
                        if (albumEntity.caId == dbEntity.caId) {
                            // Taking the stored row's id lets the update hit the existing row, and
                            // keeping its studyProcess stops the server copy from overwriting
                            // local progress.
                            albumEntity.id = dbEntity.id
                            albumEntity.studyProcess = dbEntity.studyProcess
                            PicturebookDatabase.getDatabase(App.appContext).courseDao()
                                .updateCourseAlbum(albumEntity)
                        }
                    }
                }
            }
        } else { //存储注册用户
            val courseAlbumDbEntities =
                PicturebookDatabase.getDatabase(App.appContext).courseDao().queryAlbumListByUserId(userId)
            if (courseAlbumDbEntities == null || courseAlbumDbEntities.size == 0) {
                for (albumEntity in CourseData.getAlbumList()) {
                    // Stamps the user onto each album before the first insert, so later
                    // queryAlbumListByUserId calls find them.
                    albumEntity.userId = userId
                    PicturebookDatabase.getDatabase(App.appContext).courseDao()
                        .insertCourseAlbum(albumEntity)
                }
            } else {
                for (albumEntity in CourseData.getAlbumList()) {
                    for (dbEntity in courseAlbumDbEntities) {
                        if (albumEntity.caId == dbEntity.caId) {
                            albumEntity.id = dbEntity.id
                            albumEntity.userId = dbEntity.userId
                            albumEntity.studyProcess = dbEntity.studyProcess
                            PicturebookDatabase.getDatabase(App.appContext).courseDao()
                                .updateCourseAlbum(albumEntity)
                        }
                    }
                }
            }
        }
    }


    /**
     * Stores the raw JSON and the parsed list in CourseData, then passes the raw JSON to the view
     * as its message. On error the loading state is shown, not hidden.
     */
    override fun loadCourseList(albumId: String) {
        courseRepository.queryCourseList(albumId, object : AlbumRemoteSource.AlbumQueryCallback {
            override fun onSuccess(json: String) {
                CourseData.setRequestInfo(json)
                val courseListEntity = gson.fromJson<CourseListEntity>(
                    json,
                    CourseListEntity::class.java
                )
                CourseData.setCourseListEntity(courseListEntity)
                view?.showMessage(json)
                view?.hideLoading()
            }

            override fun onError(msg: String) {
                view?.showLoading()
            }
        })
    }

    //  查询banner
    override fun loadEverydayBanners() {
        // A non-empty response is shown and starts an album lookup for each EVERYDAY_API banner.
        // An empty response or an error falls back to the daily free course.
        bannerRepository.loadBanners(object : BannerApi.BannerListener {
            override fun onBannersLoaded(json: String) {
                val data =
                    gson.fromJson<ResponseData<List<BannerDo>>>(
                        json,
                        object : TypeToken<ResponseData<List<BannerDo>>>() {}.type
                    )
                if (data != null && data.data != null && !data.data.isEmpty()) {
                    bannerList = data.data
                    view?.showBanners(bannerList!!)
                    for (i in bannerList!!.indices) {
                        val bannerDo = bannerList!![i]
                        // Album lookup uses bannerOriginVideoUrl, while the later click plays
                        // bannerActionUrl.
                        if (bannerDo.bannerActionType == "EVERYDAY_API") { //获取专辑信息
                            val videoUrl = bannerList!![i].bannerOriginVideoUrl
                            fetchAlbumForVideo(videoUrl)
                        }
                    }
                } else {
                    AppLog.log("多功能banner接口无数据")
                    loadBannerCourse()
                }
            }

            override fun onError(msg: String) {
                AppLog.log("多功能banner接口错误:$msg")
                loadBannerCourse()
            }
        })
    }

    // 每日轮播接口
    override fun loadBannerCourse() {
        courseRepository.queryCourseDayFree("", object : AlbumRemoteSource.AlbumQueryCallback {
            override fun onSuccess(json: String) {
                // On success the course id is kept, the course is shown, and its original video
                // URL is used to resolve the album.
                bannerEntity = gson.fromJson(json, CourseEntity::class.java)
                if (bannerEntity != null && bannerEntity!!.data != null) {
                    bannerCourseId = bannerEntity!!.data.courseId
                    view?.showCourse(bannerEntity!!.data)
                    // 获取视频信息
                    val videoUrl = bannerEntity!!.data.originCourseVideoUrl
                    fetchAlbumForVideo(videoUrl)
                }
            }

            override fun onError(msg: String) {
                AppLog.log("每日轮播 接口异常:$msg")
            }
        })
    }


    /**
     * Scans the purchased albums linearly for a matching caId. For example, if the purchased list
     * holds only caId "a", asking for "b" returns 0L. A match returns its stored value, which may
     * itself be null.
     */
    fun getAlbumValidityTime(albumId: String): Long? {
        for (entity in CourseData.getPurchasedAlbumList()) {
            if (entity.caId == albumId) {
                return entity.userAlbumValidityTime
            }
        }
        return 0L
    }

    /**
     * 加载 专辑列表 专辑权限等相关数据
     */
    override fun loadAlbumList() {
        // Stays empty when not logged in, which makes fillStudyProcess return early and sends
        // saveAlbumsForUser down the trial-user branch.
        var userId = ""
        if (UserManager.getInstance().memberStatus != MemberStatus.NOLOGIN) {
            userId = App.userInfo.data.userId
        }
        val CHANNEL_ID = ""

        courseRepository.queryAlbumListWithPermission(
            CHANNEL_ID, userId, object : AlbumRemoteSource.AlbumQueryCallback {
                override fun onSuccess(json: String) {
                    val data = gson.fromJson<ResponseData<List<CourseAlbumDbEntity>>>(
                        json, object : TypeToken<ResponseData<List<CourseAlbumDbEntity>>>() {}.type
                    )
                    // Progress is merged before the list is published and shown, so the view sees
                    // stored progress. saveAlbumsForUser reads albums from CourseData, so it must
                    // run after setAlbumList.
                    fillStudyProcess(data.data, userId)
                    // Gson builds List values as ArrayList, and this cast depends on that.
                    CourseData.setAlbumList(data.data as ArrayList<CourseAlbumDbEntity>)
                    view?.showHomeAlbums(data.data)
                    saveAlbumsForUser(userId)
                }

                override fun onError(msg: String) {
                    view?.showLoading()
                }
            })
    }

    // 填充专辑的进度
    fun fillStudyProcess(list: List<CourseAlbumDbEntity>, userId: String) {
        try {
            if (list.isEmpty() || TextUtils.isEmpty(userId)) {
                return
            }
            val size = list.size
            for (i in 0 until size) {
                val storedAlbum =
                    PicturebookDatabase.getDatabase(App.appContext).courseDao()
                        .queryAlbumInfo(list[i].caId, userId) ?: continue
                list[i].studyProcess = storedAlbum.studyProcess
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * position indexes bannerList directly, and the banner's action type picks the behavior. WXAPP
     * and TOUTIAO clicks do nothing.
     */
    override fun onBannerClick(act: Activity, position: Int) {
        if (bannerList == null || bannerList!!.isEmpty()) {
            return
        }
        val bannerActionType =
            bannerList!![position].bannerActionType
        when (bannerActionType) {
            "OPEN_URL", "DOWNLOAD" -> {
                val url = bannerList!![position].bannerActionUrl
                if (!TextUtils.isEmpty(url)) {
                    try {
                        val intent = Intent()
                        // Hands the URL to whatever app handles VIEW. A failure such as no
                        // matching activity is caught and only printed.
                        intent.action = "android.intent.action.VIEW"
                        intent.data = Uri.parse(url)
                        act.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Runs whether or not the URL was empty or the launch failed.
                reportAppWallClick(act, bannerList!![position].bannerActionUrl)
            }
            "WXAPP" -> {
            }
            "TOUTIAO" -> {
            }
            "INNER_JUMP" -> if (!TextUtils.isEmpty(
                    bannerList!![position].bannerActionUrl
                )
            ) {
                reportAppWallClick(act, bannerList!![position].bannerActionUrl)
                var actionUri = act.packageName + bannerList!![position].bannerActionUrl
                if (!TextUtils.isEmpty(actionUri)) {
                    try {
                        actionUri = "scheme://${actionUri}"
                        val uri = Uri.parse(actionUri)
                        act.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                UMPostUtils.onEvent(act, "how_get_vip_banner_click")
            }
            "EVERYDAY_API" -> {
                // Requires an album resolved by an earlier lookup; otherwise the click is ignored.
                if (album != null) {
                    val intent = Intent(act, PlayerActivity::class.java)
                    intent.putExtra("videoUrl", bannerList!![position].bannerActionUrl)
                    val bundle = Bundle()
                    bundle.putSerializable("album", album)
                    intent.putExtras(bundle)
                    // Opens the player with request code 1 and records a history entry built only
                    // from the banner's image, URL and name.
                    act.startActivityForResult(intent, 1)
                    val bannerDo = bannerList!![position]
                    val curCourseDo: CourseDo = CourseDo()
                    curCourseDo.courseCoverImageUrl = bannerDo.bannerImageUrl
                    curCourseDo.courseVideoUrl = bannerDo.bannerActionUrl
                    curCourseDo.courseName = bannerDo.bannerPackName
                    addToHistory(curCourseDo)
                }
            }
        }
    }

    // 应用墙入口点击统计
    fun reportAppWallClick(act: Activity, url: String) {
        // Only URLs containing "AppWallActivity" are counted as app-wall entrance clicks.
        if (url.contains("AppWallActivity")) {
            val map: HashMap<String, String> = HashMap<String, String>()
            map.put("name", "")
            UMPostUtils.onEventMap(act, "app_wall_entrance_click", map)
        }
    }

    // 每日轮播课程点击
    override fun playBannerCourse(act: Activity) {
        if (bannerEntity == null || bannerEntity!!.data == null) {
            return
        }
        if (album == null || TextUtils.isEmpty(album!!.caId)) {
            return
        }
        val intent = Intent(act, PlayerActivity::class.java)
        intent.putExtra("videoUrl", bannerEntity!!.data.courseVideoUrl)
        intent.putExtra("isfree", true)
        val bundle = Bundle()
        bundle.putSerializable("album", album)
        intent.putExtras(bundle)
        act.startActivityForResult(intent, 1)
        if (bannerEntity!!.data != null) {
            val curCourseDo: CourseDo = CourseDo()
            curCourseDo.courseCoverImageUrl = bannerEntity!!.data.courseCoverImageUrl
            curCourseDo.courseDuratio = bannerEntity!!.data.courseDuratio
            curCourseDo.courseNo = bannerEntity!!.data.courseNo
            curCourseDo.courseVideoUrl = bannerEntity!!.data.courseVideoUrl
            curCourseDo.courseId = bannerEntity!!.data.courseId
            curCourseDo.courseName = bannerEntity!!.data.courseName
            curCourseDo.courseCourseAlbumId = bannerEntity!!.data.courseCourseAlbumId
            curCourseDo.courseCourseAlbumName = bannerEntity!!.data.courseCourseAlbumName
            addToHistory(curCourseDo)
        }
    }

    @SuppressLint("CheckResult")
    override fun addToHistory(curCourse: CourseDo) {
        if (!App.hasAgreed) {
            return
        }
        var inHistory = false
        try {
            for (courseDo in CourseData.getCourseList()) {
                if (courseDo.courseId == curCourse.courseId) {
                    inHistory = true
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!inHistory) {
            CourseData.getCourseList().add(curCourse)
            val historyJson = gson.toJson(CourseData.getCourseList())
            // Reads the user id from App.userInfo without checking login status.
            val userId = App.userInfo.data.userId
            courseRepository.saveHistoryList(historyJson, userId)
        }
    }

    init {
        // Runs after the property initializers above, in declaration order, so view and gson
        // already hold their values here.
        courseRepository = AlbumRemoteSource(cxt)
        bannerRepository = BannerApi(cxt)
    }
}
