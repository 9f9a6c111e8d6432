package com.gh.platform.util;

import android.os.Handler;

/**
 * Holds the handler of the member screen that is open, so account-status checks can tell it to
 * refresh (what = 2); null when no such screen is open.
 */
public class GHMessageHandler {
    private static final GHMessageHandler instance = new GHMessageHandler();
    private Handler handler;

    public static GHMessageHandler getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
