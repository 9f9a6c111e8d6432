/*
 * Collects log fields in a HashMap through chained setters: setData stores the model, serialized
 * by fastjson, under the key "imei", the two order setters store raw ids, and getMap returns the
 * live map itself.
 */
package com.gh.platform.billingv3.util;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class LogModel {
    private HashMap<String,Object> map;

    public LogModel() {
        map=new HashMap<>();
    }

    public LogModel setData(Object model){
        map.put("imei",JSON.toJSONString(model));
        return this;
    }
    public LogModel setGPOrder(String gpOrderid){
        map.put("gpOrderid",gpOrderid);
        return this;
    }
    public LogModel setGDOrder(String gdOrderid){
        map.put("gdOrderid",gdOrderid);
        return this;
    }

    public HashMap<String,Object> getMap(){
      return map;
    }
}
