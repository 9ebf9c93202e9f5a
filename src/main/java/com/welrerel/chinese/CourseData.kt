/*
 * Holds course albums, the course list entity, courses, purchased albums, a last-update time and
 * request info in companion fields shared across the process. Any caller can read or replace these
 * fields, and they are not persisted.
 */
package com.welrerel.chinese

import com.welrerel.chinese.bean.CourseDo
import com.welrerel.chinese.bean.CourseListEntity
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import java.util.ArrayList

class CourseData {

    companion object {

        private var albumList = arrayListOf<CourseAlbumDbEntity>()

        private var courseListEntity = CourseListEntity()

        private var courseList = arrayListOf<CourseDo>()

        private var purchasedAlbumList = arrayListOf<CourseAlbumDbEntity>()

        /**
         * Stays 0 until setLastUpdateTime is called.
         */
        private var lastUpdateTime: Long = 0

        /**
         * Can be set through setRequestInfo, but this class has no getter for it.
         */
        private var requestInfo = ""

        /**
         * Returns the stored list itself rather than a copy, so a caller that mutates it changes
         * the shared state.
         */
        fun getAlbumList() :ArrayList<CourseAlbumDbEntity>{
            return albumList
        }

        /**
         * Replaces the stored reference with the caller's list without copying it; the other
         * setters work the same way.
         */
        fun setAlbumList(list:ArrayList<CourseAlbumDbEntity>){
            albumList = list
        }

        fun getCourseListEntity() :CourseListEntity {
            return courseListEntity
        }

        fun setCourseListEntity(entity:CourseListEntity){
            courseListEntity = entity
        }

        fun getCourseList() :ArrayList<CourseDo>{
            return courseList
        }

        fun setCourseList(list:ArrayList<CourseDo>){
            courseList = list
        }

        fun getPurchasedAlbumList():ArrayList<CourseAlbumDbEntity>{
            return purchasedAlbumList
        }

        fun setPurchasedAlbumList(list: ArrayList<CourseAlbumDbEntity>){
            purchasedAlbumList = list
        }

        fun getLastUpdateTime():Long{
            return lastUpdateTime
        }

        fun setLastUpdateTime(time:Long){
            lastUpdateTime = time
        }

        fun setRequestInfo(info: String){
            requestInfo = info
        }

    }
}
