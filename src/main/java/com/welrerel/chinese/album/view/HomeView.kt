package com.welrerel.chinese.album.view

import com.welrerel.chinese.sharetype.MvpView
import com.welrerel.chinese.bean.BannerDo
import com.welrerel.chinese.bean.CourseDo
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity

/**
 * Callback is typed with HomePresenter, whereas AlbumView's uses UserAlbumPresenter; the two are separate
 * types.
 */
interface HomeView : MvpView<HomePresenter> {
    fun showHomeAlbums(albums: List<CourseAlbumDbEntity>)
    fun showLoading()
    fun hideLoading()
    fun showBanners(banners: List<BannerDo>)
    fun showMessage(msg: String)
    fun showCourse(course: CourseDo)
}
