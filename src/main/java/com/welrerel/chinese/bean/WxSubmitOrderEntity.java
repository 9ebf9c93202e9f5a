/*
 * Holds five strings under data (appid, partnerid, prepayid, noncestr and sign), with a boxed
 * timeStamp beside them. All of them are stored exactly as set, with no check, signing or
 * formatting, and each stays null until set.
 */
package com.welrerel.chinese.bean;

public class WxSubmitOrderEntity {

    private DataBean data;
    /**
     * timeStamp sits beside data, not inside it, so readers take it from the outer object.
     */
    private Long timeStamp;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public static class DataBean {

        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * sign is stored as an opaque string; nothing here computes or compares it.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
