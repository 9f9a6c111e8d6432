/*
 * A named group of pay channel entries (RootNode) with bean getters and setters; toString gives
 * the group as JSON.
 */
package com.gh.platform.dto.thirdpay;

import com.alibaba.fastjson.JSON;
import java.util.List;

/**
 * A group of third-party pay channels under the channel tree's root.
 */
public class RootChildNodelist {
    private String name;
    private List<RootNode> childNodelist;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<RootNode> getChildNodelist() {
        return childNodelist;
    }

    public void setChildNodelist(List<RootNode> childNodelist) {
        this.childNodelist = childNodelist;
    }

    @Override
    public String toString() {
        // fastjson writes the keys name and childNodelist, and by default it leaves out fields
        // that are null.
        return JSON.toJSONString(this);
    }
}
