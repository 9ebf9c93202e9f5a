// Stand-in for the app wall library's AppWallConfig: the shared settings holder; the stand-in has no app wall
// screen to read the title-bar settings, so it keeps none of them.
package com.sydo.appwall;

public class AppWallConfig {

    private static final AppWallConfig INSTANCE = new AppWallConfig();

    public static AppWallConfig getInstance() {
        return INSTANCE;
    }

    public void setTitle(String title) {
    }

    public void setTitleColor(String titleColor) {
    }

    public void setTitleBarColor(String titleBarColor) {
    }

    public void setBackIcon(int backIcon) {
    }
}
