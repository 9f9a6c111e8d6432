package com.gh.platform.billingv3.listener;

/**
 * Result of a pay report: onSuccess gets the result JSON (point, state ...), also for a refused
 * payment; onFail only when the request itself failed.
 */
public interface PlatformPayListener {
    void onSuccess(String response);
    void onFail(String message);
}
