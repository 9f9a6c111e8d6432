package com.gh.platform.test.listener;

import com.gh.sdk.invite.FaceBookGetAppRequestsResult;

/** Receives the Facebook app requests (code 16). */
public interface FacebookGetAppRequestsFromBeanListener {
    void onResult(FaceBookGetAppRequestsResult result);
}
