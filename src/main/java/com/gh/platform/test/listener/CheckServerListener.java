package com.gh.platform.test.listener;

import com.gh.sdk.dto.Server;

/** Receives the checked server (code 8). */
public interface CheckServerListener {
    void onCheckServer(Server server);
}
