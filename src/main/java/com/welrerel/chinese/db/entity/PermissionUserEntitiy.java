/*
 * Room entity for the t_permission_user table, holding one user's account, profile and validity
 * fields keyed by userId, with no logic of its own.
 */
package com.welrerel.chinese.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "t_permission_user")
public class PermissionUserEntitiy {
    /**
     * The key is declared NonNull and not generated, so userId must be set before insert.
     */
    @ColumnInfo(name = "user_id")
    @PrimaryKey
    @NonNull
    public String userId;
    @ColumnInfo(name = "user_application_id")
    public String userApplicationId;
    @ColumnInfo(name = "user_phone")
    public String userPhone;
    /**
     * Primitive long and boolean columns read as 0 or false when unset, while the boxed userSex
     * and userIsDeleted can stay null.
     */
    @ColumnInfo(name = "user_validity_time")
    public long userValidityTime;
    @ColumnInfo(name = "wx_unionId")
    public String wxUnionId;
    @ColumnInfo(name = "is_convertvip")
    public boolean isConvertVip;
    @ColumnInfo(name = "is_convertcoupon")
    public boolean isConvertCoupon;
    @ColumnInfo(name = "user_sex")
    public Integer userSex;
    @ColumnInfo(name = "user_is_deleted")
    public Boolean userIsDeleted;
    @ColumnInfo(name = "user_school_year")
    public String userSchoolYear;
    @ColumnInfo(name = "user_nick_name")
    public String userNickName;
    @ColumnInfo(name = "user_portrait_url")
    public String userPortraitUrl;
    @ColumnInfo(name = "user_create_time")
    public long userCreateTime;
    @ColumnInfo(name = "user_update_time")
    public long userUpdateTime;
}
