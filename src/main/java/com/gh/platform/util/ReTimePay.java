/*
 * Schedules two delayed purchase checks at construction, each creating a CheckPurchaseHelper with
 * false; removeReTime cancels whichever has not yet run. Both runnables go to one Handler built
 * without a Looper argument, so the constructor must run on a thread that has a Looper, and the
 * checks run on that thread.
 */
package com.gh.platform.util;

import android.content.Context;
import android.os.Handler;

public class ReTimePay {
    private Handler reHandler = new Handler();
    /**
     * The checks run at 3 minutes (180000 ms) and 8 minutes (480000 ms) after
     * construction.
     */
    private long RE_TIME_FIRST = 3 * 60 * 1000;
    private long RE_TIME_SECOND = 8 * 60 * 1000;
    private Context context;

    public ReTimePay(Context _context) {
        context = _context;
        addReTime();
    }

    private Runnable reRunableFirst = new Runnable() {
        @Override
        public void run() {
            GHLog.log("-----reRunable2------");
            new CheckPurchaseHelper(context, false);
            try {
                // The runnable has already left the queue by the time it runs; this only clears
                // any further pending post of the same runnable.
                reHandler.removeCallbacks(reRunableFirst);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable reRunableSecond = new Runnable() {
        @Override
        public void run() {
            GHLog.log("-----reRunable10------");
            new CheckPurchaseHelper(context, false);
            try {
                reHandler.removeCallbacks(reRunableSecond);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void addReTime() {
        GHLog.log("-----addReTime------");
        reHandler.postDelayed(reRunableFirst, RE_TIME_FIRST);
        reHandler.postDelayed(reRunableSecond, RE_TIME_SECOND);
    }

    /**
     * Cancels pending checks; once both have run, the call has nothing left to remove.
     */
    public void removeReTime() {
        GHLog.log("-----removeReTime------");
        try {
            reHandler.removeCallbacks(reRunableFirst);
            reHandler.removeCallbacks(reRunableSecond);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
