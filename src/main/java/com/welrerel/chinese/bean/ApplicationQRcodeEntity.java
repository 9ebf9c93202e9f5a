/*
 * Holds one nested data object whose only value is wxQrcodeUrl; getData returns null until setData
 * is called, so callers check it before reading the URL.
 */
package com.welrerel.chinese.bean;

public class ApplicationQRcodeEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String wxQrcodeUrl;

        public String getWxQrcodeUrl() {
            return wxQrcodeUrl;
        }

        public void setWxQrcodeUrl(String wxQrcodeUrl) {
            this.wxQrcodeUrl = wxQrcodeUrl;
        }
    }
}
