/*
 * Holds a single string value, data, which is null until set.
 */
package com.welrerel.chinese.bean;

public class LoginEntity {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
