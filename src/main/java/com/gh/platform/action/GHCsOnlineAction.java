package com.gh.platform.action;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.GHCsOnlineDetailInfo;
import com.gh.platform.dto.GHImageFloder;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Online customer service: the user's questions (302), a conversation (303, polled as 3031), a new
 * question (305), text or images added to one (306) and its rating (304); also the device image
 * scan of the in-app picker. Text goes as base64, images as base64 fields file1..file3.
 */
public class GHCsOnlineAction extends GHAction {

    public GHCsOnlineAction(Context context) {
        super(context);
    }

    /** The user's questions (302): map "list" of {quid, content, status, createTime}. */
    public void getQuestionList() {
        post(GHConfig.GH_CS_QUESTIONS, GHRequestCode.GH_REQUEST_CODE_GET_QUESTION_LIST, new HashMap<String, String>(), false);
    }

    /** A question's conversation (303): map "list" of GHCsOnlineDetailInfo. */
    public void getQAList(long quid) {
        post(GHConfig.GH_CS_QA_LIST, GHRequestCode.GH_REQUEST_CODE_GET_QA_LIST, quid(quid), false);
    }

    /** The same conversation again for polling (3031); called from the polling thread. */
    public void refreshMsg(long quid) {
        post(GHConfig.GH_CS_QA_LIST, GHRequestCode.GH_REQUEST_CODE_REFRESH_MSG, quid(quid), false);
    }

    /** Sends a new question (305): base64 text and up to three local images. */
    public void sendQuestion(String serverCode, String content, List<String> imgs) {
        HashMap<String, String> body = files(imgs);
        body.put("servercode", serverCode == null ? "" : serverCode);
        body.put("content", content);
        post(GHConfig.GH_CS_SEND_QUESTION, GHRequestCode.GH_REQUEST_CODE_SEND_QUESTION, body, true);
    }

    /** Adds base64 text, or up to three local images, to a question (306). */
    public void save(long quid, String content, List<String> imgs) {
        HashMap<String, String> body = files(imgs);
        body.put("quid", String.valueOf(quid));
        if (content != null) {
            body.put("content", content);
        }
        post(GHConfig.GH_CS_SAVE, GHRequestCode.GH_REQUEST_CODE_SAVE, body, true);
    }

    /** Rates a question from 1 to 5 (304). */
    public void score(long quid, int rating) {
        HashMap<String, String> body = quid(quid);
        body.put("score", String.valueOf(rating));
        post(GHConfig.GH_CS_SCORE, GHRequestCode.GH_REQUEST_CODE_CS_SCORE, body, true);
    }

    public int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Scans the device images (off the UI thread) and sends what=17 with folder name -> paths,
     * every image also under the gh_cs_all_img name; the map is empty when there is none.
     */
    public void scanImgs(Handler handler) {
        HashMap<String, List<String>> groups = new HashMap<>();
        String all = getString("gh_cs_all_img");
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                File file = new File(c.getString(0));
                groups.computeIfAbsent(all, k -> new ArrayList<>()).add(file.getPath());
                groups.computeIfAbsent(file.getParentFile().getName(), k -> new ArrayList<>()).add(file.getPath());
            }
        }
        handler.obtainMessage(17, groups).sendToTarget();
    }

    /** One entry per folder of a scan, the all-images group first. */
    public List<GHImageFloder> subGroupOfImage(HashMap<String, List<String>> groups) {
        String all = getString("gh_cs_all_img");
        List<GHImageFloder> list = new ArrayList<>();
        list.add(new GHImageFloder(all, groups.get(all).size()));
        for (Map.Entry<String, List<String>> e : groups.entrySet()) {
            if (!e.getKey().equals(all)) {
                list.add(new GHImageFloder(e.getKey(), e.getValue().size()));
            }
        }
        return list;
    }

    /**
     * Map: "code"; "msg" (the server message, null on 1000 but for 304); on 1000 "list"; for 303 "isFinish"
     * (true when the conversation cannot go on).
     */
    @Override
    public void jsonRequestHandle(JSONObject json, int requestType, int code, GHPostBean bean) {
        super.jsonRequestHandle(json, requestType, code, bean);
        Map<String, Object> map = getMap();
        map.put("msg", code == 1000 && requestType != GHRequestCode.GH_REQUEST_CODE_CS_SCORE ? null : json.optString("message"));
        String data = json.optString("data", "[]");
        if (code == 1000 && requestType == GHRequestCode.GH_REQUEST_CODE_GET_QUESTION_LIST) {
            map.put("list", new ArrayList<>(JSON.parseArray(data, com.alibaba.fastjson.JSONObject.class)));
        } else if (code == 1000 && (requestType == GHRequestCode.GH_REQUEST_CODE_GET_QA_LIST || requestType == GHRequestCode.GH_REQUEST_CODE_REFRESH_MSG)) {
            map.put("list", new ArrayList<>(JSON.parseArray(data, GHCsOnlineDetailInfo.class)));
        } else if (requestType == GHRequestCode.GH_REQUEST_CODE_GET_QA_LIST) {
            map.put("isFinish", json.optBoolean("isFinish"));
        }
    }

    /** Adds the session fields and the signature of every customer service request. */
    static HashMap<String, String> sessionBody(Context context, HashMap<String, String> body) {
        GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String timestamp = GHTimeUtil.getTimestamp();
        body.put("sessionid", user.getSessionid());
        body.put("token", user.getToken());
        body.put("gamecode", gamecode);
        body.put("comefrom", "android");
        body.put("language", GHLib.getInstance().getLanguage(context));
        body.put("platform", GHAppInfo.getInstance().getPlatform(context));
        body.put("timestamp", timestamp);
        body.put("signature", MD5.getMD5(user.getSessionid() + user.getToken() + gamecode + "android"
                + timestamp + "CS_SIGN_KEY_PLACEHOLDER"));
        return body;
    }

    private void post(String url, int requestType, HashMap<String, String> body, boolean showLoading) {
        GHPostBean bean = new GHPostBean(url, requestType, sessionBody(context, body));
        bean.setShowLoading(showLoading);
        bean.setShowErrorToast(showLoading);
        jsonRequest(bean);
    }

    private static HashMap<String, String> quid(long quid) {
        HashMap<String, String> body = new HashMap<>();
        body.put("quid", String.valueOf(quid));
        return body;
    }

    /** file1..file3: the first three images, base64; an unreadable file is left out. */
    private static HashMap<String, String> files(List<String> imgs) {
        HashMap<String, String> body = new HashMap<>();
        for (int i = 0; imgs != null && i < imgs.size() && i < 3; i++) {
            try {
                body.put("file" + (i + 1), Base64.encodeToString(
                        Files.readAllBytes(new File(imgs.get(i)).toPath()), Base64.NO_WRAP));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return body;
    }
}
