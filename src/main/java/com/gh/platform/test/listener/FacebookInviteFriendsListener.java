package com.gh.platform.test.listener;

import com.gh.sdk.invite.FaceBookInviteFrisResult;

/** Receives the Facebook invite result (code 14). */
public interface FacebookInviteFriendsListener {
    void onFaceBookInviteFriendResult(FaceBookInviteFrisResult result);
}
