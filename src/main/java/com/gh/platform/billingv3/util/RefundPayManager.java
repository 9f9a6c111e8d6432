/*
 * Lazily created singleton that holds one RefundPayListener, so the code that sets it and the code
 * that reads it share the same instance.
 */
package com.gh.platform.billingv3.util;

import com.gh.platform.listener.RefundPayListener;

public class RefundPayManager {
    private static RefundPayManager refundPayManager;
    private RefundPayManager(){

    }

    public static RefundPayManager getInstance(){
     if(refundPayManager==null){
         refundPayManager=new RefundPayManager();
     }
     return refundPayManager;
    }

    private RefundPayListener refundPayListener;

    /**
     * Returns null until setRefundPayListener has been called.
     */
    public RefundPayListener getRefundPayListener() {
        return refundPayListener;
    }

    public void setRefundPayListener(RefundPayListener refundPayListener) {
        this.refundPayListener = refundPayListener;
    }
}
