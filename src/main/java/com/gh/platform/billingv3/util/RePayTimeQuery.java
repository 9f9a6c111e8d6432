/*
 * Lazily created singleton that, five minutes after scheduling, calls
 * PayMissManager.getInstance(context).query(false). The constructor schedules the first run, run()
 * drops any pending run and schedules a fresh one, and removeReTime only cancels. hasTime turns
 * true when a run is scheduled and false when it fires.
 */
package com.gh.platform.billingv3.util;

import android.content.Context;
import android.os.Handler;

import com.android.billingclient.api.Purchase;
import com.gh.platform.billingv3.service.PayMissManager;
import com.gh.platform.util.GHLog;

/**
 * 5分钟后查询
 */
public class RePayTimeQuery {
    private Context context;
    /**
     * Uses the constructing thread's Looper, so the query fires on that thread.
     */
    private Handler reHandler=new Handler();
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private long RE_TIME=5*60*1000;
    public static RePayTimeQuery rePayTimeQuery;
    private boolean hasTime=false;
    private RePayTimeQuery(Context context) {
        this.context=context;
        if(!hasTime){
            addReTime();
        }
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static RePayTimeQuery getInstance(Context context){
        if(rePayTimeQuery==null){
            rePayTimeQuery=new RePayTimeQuery(context);
        }
        return rePayTimeQuery;
    }


    private Runnable reRunable =new Runnable() {
        @Override
        public void run() {
            hasTime=false;
            PayMissManager.getInstance(context).query(false);
            try {
                reHandler.removeCallbacks(reRunable);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    public interface OnReSkuQueryCallback {
        void onReSkuQuery(Purchase purchase, String PurchaseType);
    }
    private void addReTime() {
        GHLog.log("-----addReTime------");
        hasTime=true;
        reHandler.postDelayed(reRunable, RE_TIME);
    }
    /**
     * Starts the five-minute query again, dropping one still pending.
     */
    public void run() {
        removeReTime();
        addReTime();
    }

    public void removeReTime() {
        try {
            reHandler.removeCallbacks(reRunable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
