package com.gh.sdk.invite;

/** Result of a Facebook invite (code 14), parsed from JSON: the inviting user's Facebook id. */
public class FaceBookInviteFrisResult {
    private String myFBId;

    public String getMyFBId() {
        return myFBId;
    }

    public void setMyFBId(String myFBId) {
        this.myFBId = myFBId;
    }
}
