/*
 * Carries one user's game role, keyed by userId, as four string fields with plain getters and
 * setters and no checks.
 */
package com.gh.sdk.dto;

/**
 * The game role of a user, as stored in GHRoleIdDb (table gh_user_role).
 */
public class GHRoleIdInfo {
    private String userId;
    private String roleId;
    private String roleName;
    /**
     * Level is a String like the other fields, so parse it before doing arithmetic or ordering by
     * number.
     */
    private String level;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
}
