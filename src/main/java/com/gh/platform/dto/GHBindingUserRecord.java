/*
 * Mutable holder that ties a user id to a binding, stored as an int type and a string of info,
 * with plain getters and setters.
 */
package com.gh.platform.dto;

public class GHBindingUserRecord {
    private String userId;
    private int bindingType;
    private String bindingInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getBindingType() {
        return bindingType;
    }

    public void setBindingType(int bindingType) {
        this.bindingType = bindingType;
    }

    public String getBindingInfo() {
        return bindingInfo;
    }

    public void setBindingInfo(String bindingInfo) {
        this.bindingInfo = bindingInfo;
    }

    /**
     * Strings print inside single quotes and the int type prints bare, so a null id shows as
     * 'null' and an unset type shows 0.
     */
    @Override
    public String toString() {
        return "GHBindingUserRecord{" +
                "userId='" + userId + '\'' +
                ", bindingType=" + bindingType +
                ", bindingInfo='" + bindingInfo + '\'' +
                '}';
    }
}
