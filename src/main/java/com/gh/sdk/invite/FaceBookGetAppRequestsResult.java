package com.gh.sdk.invite;

import java.util.Set;

/**
 * Facebook app requests (code 16), parsed from JSON: code 200 when read, the user's Facebook id
 * and the ids of the users the requests came from.
 */
public class FaceBookGetAppRequestsResult {
    private int code;
    private String fbUserId;
    private Set<String> fromBeanSet;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getFbUserId() {
        return fbUserId;
    }

    public void setFbUserId(String fbUserId) {
        this.fbUserId = fbUserId;
    }

    public Set<String> getFromBeanSet() {
        return fromBeanSet;
    }

    public void setFromBeanSet(Set<String> fromBeanSet) {
        this.fromBeanSet = fromBeanSet;
    }
}
