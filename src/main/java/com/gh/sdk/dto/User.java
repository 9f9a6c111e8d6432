/*
 * Groups what the game receives about a logged-in user: ids, session and token, login type, guest
 * flag, Facebook id, site code and the binding list. Unlike GHInfoUser, tourist is a real boolean
 * read through isTourist, so getter-based JSON carries true or false here where GHInfoUser's
 * getter yields 0 or 1.
 */
package com.gh.sdk.dto;

/**
 * The user handed to the game after a login.
 */
public class User {
    private String userId;
    private String sessionId;
    private String token;
    private int loginType;
    private boolean tourist;
    /**
     * Stays null unless it is set explicitly; nothing here derives it from userId.
     */
    private String fbUserID;
    private String sitecode;
    private int currentType;
    /**
     * Kept as a ready-made string rather than a list, so it is passed through as text, and whoever
     * needs the entries must parse it.
     */
    private String bindType;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public boolean isTourist() { return tourist; }
    public void setTourist(boolean tourist) { this.tourist = tourist; }
    public String getFbUserID() { return fbUserID; }
    public void setFbUserID(String fbUserID) { this.fbUserID = fbUserID; }
    public String getSitecode() { return sitecode; }
    public void setSitecode(String sitecode) { this.sitecode = sitecode; }
    public int getCurrentType() { return currentType; }
    public void setCurrentType(int currentType) { this.currentType = currentType; }
    /** JSON list of the account's bindings (GHUtil.getBindData). */
    public String getBindType() { return bindType; }
    public void setBindType(String bindType) { this.bindType = bindType; }
}
