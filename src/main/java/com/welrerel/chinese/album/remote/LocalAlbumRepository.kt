package com.welrerel.chinese.album.remote

import android.content.Context
import com.welrerel.chinese.App
import com.welrerel.chinese.db.database.PicturebookDatabase
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import io.reactivex.Completable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The albums stored in Room for the current user.
 */
class LocalAlbumRepository(private val context: Context) {

    /**
     * The current user's row of the album, read on the io scheduler and delivered on the main
     * thread; with no such row (e.g. logged out) the observer gets the error.
     */
    fun queryAlbumInfo(albumId: String, observer: SingleObserver<CourseAlbumDbEntity>) {
        PicturebookDatabase.getDatabase(context).courseDao()
            .queryAlbumInfoSafe(albumId, App.userInfo.data?.userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun updateAlbumAsync(album: CourseAlbumDbEntity) {
        Completable.fromAction { PicturebookDatabase.getDatabase(context).courseDao().updateCourseAlbum(album) }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { it.printStackTrace() })
    }
}
