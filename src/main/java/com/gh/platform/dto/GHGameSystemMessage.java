/*
 * Holds the system message reply; data stays null until it is set, and it lists
 * GHGameSystemMessageData entries.
 */
package com.gh.platform.dto;

import java.util.List;

/**
 * The whole system message reply (408).
 */
public class GHGameSystemMessage {
    private List<GHGameSystemMessageData> data;

    public List<GHGameSystemMessageData> getData() {
        return data;
    }

    public void setData(List<GHGameSystemMessageData> data) {
        this.data = data;
    }
}
