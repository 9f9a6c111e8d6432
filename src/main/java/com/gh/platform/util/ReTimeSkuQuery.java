/*
 * Calls the callback once, 30000 ms after construction, with the list given to the constructor,
 * unless removeReTime is called first. The list reference is kept as is, so changes made to it
 * before the delay ends are what the callback sees. The Handler uses the constructing thread's
 * Looper.
 */
package com.gh.platform.util;

import android.os.Handler;

import com.gh.platform.dto.GHGpPayItem;

import java.util.List;

public class ReTimeSkuQuery {
    private Handler reHandler = new Handler();
    private long RE_TIME = 30000;
    private OnReSkuQueryCallback reSkuQueryCallback = null;
    private List<GHGpPayItem> data;

    public ReTimeSkuQuery(OnReSkuQueryCallback callback, List<GHGpPayItem> data) {
        this.data = data;
        reSkuQueryCallback = callback;
        addReTime();
    }


    private Runnable reRunable = new Runnable() {
        @Override
        public void run() {
            // The callback must be non-null when this runs.
            reSkuQueryCallback.onReSkuQuery(data);
            try {
                reHandler.removeCallbacks(reRunable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private void addReTime() {
        GHLog.log("-----addReTime------");
        reHandler.postDelayed(reRunable, RE_TIME);
    }

    public void removeReTime() {
        try {
            reHandler.removeCallbacks(reRunable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnReSkuQueryCallback {
        void onReSkuQuery(List<GHGpPayItem> data);
    }
}
