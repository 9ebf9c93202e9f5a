/*
 * Room entity storing a typed JSON text per user in the RequestPictureEntity table.
 */
package com.welrerel.chinese.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "RequestPictureEntity")
public class RequestPictureEntity {
    @PrimaryKey
    public int id;
    /**
     * The constructor overwrites the type and json initializers and leaves id at 0 and phone
     * unset, so callers assign a distinct id themselves when more than one row is kept.
     */
    public RequestPictureEntity(String type, String json, String userId) {
        this.type = type;
        this.json = json;
        this.userId = userId;
    }

    @ColumnInfo(name = "type")
    public String type="";
    @ColumnInfo(name = "json")
    public String json="1";
    @ColumnInfo(name = "userId")
    public String userId;
    @ColumnInfo(name = "phone")
    public String phone;

}
