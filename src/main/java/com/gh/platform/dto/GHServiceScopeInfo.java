/*
 * Describes one named scope that groups a list of GHServerInfo, with one flag for whether it is
 * checked and one for whether it is recommended. The constructor sets all four values, and setters
 * change them afterwards.
 */
package com.gh.platform.dto;

import com.gh.sdk.dto.GHServerInfo;

import java.util.List;

public class GHServiceScopeInfo {
    private String name;
    private boolean isChecked;
    private boolean isRecomend;
    private List<GHServerInfo> serviceInfoList;

    public GHServiceScopeInfo(String name, boolean isChecked, boolean isRecomend, List<GHServerInfo> serviceInfoList) {
        this.name = name;
        this.isChecked = isChecked;
        this.isRecomend = isRecomend;
        // The given list is stored itself rather than copied, so later changes the caller makes to
        // it show here too.
        this.serviceInfoList = serviceInfoList;
    }

    public List<GHServerInfo> getServiceInfoList() {
        return serviceInfoList;
    }

    public void setServiceInfoList(List<GHServerInfo> serviceInfoList) {
        this.serviceInfoList = serviceInfoList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isRecomend() {
        return isRecomend;
    }

    public void setIsRecomend(boolean isRecomend) {
        this.isRecomend = isRecomend;
    }

    /**
     * The whole server list is printed through each element's toString.
     */
    @Override
    public String toString() {
        return "GHServiceScopeInfo{" +
                "name='" + name + '\'' +
                ", isChecked=" + isChecked +
                ", isRecomend=" + isRecomend +
                ", serviceInfoList=" + serviceInfoList +
                '}';
    }
}
