/*
 * Screen contract for the login presenter's results: album list, toast messages and tab
 * navigation.
 */
package com.welrerel.chinese.album.view

import com.welrerel.chinese.sharetype.MvpView
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity

interface AlbumView : MvpView<UserAlbumPresenter> {
    fun showAlbums(albums: List<CourseAlbumDbEntity>)
    fun showToast(msg: String)
    fun navigate(tab: String, from: String)
}
