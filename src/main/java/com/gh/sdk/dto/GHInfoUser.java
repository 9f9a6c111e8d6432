/*
 * Holds one logged-in user's record as plain fields with getters and setters. The tourist flag
 * goes in as a boolean but comes back out as an int.
 */
package com.gh.sdk.dto;

/**
 * The logged-in user as stored in GHInfoUserDB (table gh_app_user).
 */
public class GHInfoUser {
    private String userid;
    private int loginType;
    private String sessionid;
    private String token;
    private String showname;
    /**
     * Only readable as 0 or 1 through getTourist; there is no isTourist, so anything that reads
     * this object through its getters sees a number, not true or false.
     */
    private boolean tourist;
    private String sitecode;

    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public String getSessionid() { return sessionid; }
    public void setSessionid(String sessionid) { this.sessionid = sessionid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getShowname() { return showname; }
    public void setShowname(String showname) { this.showname = showname; }
    /** 1 for a tourist (guest) account, 0 otherwise, as the tourist column stores it. */
    public int getTourist() { return tourist ? 1 : 0; }
    public void setTourist(boolean tourist) { this.tourist = tourist; }
    public String getSitecode() { return sitecode; }
    public void setSitecode(String sitecode) { this.sitecode = sitecode; }
}
