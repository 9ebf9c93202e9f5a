/*
 * Keeps a per-user course viewing history as a list held in CourseData and stored as one JSON
 * string of type "historylist" in the local picture-book database. One lazily created instance
 * serves all callers. addCourseByUrl finds a course by its video URL in the loaded course
 * catalogue and passes it to addCourse. addCourse appends the course if it is absent and writes
 * the whole list back. loadHistory reads that JSON and replaces the in-memory list, while
 * clearHistory deletes the row and empties the list once the delete completes. Database work runs
 * on the io scheduler, and results arrive on the main thread.
 */
package com.welrerel.chinese.history

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.welrerel.chinese.App
import com.welrerel.chinese.CourseData
import com.welrerel.chinese.bean.CourseDo
import com.welrerel.chinese.db.database.PicturebookDatabase
import com.welrerel.chinese.db.entity.RequestPictureEntity
import com.welrerel.chinese.prefs.AppPrefs
import io.reactivex.CompletableObserver
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import lib.logging.core.AppLog
import okhttp3.OkHttpClient
import java.util.ArrayList

class CourseHistory private constructor() {

    private val gson: Gson

    init {
        // the client is created but not kept
        OkHttpClient()
        gson = Gson()
    }

    interface Listener {
        fun onLogin(json: String)
    }

    @SuppressLint("CheckResult")
    fun addCourse(course: CourseDo) {
        // Nothing is recorded while App.hasAgreed is false.
        if(!App.hasAgreed) return
        var inHistory = false
        // If reading the list throws, inHistory stays false and the course is treated as new.
        try {
            inHistory = CourseData.getCourseList().any { it.courseId == course.courseId }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!inHistory) {
            CourseData.getCourseList().add(course)
            // The whole list is serialized under the current user id, not just the new course, so
            // each insert rewrites the full history.
            val pictureEntity =
                RequestPictureEntity("historylist", gson.toJson(CourseData.getCourseList()),App.userInfo.data.userId)
            PicturebookDatabase.getDatabase(App.appContext)
                .jsonDataDao()
                .insertJson(pictureEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LogCallback())

        }
    }

    fun addCourseByUrl(url: String) {
        // An empty url returns before any lookup.
        if (TextUtils.isEmpty(url)) return
        var inHistory = false
        try {
            inHistory = CourseData.getCourseList().any { it.courseVideoUrl == url }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!inHistory) {
            var courseDo: CourseDo? = null

            // A linear scan for the first catalogue entry whose video URL equals url. For example,
            // with three entries and a match at index 1, the loop breaks there and index 2 is
            // never read. With no match, nothing is added.
            var currentIndex = 0
            val size = CourseData.getCourseListEntity().getDataList().data.size
            while (currentIndex < size) {
                val candidate = CourseData.getCourseListEntity().getDataList().data[currentIndex]
                if (candidate.getCourseVideoUrl()  == url) {
                    courseDo = CourseData.getCourseListEntity().getDataList().data[currentIndex]
                    break
                }
                currentIndex += 1
            }
            if (courseDo != null) {
                addCourse(courseDo)
            }
        }
    }

    fun loadHistory() {
        // Users who are not logged in have no stored history to read.
        if(UserManager.getInstance().memberStatus==UserManager.MemberStatus.NOLOGIN) return

        PicturebookDatabase.getDatabase(App.appContext)
            .jsonDataDao()
            .getJsonByUserId("historylist",App.userInfo.data.userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<String> {
                override fun onError(e: Throwable) {

                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(json: String) {

                    AppLog.log("init history:$json")

                    // The stored JSON replaces the in-memory list entirely. CourseListTypeToken
                    // supplies the generic element type that a raw class literal would lose.
                    CourseData.setCourseList(
                        gson.fromJson(
                            json,
                            CourseListTypeToken().type
                        ) as ArrayList<CourseDo>
                    )
                }

            })
    }

    fun clearHistory() {
        if(UserManager.getInstance().memberStatus==UserManager.MemberStatus.NOLOGIN) return

        PicturebookDatabase.getDatabase(App.appContext)
            .jsonDataDao()
            .delJsonByType("historylist",App.userInfo.data.userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClearCallback())
    }

    /**
     * 清除该用户保存的数据
     */
    fun clearUserData(userId: String) {
        // Overwrites the preference keyed by userId rather than removing it.
        AppPrefs.putPref(userId,"")
        AppLog.log(" $userId--被执行清理")
    }

    companion object Companion {
        @Volatile
        private var instance: CourseHistory? = null

        /**
         * Double-checked locking. The volatile field lets the unlocked first check see a fully
         * built instance, and the second check inside the lock stops two threads from both
         * constructing one.
         */
        fun getInstance(): CourseHistory {
            if (instance == null) {
                synchronized(CourseHistory::class.java) {
                    if (instance == null) {
                        instance = CourseHistory()
                    }
                }
            }
            return instance!!
        }
    }


    class ClearCallback internal constructor() : CompletableObserver {

        override fun onError(e: Throwable) {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onComplete() {
            // The in-memory list is emptied only after the database delete completes; on error it
            // keeps its entries.
            CourseData.setCourseList(ArrayList())
        }
    }

    class LogCallback internal constructor() : CompletableObserver {

        override fun onError(e: Throwable) {
            // Insert failures are only logged, and the in-memory list still holds the added
            // course.
            Log.e("ttyy", e.message.toString())
        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onComplete() {

        }
    }


}
