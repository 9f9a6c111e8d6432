package com.gh.sdk.dto;

/**
 * A Facebook friend: id and display name.
 */
public class GHFBFriend {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
