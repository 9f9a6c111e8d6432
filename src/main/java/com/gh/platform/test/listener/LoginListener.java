package com.gh.platform.test.listener;

import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;

/** Receives the login result (code 1). */
public interface LoginListener {
    void onLogin(User user, Server server);
}
