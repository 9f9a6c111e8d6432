/*
 * Registers a new account from a username and password, and on response code 1000 turns the
 * returned GHMemberLogin into the locally stored session. register signs the request and posts it
 * under action 805. jsonRequestHandle then marks the login status, saves the user info and a user
 * record through GHAppInfo, and replaces the user's stored binding accounts. It also puts a User,
 * the binding data and the current type into the result map, then logs a register event. Any other
 * code only puts "code" in the map.
 */
package com.gh.platform.action;

import android.content.Context;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.db.GHBindingUserRecordDb;
import com.gh.platform.dto.GHBindingUserAccountInfo;
import com.gh.platform.dto.GHBindingUserRecord;
import com.gh.platform.dto.GHMemberLogin;
import com.gh.platform.dto.GHUserRecordInfo;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GHRegisterAccountAction extends GHAction
{
    public GHRegisterAccountAction(Context context)
    {
        super(context);
    }

    public void register(String username, String password)
    {
        Map<String, String> params = new HashMap<String, String>();
        String machineId = GHAppInfo.getInstance().getMachineID(context);
        // siteCode is a constant, so every registration is signed and sent under the same site
        // code.
        String siteCode = GHConfig.GH_VALUE_GAMEDREAMER;

        GHAppInfo.getInstance().getPlatform(context);
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String timestamp = GHTimeUtil.getTimestamp();
        String comeFrom = "android";
        // The string to sign is machineId, gamecode, siteCode, comeFrom, username and timestamp
        // concatenated, plus a fixed suffix. Password, platform and language are sent but are not
        // part of the signature.
        String signature = machineId + gamecode + siteCode + comeFrom + username + timestamp + "ACCOUNT_SIGN_KEY_PLACEHOLDER";
        signature = MD5.getMD5(signature);

        params.put("machineid", machineId);
        params.put(GHConfig.GH_PARAMS_SITECODE, siteCode);
        params.put("comefrom", comeFrom);
        params.put("platform", GHAppInfo.getInstance().getPlatform(context));
        params.put("gamecode", gamecode);
        params.put("username", username);
        params.put("password", password);
        params.put("language", GHLib.getInstance().getLanguage(context));
        params.put("timestamp", timestamp);
        params.put("signature", signature);

        // 805 is the action number that jsonRequestHandle matches to route this response. The body
        // is parsed into GHMemberLogin and read back with post.getObj().
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_REGISTER_ACCOUNT, 805, params, GHMemberLogin.class);
        jsonRequest(ghPostBean);
    }

    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int action, int code, GHPostBean post)
    {
        super.jsonRequestHandle(jsonObject, action, code, post);
        switch (action)
        {
            case 805:
                map.put("code", code);
                switch (code)
                {
                    case 1000:
                        // setLoginStatus runs first, before any of the parsing below that can
                        // throw.
                        setLoginStatus();

                        GHMemberLogin memberLogin = (GHMemberLogin) post.getObj();

                        // 设置用户登录源类型
                        GHInfoUser infoUser = new GHInfoUser();
                        infoUser.setUserid(memberLogin.getUserid());
                        infoUser.setShowname(memberLogin.getShowname());
                        // getCurrentType returns a string. Integer.parseInt throws
                        // NumberFormatException if that string is null or not a whole number,
                        // which stops the handler before saveUserInfo runs. The same string is
                        // parsed again for the user record and for the returned User.
                        int loginType = Integer.parseInt(memberLogin.getCurrentType());
                        infoUser.setLoginType(loginType);
                        infoUser.setSessionid(memberLogin.getSessionid());
                        infoUser.setToken(memberLogin.getToken());
                        infoUser.setTourist(memberLogin.isTourist());
                        GHAppInfo.getInstance().saveUserInfo(context, infoUser);

                        GHUserRecordInfo userRecordInfo = new GHUserRecordInfo();
                        userRecordInfo.setUserId(memberLogin.getUserid());
                        userRecordInfo.setUserName(memberLogin.getShowname());
                        userRecordInfo.setUserLoginType(Integer.parseInt(memberLogin.getCurrentType()));
                        userRecordInfo.setUserSessionid(memberLogin.getSessionid());
                        GHAppInfo.getInstance().saveUserRecord(context, userRecordInfo);

                        // This runs after the user info and record are saved, so the binding table
                        // is rewritten for the newly registered user id.
                        saveBindingData(memberLogin.getData(), memberLogin.getUserid());

                        //返回给游戏方的用户
                        User user = new User();
                        user.setUserId(memberLogin.getUserid());
                        user.setSessionId(memberLogin.getSessionid());
                        user.setToken(memberLogin.getToken());
                        user.setLoginType(Integer.parseInt(memberLogin.getCurrentType()));
                        user.setTourist(memberLogin.isTourist());
                        // The map receives the User built from this response, the raw binding list
                        // under "bingd_info", and the unparsed current-type string.
                        map.put("user", user);
                        map.put("bingd_info", memberLogin.getData());
                        map.put("current_type", memberLogin.getCurrentType());

                        // 统计
                        handlerLogEvent(GHEventType.GH_EVEVT_TYPE_REGISTER, null);
                        break;
                }
                break;
        }
    }

    /**
     * Replaces all stored binding records for userId with one GHBindingUserRecord per list entry.
     * Each entry's type becomes the binding type and its username becomes the binding info.
     */
    public void saveBindingData(List<GHBindingUserAccountInfo> list, String userId)
    {
        // 删除之前所有存在该userId的绑定记录
        GHAppInfo.getInstance().clearUserBindingAccountByUserId(context, userId);
        // The clear above runs even when list is null, so a null list leaves the user with no
        // binding records. An empty list passes an empty batch to save.
        if (list != null)
        {
            List<GHBindingUserRecord> userBindList = new ArrayList<GHBindingUserRecord>();
            for (GHBindingUserAccountInfo info : list)
            {
                GHBindingUserRecord userRecord = new GHBindingUserRecord();
                userRecord.setUserId(userId);
                userRecord.setBindingType(info.getType());
                userRecord.setBindingInfo(info.getUsername());
                userBindList.add(userRecord);
            }
            new GHBindingUserRecordDb(context).save(userBindList);
        }
    }
}
