package com.gh.platform.action;

import android.content.Context;

import com.facebook.FacebookException;

import java.util.Collections;

/** Reports a Facebook login or share error to the platform's error log (501). */
public class FaceBookErrorAction extends GHLogAction {

    public FaceBookErrorAction(Context context) {
        super(context);
    }

    /** Sends the error's text ("null" when there is no error). */
    public void sendError(FacebookException e) {
        sendCrashLog(Collections.singletonList(String.valueOf(e)));
    }
}
