/*
 * Fires a one-shot callback two minutes after construction, passing the stored Purchase and
 * purchase type to the given OnReSkuQueryCallback; removeReTime cancels it while it is still
 * pending.
 */
package com.gh.platform.billingv3.util;

import android.os.Handler;

import com.android.billingclient.api.Purchase;
import com.gh.platform.util.GHLog;

public class ReAwardSkuQuery {
    private String purchaseType;
    private Purchase purchase;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so construct this on a
     * thread that has one; the callback then runs on that thread.
     */
    private Handler reHandler=new Handler();
    /**
     * 2 * 60 * 1000 = 120000 ms, two minutes.
     */
    private long RE_TIME=2*60*1000;
    private OnReSkuQueryCallback reSkuQueryCallback;
    private Runnable reRunable =new Runnable() {
        @Override
        public void run() {
            reSkuQueryCallback.onReSkuQuery(purchase,purchaseType);
            try {
                reHandler.removeCallbacks(reRunable);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    public ReAwardSkuQuery(OnReSkuQueryCallback onReSkuQueryCallback, Purchase purchase, String purchaseType) {
        this.purchaseType=purchaseType;
        this.purchase=purchase;
        this.reSkuQueryCallback=onReSkuQueryCallback;
        // Scheduling starts here, so every instance fires unless removeReTime is called first.
        addReTime();
    }

    public interface OnReSkuQueryCallback{
        void onReSkuQuery(Purchase purchase,String PurchaseType);
    }
    private void addReTime() {
        GHLog.log("-----addReTime------");
        reHandler.postDelayed(reRunable, RE_TIME);
    }
    public void removeReTime(){
        try {
            reHandler.removeCallbacks(reRunable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
