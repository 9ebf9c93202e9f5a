/*
 * Stores the fields of one user as plain getters and setters with no validation or derived values.
 * The primitive fields, two long times and three booleans, default to 0 or false when never set,
 * while userSex is boxed and may be null. UserInfoEntity.DataBean repeats most of these fields.
 */
package com.welrerel.chinese.bean;

/**
 * The user record inside a login ticket.
 */
public class UserDoBean {

    private String userId;
    private String userApplicationId;
    private String userPhone;
    private String userPortraitUrl;
    private String userNickName;
    /**
     * Boxed, so an unset sex is null; unboxing it to int would throw a NullPointerException.
     */
    private Integer userSex;
    private String userSchoolYear;
    /**
     * A long, so a missing value reads as 0; UserInfoEntity.isVip treats its own copy of this
     * field as milliseconds.
     */
    private long userValidityTime;
    private long userCreateTime;
    private boolean userIsDeleted;
    /**
     * The field isConvertVip pairs with isConvertVip() and setConvertVip(), so bean-style tools
     * name the property convertVip; the same holds for isConvertCoupon.
     */
    private boolean isConvertVip;
    private boolean isConvertCoupon;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserApplicationId() {
        return userApplicationId;
    }

    public void setUserApplicationId(String userApplicationId) {
        this.userApplicationId = userApplicationId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserPortraitUrl() {
        return userPortraitUrl;
    }

    public void setUserPortraitUrl(String userPortraitUrl) {
        this.userPortraitUrl = userPortraitUrl;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public Integer getUserSex() {
        return userSex;
    }

    public void setUserSex(Integer userSex) {
        this.userSex = userSex;
    }

    public String getUserSchoolYear() {
        return userSchoolYear;
    }

    public void setUserSchoolYear(String userSchoolYear) {
        this.userSchoolYear = userSchoolYear;
    }

    public long getUserValidityTime() {
        return userValidityTime;
    }

    public void setUserValidityTime(long userValidityTime) {
        this.userValidityTime = userValidityTime;
    }

    public long getUserCreateTime() {
        return userCreateTime;
    }

    public void setUserCreateTime(long userCreateTime) {
        this.userCreateTime = userCreateTime;
    }

    /**
     * The accessor adds the boolean is-prefix to the field name userIsDeleted, which gives
     * isUserIsDeleted.
     */
    public boolean isUserIsDeleted() {
        return userIsDeleted;
    }

    public void setUserIsDeleted(boolean userIsDeleted) {
        this.userIsDeleted = userIsDeleted;
    }

    public boolean isConvertVip() {
        return isConvertVip;
    }

    public void setConvertVip(boolean isConvertVip) {
        this.isConvertVip = isConvertVip;
    }

    public boolean isConvertCoupon() {
        return isConvertCoupon;
    }

    public void setConvertCoupon(boolean isConvertCoupon) {
        this.isConvertCoupon = isConvertCoupon;
    }
}
