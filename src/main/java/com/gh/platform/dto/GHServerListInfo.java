/*
 * Response wrapper with a string code, a string message and a nested data object that carries two
 * GHServerInfo lists: a full server list and a nearest-server list.
 */
package com.gh.platform.dto;

import com.gh.sdk.dto.GHServerInfo;

import java.util.ArrayList;

public class GHServerListInfo {
    /**
     * These fields are package-private, so classes in this package can read and set them directly
     * without the accessors.
     */
    String code;
    String message;
    data data;

    public GHServerListInfo.data getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(GHServerListInfo.data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The printed label is GHServerList rather than the class name.
        return "GHServerList{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * The nested type is non-static, so a new instance needs an enclosing GHServerListInfo. Its
     * lowercase name matches the field, which is why the accessors write the type as
     * GHServerListInfo.data.
     */
    public class data {
        ArrayList<GHServerInfo> serverList;
        ArrayList<GHServerInfo> nearestServerList;

        public ArrayList<GHServerInfo> getServerList() {
            return serverList;
        }

        public void setServerList(ArrayList<GHServerInfo> serverList) {
            this.serverList = serverList;
        }

        public ArrayList<GHServerInfo> getNearestServerList() {
            return nearestServerList;
        }

        public void setNearestServerList(ArrayList<GHServerInfo> nearestServerList) {
            this.nearestServerList = nearestServerList;
        }

        @Override
        public String toString() {
            return "data{" +
                    "serverList=" + serverList +
                    ", nearestServerList=" + nearestServerList +
                    '}';
        }
    }
}
