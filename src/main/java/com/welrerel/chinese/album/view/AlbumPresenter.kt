package com.welrerel.chinese.album.view

import com.welrerel.chinese.sharetype.ShareType

/**
 * Adds nothing to ShareType; AlbumPresenterImpl implements it as a marker.
 */
interface AlbumPresenter:ShareType {
}
