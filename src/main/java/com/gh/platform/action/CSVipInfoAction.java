package com.gh.platform.action;

import android.content.Context;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.CSVipInfo;
import com.gh.platform.util.GHConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Customer service VIP info (307): whether the user is a VIP, whether the VIP online service is
 * open, and the VIP service picture.
 */
public class CSVipInfoAction extends GHAction {

    public CSVipInfoAction(Context context) {
        super(context);
    }

    /** Sends nothing when no user is stored (the CS center is also open to logged-out users). */
    public void getVipInfo() {
        if (GHAppInfo.getInstance().getUserInfo(context) == null) {
            return;
        }
        GHPostBean bean = new GHPostBean(GHConfig.GH_CS_VIP_INFO, GHRequestCode.GH_REQUEST_CODE_CS_INFO,
                GHCsOnlineAction.sessionBody(context, new HashMap<String, String>()), CSVipInfo.class);
        bean.setShowLoading(false);
        jsonRequest(bean);
    }

    /** Map: "code"; on 1000 "csVipInfo" (CSVipInfo). */
    @Override
    public void jsonRequestHandle(JSONObject json, int requestType, int code, GHPostBean bean) {
        super.jsonRequestHandle(json, requestType, code, bean);
        if (code == 1000) {
            getMap().put("csVipInfo", bean.getObj());
        }
    }
}
