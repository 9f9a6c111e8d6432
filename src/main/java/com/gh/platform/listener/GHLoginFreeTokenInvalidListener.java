package com.gh.platform.listener;

import java.util.HashMap;

/** Told when the server rejects a free-login session; data holds "userId" and "username". */
public interface GHLoginFreeTokenInvalidListener {
    void onLoginFreeTokenInvalidListener(HashMap<String, Object> data);
}
