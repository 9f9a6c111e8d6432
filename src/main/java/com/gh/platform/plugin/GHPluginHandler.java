package com.gh.platform.plugin;

import android.os.Handler;
import android.os.Message;

public class GHPluginHandler {
	public static void onMsg(Handler handler,Object mode, int what){
		if( handler != null){
			// A null handler drops the result silently. The what value and mode travel as what and
			// obj.
			Message msg = handler.obtainMessage(what, mode);
			handler.sendMessage(msg);
		}
	}
}
