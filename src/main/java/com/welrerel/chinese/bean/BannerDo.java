/*
 * Holds five string values for one banner, each with a plain getter and setter and no checks.
 * Nothing here relates the fields to each other: bannerActionType is kept as an opaque string, and
 * any choice between bannerActionUrl, bannerOriginVideoUrl and bannerPackName is left to the code
 * that reads them. Every field is null until set.
 */
package com.welrerel.chinese.bean;

public class BannerDo {

    private String bannerImageUrl;
    private String bannerActionType;
    private String bannerActionUrl;
    private String bannerOriginVideoUrl;
    private String bannerPackName;

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getBannerActionType() {
        return bannerActionType;
    }

    public void setBannerActionType(String bannerActionType) {
        this.bannerActionType = bannerActionType;
    }

    public String getBannerActionUrl() {
        return bannerActionUrl;
    }

    public void setBannerActionUrl(String bannerActionUrl) {
        this.bannerActionUrl = bannerActionUrl;
    }

    public String getBannerOriginVideoUrl() {
        return bannerOriginVideoUrl;
    }

    public void setBannerOriginVideoUrl(String bannerOriginVideoUrl) {
        this.bannerOriginVideoUrl = bannerOriginVideoUrl;
    }

    public String getBannerPackName() {
        return bannerPackName;
    }

    public void setBannerPackName(String bannerPackName) {
        this.bannerPackName = bannerPackName;
    }
}
