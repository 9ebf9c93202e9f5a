/*
 * Room data-access interface for course-album rows in t_logic_course_album. Its plain-return
 * methods run on the calling thread, and its Single-returning queries run when subscribed.
 */
package com.welrerel.chinese.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.welrerel.chinese.db.entity.CourseAlbumDbEntity;

import java.util.List;

import io.reactivex.Single;

@Dao
public interface CourseDao {

    /**
     * SQLite's postfix ISNULL selects the albums stored without a user.
     */
    @Query("SELECT * FROM t_logic_course_album where user_id isnull")
    List<CourseAlbumDbEntity> queryAlbumListNoUser();

    /**
     * A null userId never matches, because `user_id = NULL` is never true in SQL. Rows without a
     * user come only from queryAlbumListNoUser.
     */
    @Query("SELECT * FROM t_logic_course_album where user_id=:userId")
    List<CourseAlbumDbEntity> queryAlbumListByUserId(String userId);

    /**
     * A blocking lookup that returns the entity directly, or null when no row matches.
     */
    @Query("SELECT * FROM t_logic_course_album where ca_id=:caId and user_id=:userId")
    CourseAlbumDbEntity queryAlbumInfo(String caId, String userId);

    /**
     * Filters by ca_id only, so if several users hold the same album, only the first row returned
     * is emitted. An empty result errors the Single.
     */
    @Query("SELECT * FROM t_logic_course_album where ca_id=:caId")
    Single<CourseAlbumDbEntity> queryAlbumInfo(String caId);

    /**
     * Uses the same filter as the blocking two-argument form, but an empty result errors the
     * Single instead of yielding null.
     */
    @Query("SELECT * FROM t_logic_course_album where ca_id=:caId and user_id=:userId")
    Single<CourseAlbumDbEntity> queryAlbumInfoSafe(String caId, String userId);

    @Insert
    void insertCourseAlbum(CourseAlbumDbEntity... caEntitys);

    @Update
    void updateCourseAlbum(CourseAlbumDbEntity... caEntitys);

    @Delete
    void deleteCourseAlbum(CourseAlbumDbEntity caEntity);

    @Query("SELECT * FROM t_logic_course_album")
    Single<List<CourseAlbumDbEntity>> getAlbumList();

}
