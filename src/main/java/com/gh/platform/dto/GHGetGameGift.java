package com.gh.platform.dto;

/**
 * The whole claim reply (602): the serial on 1000, the server's message on 5001.
 */
public class GHGetGameGift {
    private String num;
    private String message;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
