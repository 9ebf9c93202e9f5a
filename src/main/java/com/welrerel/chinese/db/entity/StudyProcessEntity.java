/*
 * Room entity for the studyprocess table, recording an album video's total time, studied time and
 * a progress string, keyed by uid.
 */
package com.welrerel.chinese.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "studyprocess")
public class StudyProcessEntity {
    @ColumnInfo(name = "gradeId")
    public String gradeId="";
    @ColumnInfo(name = "albumId")
    public String albumId="1";
    @ColumnInfo(name = "albumName")
    public String albumName="";
    @ColumnInfo(name = "videoUrl")
    public String videoUrl="";
    /**
     * No unit is fixed here for totalTime and studyTime; studyProcess is stored separately as text
     * and is not derived from them in this class.
     */
    @ColumnInfo(name = "totalTime")
    public long totalTime;
    @ColumnInfo(name = "studyTime")
    public long studyTime;
    @ColumnInfo(name = "studyProcess")
    public String studyProcess;
    /**
     * The key is not generated and defaults to 0, so each row needs a distinct uid set before
     * insert.
     */
    @PrimaryKey
    public int uid;
}
