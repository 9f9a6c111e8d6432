package com.gh.platform.test.listener;

import com.gh.sdk.dto.Server;

/** Receives the server check result when the game decides itself (code 8 with isControByGame). */
public interface CheckServerControlByGameListener {
    void onCheckServerSuccess(Server server);

    void onCheckServerFail(String failMsg);
}
