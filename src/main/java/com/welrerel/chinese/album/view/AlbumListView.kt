package com.welrerel.chinese.album.view

import com.welrerel.chinese.sharetype.ShareCallback

/**
 * Has no body; its whole contract comes from ShareCallback typed with AlbumPresenter.
 */
interface AlbumListView : ShareCallback<AlbumPresenter>
