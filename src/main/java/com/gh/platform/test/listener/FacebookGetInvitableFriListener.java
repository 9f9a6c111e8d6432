package com.gh.platform.test.listener;

import com.gh.sdk.dto.GHFBFriend;

import java.util.List;

/** Receives the Facebook friend list (code 13). */
public interface FacebookGetInvitableFriListener {
    void onResult(List<GHFBFriend> friends);
}
