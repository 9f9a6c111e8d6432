/*
 * Fetches the signed-in user's question list from the server and caches it on the device.
 * getQuestionList builds a signed parameter map from the stored user's session and token, and
 * posts it with no loading indicator. The response arrives in jsonRequestHandle. That method
 * records the result code in the result map. For a non-empty question list it also saves the list
 * through GHQuestionFile and sets the "hasQuestionData" flag.
 */
package com.gh.platform.action;

import android.content.Context;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.CSQuestionInfo;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHQuestionFile;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GHQuestionListAction extends GHAction
{

    public GHQuestionListAction(Context context)
    {
        super(context);
    }

    public void getQuestionList()
    {
        String token = GHAppInfo.getInstance().getUserInfo(context).getToken();
        String sessionid = GHAppInfo.getInstance().getUserInfo(context).getSessionid();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String comefrom = "android";
        String language = GHLib.getInstance().getLanguage(context);
        String timestamp = GHTimeUtil.getTimestamp();
        // The signature is the MD5 of sessionid, token, gamecode, comefrom and timestamp joined
        // with no separator, followed by a fixed suffix. For example, "s1", "t1", "g7", "android"
        // and "99" give "s1t1g7android99" plus the suffix. Language and platform are sent but are
        // not signed.
        String signStr = sessionid + token + gamecode + comefrom + timestamp + "CS_SIGN_KEY_PLACEHOLDER";
        String signature = MD5.getMD5(signStr);
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("sessionid", sessionid);
        map.put("gamecode", gamecode);
        map.put("comefrom", comefrom);
        map.put("language", language);
        map.put("timestamp", timestamp);
        map.put("signature", signature);
        map.put("platform", GHAppInfo.getInstance().getPlatform(context));
        // The response is parsed into the CSQuestionInfo class, and the handler later reads it
        // back through post.getObj().
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_CS_QUESTION_LIST, GHRequestCode.GH_REQUEST_CODE_CS_QUESTION_LIST, map,
                        CSQuestionInfo.class);
        ghPostBean.setShowLoading(false);
        ghPostBean.setHandlerService(false);
        jsonRequest(ghPostBean);
    }

    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int action, int code, GHPostBean post)
    {
        super.jsonRequestHandle(jsonObject, action, code, post);
        Map<String, Object> map = getMap();
        map.put("code", code);
        // Only action GH_REQUEST_CODE_CS_QUESTION_LIST with code 1000 reads the parsed object. Any
        // other action or code leaves only "code" in the map.
        if (action == GHRequestCode.GH_REQUEST_CODE_CS_QUESTION_LIST)
        {
            switch (code)
            {
                case 1000:
                    // The cast depends on getQuestionList having named CSQuestionInfo as the
                    // result class. A null object here would throw a NullPointerException at
                    // getData.
                    CSQuestionInfo questionInfo = (CSQuestionInfo) post.getObj();
                    // A null or empty list writes nothing to the file and never puts
                    // "hasQuestionData", so callers must treat a missing key as no data.
                    if (questionInfo.getData() != null && questionInfo.getData().size() > 0)
                    {
                        GHQuestionFile
                                        .save(context, questionInfo);
                        map.put("hasQuestionData", true);
                    }
                    break;
            }
        }
    }

}
