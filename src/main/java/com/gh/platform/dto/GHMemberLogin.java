/*
 * Plain holder for an account login or register reply; the guest and third-party replies extend it
 * with fields of their own.
 */
package com.gh.platform.dto;

import java.util.List;

/**
 * Reply of an account login or register (103, 805): the account, its session and its bindings
 * ("data"). currentType is the login type as a numeric string.
 */
public class GHMemberLogin {
    private String userid;
    private String showname;
    private String sessionid;
    private String token;
    /**
     * A string, so parse it before comparing: "3" becomes 3 with Integer.parseInt.
     */
    private String currentType;
    /**
     * A primitive boolean, so it reads false until set.
     */
    private boolean tourist;
    /**
     * Null until set, so check it before looping; each entry pairs a binding type with the bound
     * name.
     */
    private List<GHBindingUserAccountInfo> data;

    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getShowname() { return showname; }
    public void setShowname(String showname) { this.showname = showname; }
    public String getSessionid() { return sessionid; }
    public void setSessionid(String sessionid) { this.sessionid = sessionid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getCurrentType() { return currentType; }
    public void setCurrentType(String currentType) { this.currentType = currentType; }
    public boolean isTourist() { return tourist; }
    public void setTourist(boolean tourist) { this.tourist = tourist; }
    public List<GHBindingUserAccountInfo> getData() { return data; }
    public void setData(List<GHBindingUserAccountInfo> data) { this.data = data; }
}
