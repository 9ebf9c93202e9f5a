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

    public String getTitle() {
        return title;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleBarColor(String titleBarColor) {
        this.titleBarColor = titleBarColor;
    }

    public String getTitleBarColor() {
        return titleBarColor;
    }

    public void setBackIcon(int backIcon) {
        this.backIcon = backIcon;
    }

    public int getBackIcon() {
        return backIcon;
    }
}
