package com.gh.platform.dto;

/**
 * One binding of an account as a login reply lists it: the binding type (3 email, 4 phone ...)
 * and the bound name.
 */
public class GHBindingUserAccountInfo {
    private int type;
    private String username;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
}
