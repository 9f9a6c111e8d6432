package com.gh.platform.dto;

/** Reply of a guest login (101): an account reply with the UID shown and its recovery code. */
public class GHTourLogin extends GHMemberLogin {
    private String showid;
    private String randomPwd;

    public String getShowid() { return showid; }
    public void setShowid(String showid) { this.showid = showid; }
    public String getRandomPwd() { return randomPwd; }
    public void setRandomPwd(String randomPwd) { this.randomPwd = randomPwd; }
}
