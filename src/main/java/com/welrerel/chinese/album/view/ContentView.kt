package com.welrerel.chinese.album.view

import com.welrerel.chinese.sharetype.ShareType

/**
 * Adds nothing to ShareType; LoginPresenter implements it and AlbumView's callback uses it.
 */
interface ContentView:ShareType {
}
