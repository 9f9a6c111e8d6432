/*
 * Callback that receives either a list of GHGpPayItem entries or an error string.
 */
package com.gh.platform.billingv3.listener;

import com.gh.platform.dto.GHGpPayItem;

import java.util.List;

public interface PlatformItemListener {
    void onPlatformItem(List<GHGpPayItem> payItemList);
    void onPlatformItemError(String error);
}
