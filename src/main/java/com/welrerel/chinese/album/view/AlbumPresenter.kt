package com.welrerel.chinese.album.view

import com.welrerel.chinese.sharetype.MvpPresenter

/**
 * Adds nothing to MvpPresenter; AlbumPresenterImpl implements it as a marker.
 */
interface AlbumPresenter:MvpPresenter {
}
