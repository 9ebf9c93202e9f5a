/*
 * Holds one course's values as plain getters and setters, plus one derived value:
 * countStudyProcess turns studyProcess and courseDuratio into a percentage string through
 * QrCodeUtils.formatPercent. Numeric fields are boxed, so an unset value stays null instead of
 * reading as zero. countStudyProcess relies on that to tell a missing value from a real zero.
 */
package com.welrerel.chinese.bean;

import com.welrerel.chinese.prefs.QrCodeUtils;

public class CourseDo {

    private String courseId;
    private String courseName;
    private Integer courseNo;
    /**
     * Boxed so that an unset duration stays null; countStudyProcess then returns an empty string
     * instead of formatting.
     */
    private Integer courseDuratio;
    private String courseCoverImageUrl;
    private String courseVideoUrl;
    private String originCourseVideoUrl;
    private String courseCourseAlbumId;
    private String courseCourseAlbumName;
    /**
     * The field is named isFree but its accessors are isFree() and setFree(), so bean-style tools
     * see a property called free while field-based tools see isFree.
     */
    private boolean isFree;
    private Integer studyProcess;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public Integer getCourseNo() {
        return courseNo;
    }

    public void setCourseNo(Integer courseNo) {
        this.courseNo = courseNo;
    }

    public Integer getCourseDuratio() {
        return courseDuratio;
    }

    public void setCourseDuratio(Integer courseDuratio) {
        this.courseDuratio = courseDuratio;
    }

    public String getCourseCoverImageUrl() {
        return courseCoverImageUrl;
    }

    public void setCourseCoverImageUrl(String courseCoverImageUrl) {
        this.courseCoverImageUrl = courseCoverImageUrl;
    }

    public String getCourseVideoUrl() {
        return courseVideoUrl;
    }

    public void setCourseVideoUrl(String courseVideoUrl) {
        this.courseVideoUrl = courseVideoUrl;
    }

    public String getOriginCourseVideoUrl() {
        return originCourseVideoUrl;
    }

    public void setOriginCourseVideoUrl(String originCourseVideoUrl) {
        this.originCourseVideoUrl = originCourseVideoUrl;
    }

    public String getCourseCourseAlbumId() {
        return courseCourseAlbumId;
    }

    public void setCourseCourseAlbumId(String courseCourseAlbumId) {
        this.courseCourseAlbumId = courseCourseAlbumId;
    }

    public String getCourseCourseAlbumName() {
        return courseCourseAlbumName;
    }

    public void setCourseCourseAlbumName(String courseCourseAlbumName) {
        this.courseCourseAlbumName = courseCourseAlbumName;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public Integer getStudyProcess() {
        return studyProcess;
    }

    public void setStudyProcess(Integer studyProcess) {
        this.studyProcess = studyProcess;
    }

    /**
     * Study progress as a percentage of the course duration, e.g. "50%"; "" while either is unknown.
     */
    public String countStudyProcess() {
        // Checking both for null first keeps an unset value from reaching formatPercent; for
        // example, studyProcess 30 with courseDuratio null gives an empty string.
        if (studyProcess == null || courseDuratio == null) return "";
        return QrCodeUtils.formatPercent(studyProcess, courseDuratio);
    }
}
