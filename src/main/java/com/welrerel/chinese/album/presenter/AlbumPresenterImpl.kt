/*
 * Wraps a LocalAlbumRepository built from the given context and reads album rows through it. The
 * result either goes to a caller's observer or has its stored study progress raised by one.
 */
package com.welrerel.chinese.album.presenter

import android.content.Context
import com.welrerel.chinese.album.remote.LocalAlbumRepository
import com.welrerel.chinese.album.view.AlbumListView
import com.welrerel.chinese.album.view.AlbumPresenter
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class AlbumPresenterImpl(view: AlbumListView, cxt: Context) : AlbumPresenter {
    private val model: LocalAlbumRepository

    init {
        model = LocalAlbumRepository(cxt)
    }

    fun loadAlbum(albumId: String, observer: SingleObserver<CourseAlbumDbEntity>) {
        model.queryAlbumInfo(albumId, observer)
    }

    // Loads the album, increases its study progress by one and stores it again.
    fun loadAlbumWithProgress(albumId: String) {
        model.queryAlbumInfo(
            albumId,
            object : SingleObserver<CourseAlbumDbEntity> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(t: CourseAlbumDbEntity) {
                    // A null progress counts as zero, so a fresh album goes from null to 1, and 4
                    // becomes 5.
                    t.studyProcess = (t.studyProcess ?: 0) + 1
                    model.updateAlbumAsync(t)
                }

                // A failed query is only logged; nothing is written and no caller is told.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }
}
