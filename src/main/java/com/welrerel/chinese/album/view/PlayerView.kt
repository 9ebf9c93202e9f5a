package com.welrerel.chinese.album.view

import com.welrerel.chinese.sharetype.ShareType

/**
 * Adds nothing to ShareType; HomeView's ShareCallback is typed with it.
 */
interface PlayerView:ShareType {
}
