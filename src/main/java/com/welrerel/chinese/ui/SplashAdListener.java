/*
 * Forwards splash ad events to SplashActivity.navigateToMain. Finish, click and skip go through
 * its foreground gate, while onNoAd sets canNavigate first so the jump happens at once.
 */
package com.welrerel.chinese.ui;

class SplashAdListener implements com.vallelia.news.splashlibrary.callback.SplashCallback {

    final SplashActivity activity;

    SplashAdListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFinished() {
        activity.navigateToMain();
    }

    @Override
    public void onNoAd() {
        activity.canNavigate = true;
        activity.navigateToMain();
    }

    @Override
    public void onClick() {
        activity.navigateToMain();
    }

    @Override
    public void onSkip() {
        activity.navigateToMain();
    }
}
