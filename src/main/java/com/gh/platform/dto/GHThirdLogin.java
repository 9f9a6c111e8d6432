package com.gh.platform.dto;

/** Reply of a third-party login (102): an account reply with the site code (fb, gp ...). */
public class GHThirdLogin extends GHMemberLogin {
    private String sitecode;

    public String getSitecode() { return sitecode; }
    public void setSitecode(String sitecode) { this.sitecode = sitecode; }
}
