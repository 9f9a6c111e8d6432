/*
 * Holds the title, message and friend list for a direct Facebook invite. The setter stores the
 * caller's list itself, so changes the caller makes to it afterwards show up here.
 */
package com.gh.sdk.invite;

import com.gh.sdk.dto.GHFBFriend;

import java.util.List;

/** What a direct Facebook invite sends: title, message and the friends invited. */
public class FacebookInviteFrisContent {
    private String title;
    private String message;
    /**
     * Stays null until it is set, so check it before iterating; each entry carries a friend's id
     * and name.
     */
    private List<GHFBFriend> invitedFriList;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public List<GHFBFriend> getInvitedFriList() {
        return invitedFriList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setInvitedFriList(List<GHFBFriend> invitedFriList) {
        this.invitedFriList = invitedFriList;
    }
}
