package com.gh.platform.listener;

import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;

/** Gets the logged-in user with the server assigned to it (null when none was assigned). */
public interface GHLoginGetServerListener {
    void onLoginGetServer(User user, Server server);
}
