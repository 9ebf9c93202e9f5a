// Stand-in for the splash-ad library's SplashCallback: the events a splash ad reports to the app.
package com.vallelia.news.splashlibrary.callback;

public interface SplashCallback {
    /** Reported when a shown ad ends (the stand-in ad never shows one). */
    void onAdFinished();

    /** Reported when no ad can be shown, so the app goes on at once (the stand-in ad's answer). */
    void onNoAd();

    void onClick();

    void onSkip();
}
