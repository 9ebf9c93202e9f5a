/*
 * Holds a data string and an errorMsg string side by side; nothing here decides which one is set.
 */
package com.welrerel.chinese.bean;

public class SendCodeEntity {

    private String data;
    private String errorMsg;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
