package com.gh.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHPostBean;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHIOUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the SDK's logs: the event records GHLog wrote (502) and crash logs (501). Both go as
 * the form field "data", a JSON array.
 */
public class GHLogAction extends GHAction {

    public GHLogAction(Context context) {
        super(context);
    }

    /**
     * Sends the recorded events and empties the record file; the events are written back when
     * the server does not take them (no reply or a code other than 1000).
     */
    public void ghLogEvent() {
        String log = GHIOUtil.readCrashLog(context, new File(context.getFilesDir(), GHIOUtil.EVENT_LOG)).trim();
        if (log.isEmpty()) {
            return;
        }
        GHIOUtil.addLogToFile(context, false, "");
        Map<String, Object> data = new HashMap<>();
        data.put("log", log);
        send(GHConfig.GH_EVENT_LOG, GHRequestCode.GH_EVENT_LOG, "[" + log.replace("\n", ",") + "]", data);
    }

    public void sendCrashLog(List<String> logs) {
        send(GHConfig.GH_ERR_LOG, GHRequestCode.GH_ERR_LOG, JSON.toJSONString(logs), new HashMap<String, Object>());
    }

    private void send(String url, int urlid, String json, Map<String, Object> data) {
        Map<String, String> body = new HashMap<>();
        body.put("data", json);
        GHPostBean bean = new GHPostBean(url, urlid, body);
        bean.setData(data);
        bean.setShowLoading(false);
        bean.setShowErrorToast(false);
        jsonRequest(bean);
    }

    @Override
    public void jsonRequestHandle(JSONObject json, int requestType, int code, GHPostBean bean) {
        super.jsonRequestHandle(json, requestType, code, bean);
        if (code != 1000) {
            requestFailed(json.optString("message"), requestType, bean);
        }
    }

    @Override
    public void requestFailed(String error, int requestType, GHPostBean bean) {
        if (bean.getData().containsKey("log")) {
            GHIOUtil.addLogToFile(context, true, (String) bean.getData().get("log"));
        }
    }
}
