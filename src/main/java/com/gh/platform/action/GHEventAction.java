package com.gh.platform.action;

import android.content.Context;

/**
 * An action that only records events (handlerLogEvent).
 */
public class GHEventAction extends GHAction {

    public GHEventAction(Context context) {
        super(context);
    }
}
