/*
 * Holds a user record under data, an errorMsg string and a boxed timeStamp, and derives one value.
 * isVip compares the record's userValidityTime, read as milliseconds, with the current time in
 * seconds from AppConstants. The nested DataBean has the same user fields as UserDoBean, plus
 * defaultNickName and without the two convert flags. Every field is null, 0 or false until set.
 */
package com.welrerel.chinese.bean;

import com.welrerel.chinese.AppConstants;

public class UserInfoEntity {

    private DataBean data;
    private String errorMsg;
    /**
     * Boxed, so it stays null when never set, unlike the long times in DataBean.
     */
    private Long timeStamp;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * True while the validity time lies in the future, checked as CourseAlbumDbEntity.isBuy does.
     */
    public boolean isVip() {
        // With no user record the result is false, before data is dereferenced.
        if (data == null) return false;
        // Integer division by 1000 drops the milliseconds before a strict comparison. A validity
        // of 1700000000999 becomes 1700000000, which gives true at second 1699999999 and false at
        // 1700000000. An unset validity of 0 gives false. INSTANCE is needed because AppConstants
        // is a Kotlin object without static members.
        return data.getUserValidityTime() / 1000 > AppConstants.INSTANCE.getCurrentTimeSeconds();
    }

    /**
     * DataBean is static, so it can be created without an outer UserInfoEntity.
     */
    public static class DataBean {

        private String userId;
        private String userApplicationId;
        private String userPhone;
        private String userPortraitUrl;
        private String userNickName;
        /**
         * Only this record carries defaultNickName; UserDoBean has no such field.
         */
        private String defaultNickName;
        private Integer userSex;
        private String userSchoolYear;
        /**
         * Read by isVip as milliseconds; it is 0 when never set.
         */
        private long userValidityTime;
        private long userCreateTime;
        private boolean userIsDeleted;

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

        public String getDefaultNickName() {
            return defaultNickName;
        }

        public void setDefaultNickName(String defaultNickName) {
            this.defaultNickName = defaultNickName;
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

        public boolean isUserIsDeleted() {
            return userIsDeleted;
        }

        public void setUserIsDeleted(boolean userIsDeleted) {
            this.userIsDeleted = userIsDeleted;
        }
    }
}
