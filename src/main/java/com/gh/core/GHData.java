package com.gh.core;

import java.util.Map;

/**
 * The result of one request, handed to observers: request type (the bean's urlid), whether a reply
 * came back, the action's result map (always holding "code"), the bean's data and the message.
 */
public class GHData {
    private int requestType;
    private boolean success;
    private Map<String, Object> data;
    private Map<String, Object> transData;
    private String message;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> getTransData() {
        return transData;
    }

    public void setTransData(Map<String, Object> transData) {
        this.transData = transData;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
