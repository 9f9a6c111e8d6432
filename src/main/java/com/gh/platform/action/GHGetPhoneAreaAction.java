/*
 * Downloads the list of phone area codes. getPhoneArea posts only language, origin, platform and
 * timestamp, with no signature and without needing a stored user. jsonRequestHandle turns each
 * data entry into a GHPhoneAreaCodeInfo. It puts the list into the inherited map and saves it
 * through GHAppInfo.
 */
package com.gh.platform.action;

import android.content.Context;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.GHPhoneAreaCodeInfo;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.sdk.GHLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 得到手机区号
 */
public class GHGetPhoneAreaAction extends GHAction {

	public GHGetPhoneAreaAction(Context mContext) {
		super(mContext);
	}

	public void getPhoneArea() {
        String language = GHLib.getInstance().getLanguage(context);
		Map<String,String> params = new HashMap<String,String>();
        params.put("language",language);
        params.put("comefrom","android");
        params.put("platform",GHAppInfo.getInstance().getPlatform(context));
        params.put("timestamp", GHTimeUtil.getTimestamp());

		GHPostBean postBean = new GHPostBean(GHConfig.GH_GET_PHONE_AREA, GHRequestCode.GH_REQUEST_CODE_GET_PHONE_AREA);
		postBean.setShowLoading(false);
		postBean.setBodyMap(params);
		jsonRequest(postBean);
	}
	
	@Override
	public void requestFailed(String tag, int requestType, GHPostBean postBean) {

	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GHPostBean postBean) {
		Map<String,Object> map = getMap();
		map.put("code",code);
		if(requestType == GHRequestCode.GH_REQUEST_CODE_GET_PHONE_AREA&&code==1000){
			try {
				List<GHPhoneAreaCodeInfo> list = new ArrayList<GHPhoneAreaCodeInfo>();
				JSONArray array = response.getJSONArray("data");
				// Each entry must have name, value and comments. getString throws if any of them
				// is missing, which abandons the whole list through the catch below.
				for(int i=0;i<array.length();i++){
					GHPhoneAreaCodeInfo phoneAreaCodeInfo = new GHPhoneAreaCodeInfo();
					JSONObject info = array.getJSONObject(i);
					String name = info.getString("name");
					String value = info.getString("value");
					String comments = info.getString("comments");
					phoneAreaCodeInfo.setName(name);
					phoneAreaCodeInfo.setValue(value);
					phoneAreaCodeInfo.setComments(comments);
					list.add(phoneAreaCodeInfo);
				}
				// The list is put into the map before it is saved, so an exception from
				// savePhoneAreaCode still leaves data in the map. A parse error on any entry skips
				// both steps.
				map.put("data",list);
				GHAppInfo.getInstance().savePhoneAreaCode(context,list);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
