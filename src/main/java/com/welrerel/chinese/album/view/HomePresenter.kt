package com.welrerel.chinese.album.view

import android.app.Activity
import com.welrerel.chinese.bean.CourseDo
import com.welrerel.chinese.sharetype.MvpPresenter

/**
 * The presenter of the home and album screens (BannerPresenter); HomeView's MvpView is
 * typed with it.
 */
interface HomePresenter:MvpPresenter {
    fun fetchAlbumForVideo(videoUrl: String)
    fun loadCourseList(albumId: String)
    fun loadEverydayBanners()
    fun loadBannerCourse()
    fun loadAlbumList()
    fun onBannerClick(act: Activity, position: Int)
    fun playBannerCourse(act: Activity)
    fun addToHistory(curCourse: CourseDo)
}
