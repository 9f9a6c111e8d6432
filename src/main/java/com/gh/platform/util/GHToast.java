/*
 * Shows messages on the main thread through one reused Toast, posting each request to a
 * main-looper Handler so callers may be on any thread; showFastToast first passes the text through
 * ResLoader.getString. A message equal to the last one is shown again only if more than 1 ms has
 * passed since the previous request.
 */
package com.gh.platform.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gh.utils.ResLoader;

public class GHToast {
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static String oldMsg;
    private static Toast mToast = null;
    private static long previousTime = 0;
    private static long currentTime = 0;

    public static void showToast(Context context, String s) {
        toast(context, s);
    }

    public static void showFastToast(Context context, String s) {
        s = ResLoader.getString(context, s);
        toast(context, s);
    }

    /**
     * One shared Toast is reused. It keeps the application context of the first call for the life
     * of the process.
     */
    private static void toast(final Context context, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
                    mToast.show();
                    // On the very first call the toast shows here, and because oldMsg is still
                    // null, the else branch below sets the text and shows it again.
                    previousTime = System.currentTimeMillis();
                }
                currentTime = System.currentTimeMillis();
                if (msg.equals(oldMsg)) {
                    // Example: previousTime 1000 and currentTime 1001 give 1, so the repeat is
                    // skipped; with 1002 the difference is 2 and it shows.
                    if (currentTime - previousTime > 1) {
                        mToast.show();
                    }
                } else {
                    oldMsg = msg;
                    mToast.setText(msg);
                    mToast.show();
                }
                previousTime = currentTime;
            }
        });
    }
}
