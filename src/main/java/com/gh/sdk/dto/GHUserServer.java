package com.gh.sdk.dto;

/**
 * The server a user last entered (GHUserServerRecordDb).
 */
public class GHUserServer extends GHServerInfo {
    private String userId;

    public GHUserServer() {
    }

    /** Copies the server's fields for the given user. */
    public GHUserServer(String userId, GHServerInfo info) {
        this.userId = userId;
        setServercode(info.getServercode());
        setServerName(info.getServerName());
        setStatus(info.getStatus());
        setPort(info.getPort());
        setAddress(info.getAddress());
        setRepairNoticeContext(info.getRepairNoticeContext());
        setGamecode(info.getGamecode());
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
