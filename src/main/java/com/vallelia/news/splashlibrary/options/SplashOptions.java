/*
 * Holds the settings for a splash screen. Chained setters each store one value and return the same
 * instance, and getters read the values back. The activity is fixed at construction, and every
 * other field keeps its Java default (null, 0 or false) until something stores it. Getters return
 * exactly what was stored, with no checks.
 */
package com.vallelia.news.splashlibrary.options;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.vallelia.news.splashlibrary.callback.SplashCallback;

public class SplashOptions {
    private FragmentActivity activity;
    private String title;
    private String adCode;
    private String adName;
    private String imageUrl;
    private SplashCallback callback;
    /**
     * Stored as given with no range check, so zero or negative values pass through unchanged.
     */
    private int duration;
    /**
     * Boxed, so getTimeout can return null, and unboxing that result to a long would throw.
     */
    private Long timeout;
    private boolean showSkip;
    private String skipText;
    private boolean clickable;
    private ViewGroup container;

    public SplashOptions(FragmentActivity activity) {
        this.activity = activity;
    }

    public SplashOptions setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }
    public SplashOptions setAdName(String adName) {
        this.adName = adName;
        return this;
    }
    public SplashOptions setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }
    public SplashOptions setDuration(int duration) {
        this.duration = duration;
        return this;
    }
    public SplashOptions setShowSkip(boolean showSkip) {
        this.showSkip = showSkip;
        return this;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters return this so calls can chain, e.g. new
     * SplashOptions(activity).setAdCode(code).setDuration(3).setShowSkip(true).
     */
    public SplashOptions setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public SplashCallback getCallback() {
        return callback;
    }

    public Long getTimeout() {
        return timeout;
    }

    public int getDuration() {
        return duration;
    }

    public String getAdName() {
        return adName;
    }

    public boolean isShowSkip() {
        return showSkip;
    }

    public String getAdCode() {
        return adCode;
    }

    public boolean isClickable() {
        return clickable;
    }

    public String getSkipText() {
        return skipText;
    }

    public SplashOptions setCallback(SplashCallback callback) {
        this.callback = callback;
        return this;
    }
}
