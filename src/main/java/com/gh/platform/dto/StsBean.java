package com.gh.platform.dto;

/** Account status (725) as the server sent it: code, isCloseStay (0, 1 or 2) and message. */
public class StsBean {
    public String code;
    public String isCloseStay;
    public String message;
}
