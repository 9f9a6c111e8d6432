/*
 * Mutable holder for a status record: a string id, an int subscription status and a string
 * payload, each with a plain getter and setter.
 */
package com.gh.platform.dto;

public class GHCoinStatus {
    private String statusId;
    private int subscriptionStatus;
    private String statusData;

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusData() {
        return statusData;
    }

    public void setStatusData(String statusData) {
        this.statusData = statusData;
    }

    public int getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(int subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    /**
     * An unset subscriptionStatus prints as 0, the int default, while unset strings print as
     * 'null', in the same order as the fields are declared.
     */
    @Override
    public String toString() {
        return "GHCoinStatus{" +
                "statusId='" + statusId + '\'' +
                ", subscriptionStatus=" + subscriptionStatus +
                ", statusData='" + statusData + '\'' +
                '}';
    }
}
