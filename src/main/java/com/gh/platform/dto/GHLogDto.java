/*
 * Plain holder for the account, session, role and server values that an event record carries, all
 * kept as strings.
 */
package com.gh.platform.dto;

/**
 * The user, role and server fields of an event record (GHLog).
 */
public class GHLogDto {
    private String userid;
    private String roleid;
    /**
     * The level is text like the other fields, for example "12", so a numeric comparison needs
     * parsing first.
     */
    private String roleLevel;
    private String rolename;
    /**
     * Session id of the account, kept next to userid.
     */
    private String sessid;
    private String servercode;

    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getRoleid() { return roleid; }
    public void setRoleid(String roleid) { this.roleid = roleid; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getRolename() { return rolename; }
    public void setRolename(String rolename) { this.rolename = rolename; }
    public String getSessid() { return sessid; }
    public void setSessid(String sessid) { this.sessid = sessid; }
    public String getServercode() { return servercode; }
    public void setServercode(String servercode) { this.servercode = servercode; }
}
