package com.gh.platform.util;

import android.content.Context;
import android.os.Handler;

public class ReTimePay {
    /**
     * Handler() binds to the constructing thread's Looper, so this object must be created on a
     * thread that has one.
     */
    private Handler reHandler = new Handler();
    /**
     * Despite the names, the checks run at 3 minutes (180000 ms) and 8 minutes (480000 ms) after
     * construction.
     */
    private long RE_TIME_2 = 3 * 60 * 1000;
    private long RE_TIME_10 = 8 * 60 * 1000;
    private Context context;

    public ReTimePay(Context _context) {
        context = _context;
        addReTime();
    }

    private Runnable reRunable_2 = new Runnable() {
        @Override
        public void run() {
            GHLog.log("-----reRunable2------");
            new CheckPurchaseHelper(context, false);
            try {
                // Drops any pending copy of this runnable so each delay fires at most once per
                // scheduling.
                reHandler.removeCallbacks(reRunable_2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable reRunable_10 = new Runnable() {
        @Override
        public void run() {
            GHLog.log("-----reRunable10------");
            new CheckPurchaseHelper(context, false);
            try {
                reHandler.removeCallbacks(reRunable_10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void addReTime() {
        GHLog.log("-----addReTime------");
        reHandler.postDelayed(reRunable_2, RE_TIME_2);
        reHandler.postDelayed(reRunable_10, RE_TIME_10);
    }

    /**
     * Cancels both pending checks. Call it once the purchase is settled, or the checks still run.
     */
    public void removeReTime() {
        GHLog.log("-----removeReTime------");
        try {
            reHandler.removeCallbacks(reRunable_2);
            reHandler.removeCallbacks(reRunable_10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
