/*
 * Sends a signed request about a showId and random password, then collects the usernames the
 * server returns. checkUid builds the form body and hands it to the inherited jsonRequest. The
 * response comes back to jsonRequestHandle under the same request code. That method writes the
 * response code, and for code 2009 the list of usernames, into the map inherited from GHAction.
 */
package com.gh.platform.action;

import android.content.Context;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GHFindUidAction extends GHAction {

    public GHFindUidAction(Context mContext) {
        super(mContext);
    }

    /**
     * 检测所填写的uid是否可以绑定
     */
    public void checkUid(String showId,String randPwd) {
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String sitecode = GHConfig.GH_VALUE_GAMEDREAMER;
		String timestamp = GHTimeUtil.getTimestamp();
		// The MD5 signature is built from showId, game code, site code, randPwd and timestamp in
		// this order, followed by a fixed suffix, so the params below must carry exactly these
		// values.
		String signature = MD5.getMD5(showId+gamecode+sitecode+randPwd+timestamp+"SIGN_KEY_PLACEHOLDER");
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("showid", showId);
		params.put("gamecode", gamecode);
		params.put(GHConfig.GH_PARAMS_SITECODE, sitecode);
		params.put("randPwd", randPwd);
		params.put("timestamp", timestamp);
		params.put("language", GHLib.getInstance().getLanguage(context));
		params.put("comefrom", "android");
		params.put("platform", GHAppInfo.getInstance().getPlatform(context));
		params.put("signature", signature);
		// jsonRequestHandle compares requestType against this request code to recognise the reply
		// to this call.
		GHPostBean postBean = new GHPostBean(GHConfig.GH_CHECK_UID, GHRequestCode.GH_REQUEST_CODE_CHECK_UID);
		postBean.setBodyMap(params);
		jsonRequest(postBean);
	}

	@Override
	public void requestFailed(String tag, int requestType, GHPostBean postBean) {
		
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GHPostBean postBean) {
		// The code is recorded for every response, before the request type is checked.
		map.put("code", code);
		// Usernames are extracted only for a check-uid reply with code 2009; any other code leaves
		// just the code in the map.
		if((requestType == GHRequestCode.GH_REQUEST_CODE_CHECK_UID&&code==2009)){
			List<String> list = new ArrayList<String>();
			try {
				// data must be an array of objects that each carry a username field; for example,
				// two entries with usernames a and b give the list [a, b].
				JSONArray array = response.getJSONArray("data");
				for(int i=0;i<array.length();i++){
					JSONObject object = array.getJSONObject(i);
					String userName = object.getString("username");
					list.add(userName);
				}
				map.put("username", list);
				// The guest-bind log event fires only after every entry has parsed; a
				// JSONException on any entry skips both the username list and the event.
				handlerLogEvent(GHEventType.GH_EVENT_TYPE_GUEST_BIND, null);
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
	}
}
