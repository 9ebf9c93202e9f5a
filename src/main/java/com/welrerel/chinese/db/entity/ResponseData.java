/*
 * Generic envelope for a reply: a payload of type T plus error id, message, status code and
 * timestamp, each read and written only through its getter and setter and not interpreted here.
 */
package com.welrerel.chinese.db.entity;

public class ResponseData<T> {

    private T data;
    private String errorId;
    private String errorMsg;
    /**
     * Boxed types let statusCode and timeStamp stay null until they are set.
     */
    private Integer statusCode;
    private Long timeStamp;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrorId() {
        return errorId;
    }

    public void setErrorId(String errorId) {
        this.errorId = errorId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
