/*
 * Creates and starts a PriceInternationalizationAction in the constructor, handing it the context
 * and handler and registering itself as its observer. The observer callback is empty, so
 * notifications from the action have no effect here.
 */
package com.gh.platform.util;

import android.content.Context;
import android.os.Handler;

import com.gh.platform.action.PriceInternationalizationAction;

import java.util.Observable;
import java.util.Observer;

public class PriceInternationalizationHelper implements Observer {
    private Context activity;
    private PriceInternationalizationAction action;
    private Handler handler;

    public PriceInternationalizationHelper(Context _activity, Handler _handler) {
        activity = _activity;
        handler = _handler;

        action = new PriceInternationalizationAction(_activity);
        action.setContext(_activity);
        // Registration comes before init and startConnection, so the observer is attached before
        // the connection begins.
        action.addObserver(this);
        GHLog.log("----PriceInternationalizationHelper----");
        action.setHandlerCallback(_handler);
        action.init();

        action.startConnection();



    }


    @Override
    public void update(Observable o, Object arg) {

    }
}
