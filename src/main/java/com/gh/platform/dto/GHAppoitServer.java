package com.gh.platform.dto;

import com.gh.sdk.dto.GHServerInfo;

/** Reply of the server assignment (402): the server in "data", absent when none. */
public class GHAppoitServer {
    private GHServerInfo data;

    public GHServerInfo getData() { return data; }
    public void setData(GHServerInfo data) { this.data = data; }
}
