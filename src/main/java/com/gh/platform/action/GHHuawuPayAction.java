/*
 * Builds payment requests and stores their results for the caller. getItem fetches an item list
 * from one of two endpoints, chosen by whether proItemId is given. getOrder requests an order for
 * one chosen item. Both read the stored user, server and role through GHAppInfo. jsonRequestHandle
 * runs the superclass handling, records code, then branches on the request code. Item lists are
 * parsed with fastjson into GHGpPayItem objects or a GHHWData object, and the order reply yields
 * its url.
 */
package com.gh.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.dto.GHHWData;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.sdk.dto.GHUserServer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GHHuawuPayAction extends GHAction {

	public GHHuawuPayAction(Context mContext) {
		super(mContext);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GHPostBean postBean) {
		// The superclass handler runs before this class writes anything to map.
		super.jsonRequestHandle(response, requestType, code, postBean);
		map.put("code",code);
		switch (requestType) {
			// The item list is parsed only on code 1000; JSON.parseArray turns the data string
			// into a list of GHGpPayItem.
			case GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST:
				if(code == 1000) {
					String data = response.optString("data");
					List<GHGpPayItem> items = JSON.parseArray(data,GHGpPayItem.class);
					map.put("items",items);
				}
				break;
			case GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST_HW:
				// web item list is stored whatever the return code
				String data = response.optString("data");
				// optString returns a string even when data is absent, so this branch does not
				// throw on a missing key.
				GHHWData hwData = JSON.parseObject(data,GHHWData.class);
				map.put("data",hwData);
				break;
			// The order reply yields a url only on code 1000; other codes leave no url key.
			case GHRequestCode.GH_REQUEST_CODE_YN_ORDER:
				if(code == 1000) {
					String url = response.optString("url");
					map.put("url",url);
				}
				break;
		}
	}

	public void getOrder(GHGpPayItem item,String seq) {
		GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
		GHUserServer server = GHAppInfo.getInstance().getServer(context);
		// getOrder needs a stored user, server and role, since each is dereferenced directly.
		GHRoleIdInfo roleIdInfo = GHAppInfo.getInstance().getRoleInfo(context, user.getUserid());
		String platform = GHAppInfo.getInstance().getPlatform(context);

		HashMap<String,String> params = new HashMap<String, String>();
		params.put("machineid",GHAppInfo.getInstance().getMachineID(context));
		params.put("sessionid",user.getSessionid());
		params.put("token",user.getToken());
		// cid and handleid are always sent, as empty strings.
		params.put("cid","");
		params.put("itemid",item.getId());
		params.put("gamecode",GHAppInfo.getInstance().getGameCode(context));
		params.put("servercode",server.getServercode());
		params.put("comefrom","android");
		params.put("platform",platform);
		params.put("roleid",roleIdInfo.getRoleId());
		params.put("roleName", roleIdInfo.getRoleName());
		params.put("handleid","");
		params.put("timestamp", GHTimeUtil.getTimestamp());
		params.put("productName",item.getTitle());
		params.put("returnUrl",GHConfig.GH_PAY_RETURN_URL);
		params.put("version",GHAppInfo.getInstance().getVersion(context));
		// seq is forwarded as extendData1 only when non-null; an empty string is still sent.
		if(seq!=null){
			params.put("extendData1",seq);
		}

		// Here params go to the GHPostBean constructor instead of through setBodyMap.
		GHPostBean postBean = new GHPostBean(GHConfig.GH_GET_YN_ORDERID,GHRequestCode.GH_REQUEST_CODE_YN_ORDER,params);
		jsonRequest(postBean);
	}

	/**
	 *
	 * @param proItemId pro传这个参数 itemid
	 */
	public void getItem(String proItemId){
		GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
		GHServerInfo server = GHAppInfo.getInstance().getServer(context);
		GHRoleIdInfo roleIdInfo = GHAppInfo.getInstance().getRoleInfo(context, user.getUserid());

		String sessionid = user.getSessionid();
		String token = user.getToken();
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String language = GHLib.getInstance().getLanguage(context);
		String timestamp = GHTimeUtil.getTimestamp();
		String version = GHAppInfo.getInstance().getVersion(context);
		String platform = GHAppInfo.getInstance().getPlatform(context);
		String orderFuncode = "androidtravelletpay";
		String chanelKey = "travelletpay";
		// The hash covers session, token, game code, server code, version, language, platform, the
		// fixed function code and timestamp, followed by GHConfig.LOGIN_KEY. roleid, channel and
		// proItemid are sent but not signed, and orderFuncode enters only the hash, never the
		// params.
		String source = sessionid+token+gamecode+server.getServercode()+version+language+platform+orderFuncode+timestamp+GHConfig.LOGIN_KEY;
		String signature = MD5.getMD5(source);
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("gamecode",gamecode);
		params.put("sessionid",sessionid);
		params.put("token",token);
		params.put("language",language);
		params.put("version",version);
		params.put("servercode",server.getServercode());
		params.put("roleid",roleIdInfo.getRoleId());
		params.put("platform",platform);
		params.put("comefrom","android");
		params.put("channel",chanelKey);
		params.put("timestamp",timestamp);
		params.put("signature",signature);
		// proItemId both adds the proItemid field and picks the endpoint below.
		if(proItemId!=null){
			params.put("proItemid",proItemId);
		}

		GHPostBean postBean;
		// null selects the web list, whose reply is parsed into GHHWData whatever the code. Any
		// non-null value, even an empty one, selects the GHGpPayItem list, which is parsed only on
		// code 1000.
		if(proItemId==null){
			postBean = new GHPostBean(GHConfig.GH_ITEM_WEB_LIST,GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST_HW,params);
		}else{
			postBean = new GHPostBean(GHConfig.GH_GET_ITEM_LIST,GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST,params);
		}
		jsonRequest(postBean);
	}
}
