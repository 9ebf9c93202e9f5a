package com.welrerel.chinese.album.view

import com.welrerel.chinese.sharetype.MvpPresenter

/**
 * Adds nothing to MvpPresenter; LoginPresenter implements it and AlbumView's callback uses it.
 */
interface UserAlbumPresenter:MvpPresenter {
}
