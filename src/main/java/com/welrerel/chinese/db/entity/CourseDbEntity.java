/*
 * Room entity for the t_logic_course table, one row per course keyed by courseId and linked to an
 * album through courseCourseAlbumId; it holds only mapped fields.
 */
package com.welrerel.chinese.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * @description:课程实体类
 */
@Entity(tableName = "t_logic_course")
public class CourseDbEntity {

    /**
     * The key is not generated and defaults to an empty string, so each row needs its own courseId
     * before insert or rows collide on the same key.
     */
    @PrimaryKey
    @ColumnInfo(name = "course_id")
    @NonNull
    public String courseId = "";

    @ColumnInfo(name = "course_course_album_id")
    public String courseCourseAlbumId;

    @ColumnInfo(name = "course_cover_image_url")
    public String courseCoverImageUrl = "";

    /**
     * Primitive time columns read as 0 when unset, unlike the nullable Integer columns.
     */
    @ColumnInfo(name = "course_create_time")
    public long courseCreateTime;

    @ColumnInfo(name = "course_duratio")
    public Integer courseDuratio;

    @ColumnInfo(name = "course_is_deleted")
    public Integer courseIsDeleted;

    @ColumnInfo(name = "course_no")
    public Integer courseNo;

    @ColumnInfo(name = "course_name")
    public String courseName = "";

    @ColumnInfo(name = "course_update_time")
    public long courseUpdateTime;

    @ColumnInfo(name = "is_free")
    public Integer isFree;

    @ColumnInfo(name = "course_video_url")
    public String courseVideoUrl = "";

}
