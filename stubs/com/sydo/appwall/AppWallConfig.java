// Stand-in for the app wall library's AppWallConfig: a shared holder of the title-bar settings it is given.
package com.sydo.appwall;

public class AppWallConfig {

    private static final AppWallConfig INSTANCE = new AppWallConfig();

    private String title;
    private String titleColor;
    private String titleBarColor;
    private int backIcon;

    public static AppWallConfig getInstance() {
        return INSTANCE;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleBarColor(String titleBarColor) {
        this.titleBarColor = titleBarColor;
    }

    public void setBackIcon(int backIcon) {
        this.backIcon = backIcon;
    }
}
