// Stand-in for the splash-ad library's splash ad: there is no ad network here, so showing it reports
// "no ad" through the options' callback and the app goes on.
package com.vallelia.news.splashlibrary.options;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SplashAd {

    private final SplashOptions options;

    public SplashAd(SplashOptions options) {
        this.options = options;
    }

    /** Shows the ad: the "no ad" answer arrives on the main thread, as an ad load result would. */
    public void show() {
        Log.i("SplashAd", "no ad for " + options.getAdCode());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                options.getCallback().onNoAd();
            }
        });
    }
}
