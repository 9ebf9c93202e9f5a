package com.welrerel.chinese.album.view

import com.welrerel.chinese.sharetype.MvpView

/**
 * Has no body; its whole contract comes from MvpView typed with AlbumPresenter.
 */
interface AlbumListView : MvpView<AlbumPresenter>
