package com.gh.platform.util;

import android.app.Activity;

import com.gh.core.GHData;
import com.gh.platform.action.GHAppoitServerAction;
import com.gh.platform.listener.GHLoginGetServerListener;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;

import java.util.Observable;
import java.util.Observer;

/**
 * After a login, asks the server assignment (402) for the stored user's session and hands the
 * user with that server to the listener; the server is null when none came back.
 */
public class GHLoginGetServer implements Observer {
    private final User user;
    private final GHAppoitServerAction action;
    private GHLoginGetServerListener listener;

    private GHLoginGetServer(Activity activity, User user) {
        this.user = user;
        action = new GHAppoitServerAction(activity);
        action.setObjectActivity(activity);
        action.addObserver(this);
    }

    public static GHLoginGetServer getServer(Activity activity, User user) {
        return new GHLoginGetServer(activity, user);
    }

    public GHLoginGetServer bindListener(GHLoginGetServerListener listener) {
        this.listener = listener;
        return this;
    }

    public void builder() {
        action.appoitServer();
    }

    @Override
    public void update(Observable observable, Object arg) {
        GHData data = (GHData) arg;
        if (listener != null) {
            listener.onLoginGetServer(user, data.isSuccess() ? (Server) data.getData().get("server") : null);
        }
    }
}
