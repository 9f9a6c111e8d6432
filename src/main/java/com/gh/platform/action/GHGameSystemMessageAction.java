/*
 * Fetches system messages for the logged-in user and marks each with its local read state.
 * getMessage posts a signed request whose response class is GHGameSystemMessage. jsonRequestHandle
 * then passes every message id to GHAppInfo and asks whether it has been read. It puts the marked
 * list and the unread count into the inherited map.
 */
package com.gh.platform.action;

import android.content.Context;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.db.GHSystemMessageRecordDb;
import com.gh.platform.dto.GHGameSystemMessage;
import com.gh.platform.dto.GHGameSystemMessageData;
import com.gh.platform.dto.GHSystemMessageRecord;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GHGameSystemMessageAction extends GHAction {

	public GHGameSystemMessageAction(Context mContext) {
		super(mContext);
	}

	public void getMessage() {
		GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
		if(userInfo==null) {
			return;
		}

		String sessionId = userInfo.getSessionid();
		String token = userInfo.getToken();
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String language = GHLib.getInstance().getLanguage(context);
		String timeStamp = GHTimeUtil.getTimestamp();
		// Unlike the gift request, this signature covers language rather than version: sessionId,
		// token, game code, language and timestamp, then a fixed suffix.
		String source = sessionId+token+gamecode+language+timeStamp+"SIGN_KEY_PLACEHOLDER";
		String signature = MD5.getMD5(source);
		Map<String,String> params = new HashMap<String,String>();
		params.put("sessionid",sessionId);
		params.put("token",token);
		params.put("gamecode",gamecode);
		params.put("language",language);
		params.put("timestamp",timeStamp);
		params.put("comefrom","android");
		params.put("platform",GHAppInfo.getInstance().getPlatform(context));
		params.put("signature",signature);

		GHPostBean postBean = new GHPostBean(GHConfig.GH_SYSTEM_MESSAGE, GHRequestCode.GH_REQUEST_CODE_SYSTEM_MESSAGE);
		postBean.setBodyMap(params);
		postBean.setClazz(GHGameSystemMessage.class);
		postBean.setShowLoading(false);
		jsonRequest(postBean);
	}

	@Override
	public void requestFailed(String tag, int requestType, GHPostBean postBean) {

	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GHPostBean postBean) {
		Map<String,Object> map = getMap();
		map.put("code",code);
		// Only code 1000 on this request fills count and data; other codes leave just code in the
		// map.
		if(requestType == GHRequestCode.GH_REQUEST_CODE_SYSTEM_MESSAGE&&code==1000){
			GHGameSystemMessage gameSystemMessage = (GHGameSystemMessage) postBean.getObj();
			List<GHGameSystemMessageData> dataList = gameSystemMessage.getData();
			List<GHGameSystemMessageData> list = new ArrayList<GHGameSystemMessageData>();
			int count = 0;
			// A null or empty data list still yields count 0 and an empty list in the map, rather
			// than missing keys.
			if(dataList!=null&&dataList.size()>0){
				for(GHGameSystemMessageData data:dataList){
					GHSystemMessageRecord record = new GHSystemMessageRecord();
					record.setId(data.getId());

					// Each id is passed to saveSystemMessage before isSystemMessageRead is asked
					// about the same id.
					GHAppInfo.getInstance().saveSystemMessage(context,record);

					int isRead = GHAppInfo.getInstance().isSystemMessageRead(context,data.getId());
					data.setIsRead(isRead);
					// Only values equal to NOTREAD are counted. For example, three messages of
					// which one is read give count 2, while all three are still added to the list.
					if(isRead == GHSystemMessageRecordDb.NOTREAD){
						count++;
					}
					list.add(data);
				}
			}

			map.put("count",count);
			map.put("data",list);
		}
	}
}
