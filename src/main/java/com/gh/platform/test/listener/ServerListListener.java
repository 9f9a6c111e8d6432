package com.gh.platform.test.listener;

import com.gh.sdk.dto.Server;

/** Receives the server chosen from the list (code 2). */
public interface ServerListListener {
    void onServerList(Server server);
}
