/*
 * Room entity for one row of the t_logic_course_album table, holding album catalog fields together
 * with a user id, that user's validity times and a progress count. Besides the mapped columns it
 * offers display helpers. isBuy compares the stored validity time with the current time. The
 * string getters turn validity time, progress and course count into text, passing the percentage
 * to QrCodeUtils.formatPercent and the date to DateFormatUtils. It implements Serializable, so
 * instances can be written out in serialized form.
 */
package com.welrerel.chinese.db.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.welrerel.chinese.AppConstants;
import com.welrerel.chinese.prefs.QrCodeUtils;

import java.io.Serializable;
import java.util.Date;

import common.text.builder.support.StringBuilderUtils;
import common.util.date.format.DateFormatUtils;

/**
 * @description:专辑数据表
 */
@Entity(tableName = "t_logic_course_album")
public class CourseAlbumDbEntity implements Serializable {

    /**
     * Room generates this key on insert when it is left null, so new rows should not set it.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    @NonNull
    public Integer id;

    @ColumnInfo(name = "ca_id")
    @NonNull
    public String caId;

    @ColumnInfo(name = "ca_application_id")
    public String caApplicationId;

    @ColumnInfo(name = "ca_cover_image_url")
    public String caCoverImageUrl; // 专辑封面图片

    @ColumnInfo(name = "ca_is_deleted")
    public Integer caIsDeleted; // 是否删除

    @ColumnInfo(name = "ca_name")
    public String caName; // 专辑名称

    @ColumnInfo(name = "ca_school_year_id")
    public String caSchoolYearId; // 学年id

    @ColumnInfo(name = "ca_no")
    public  Integer  caNo;

    @ColumnInfo(name = "ca_total_number")
    public Integer caTotalNumber; // 总共多少课程

    @ColumnInfo(name = "ca_total_duration")
    public Integer caTotalDuration; // 总时长


    @Nullable
    @ColumnInfo(name = "ca_create_time")
    public Long caCreateTime;

    @Nullable
    @ColumnInfo(name = "ca_update_time")
    public Long caUpdateTime;

    /**
     * Both helpers below treat this value as epoch milliseconds; when it is null, isBuy returns
     * false and getAlbumValidityTimeStr returns an empty string.
     */
    @Nullable
    @ColumnInfo(name = "user_album_validity_time")
    public Long userAlbumValidityTime; // 专辑有效时间

    @Nullable
    @ColumnInfo(name = "user_album_update_time")
    public Long userAlbumUpdateTime; // 专辑有效期更新时间

    @ColumnInfo(name = "user_id")
    public String userId;

    /**
     * Used as the numerator in getStudyProcessStr, with caTotalNumber as the denominator.
     */
    @ColumnInfo(name = "study_process")
    public Integer studyProcess;


    public boolean isBuy() {
        if(userAlbumValidityTime == null)return false;
        // Integer division drops the milliseconds, e.g. 5999 becomes 5. The album counts as bought
        // only while that is strictly greater than the current seconds, so an equal value already
        // returns false.
        long vipTimeLong=userAlbumValidityTime/1000;
        if(vipTimeLong>AppConstants.INSTANCE.getCurrentTimeSeconds()) {
            return true;
        }
        return false;
    }
    /**
     * 获取专辑有效截至时间
     */
    public String getAlbumValidityTimeStr() {
        if (userAlbumValidityTime == null) return "";
        // new Date reads the value as epoch milliseconds.
        return DateFormatUtils.Companion.formatDate(new Date(userAlbumValidityTime)) + "";
    }


    /**
     * 获取学习进度百分比
     */
    public String getStudyProcessStr() {
        // A null progress gives an empty string; with 3 of 8 the ratio computed downstream is
        // 37.5.
        if (studyProcess == null) return "";
        StringBuilder builder=StringBuilderUtils.newBuilder("");
        String studyProcess =  QrCodeUtils.formatPercent(this.studyProcess, caTotalNumber);
        builder.append(studyProcess);
        return builder.toString();
    }
    /**
     * 获取视频总数
     */
    public String  getTotalNumerStr() {
        // String concatenation turns a null count into the text null rather than throwing.
        return caTotalNumber+"";
    }
}
