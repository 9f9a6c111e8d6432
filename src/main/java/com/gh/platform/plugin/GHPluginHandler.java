package com.gh.platform.plugin;

import android.os.Handler;
import android.os.Message;

public class GHPluginHandler {
	public static void onMsg(Handler handler,Object result, int what){
		if( handler != null){
			// A null handler drops the result silently. The what value and result travel as what and
			// obj.
			Message msg = handler.obtainMessage(what, result);
			handler.sendMessage(msg);
		}
	}
}
