/*
 * Plain holder for one saved account: its ids, name, session and the way it logged in.
 */
package com.gh.platform.dto;

/**
 * An account this device has logged in with (GHUserRecordDb, login_record.db).
 */
public class GHUserRecordInfo {
    /**
     * userId and userName together identify a record; GHUserAccountPop deletes a record by both.
     */
    private String userId;
    private String userName;
    private String userSessionid;
    /**
     * The login type as an int, 0 until set; sitecode holds the third-party site code, for example
     * fb.
     */
    private int userLoginType;
    private String sitecode;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserSessionid() { return userSessionid; }
    public void setUserSessionid(String userSessionid) { this.userSessionid = userSessionid; }
    public int getUserLoginType() { return userLoginType; }
    public void setUserLoginType(int userLoginType) { this.userLoginType = userLoginType; }
    public String getSitecode() { return sitecode; }
    public void setSitecode(String sitecode) { this.sitecode = sitecode; }
}
