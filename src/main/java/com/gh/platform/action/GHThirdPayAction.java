/*
 * Drives a third-party payment flow through three requests that share one parameter set built from
 * the stored user, role, server and app info. getItemList (action 722) fetches purchasable items.
 * getPayChannel (action 723) fetches payment channel nodes for a chosen item, taking a
 * GHGpPayItem, the same type the 722 response is parsed into. getOrderId (action 724) posts to a
 * URL built from a RootNode. jsonRequestHandle puts the result code into the result map for every
 * action, and adds the item list for 722 and the channel node list for 723.
 */
package com.gh.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHApplication;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.dto.thirdpay.RootChildNodelist;
import com.gh.platform.dto.thirdpay.RootNode;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHLog;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GHThirdPayAction extends GHAction
{

    public GHThirdPayAction(Context context)
    {
        super(context);
    }


    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int action, int code, GHPostBean post)
    {
        super.jsonRequestHandle(jsonObject, action, code, post);
        // "code" is recorded before the switch, so callers see it for every action, including 724,
        // which has no case below, and for codes other than 1000.
        map.put("code", code);

        switch (action)
        {
            case 722:
                switch (code)
                {
                    case 1000:
                        // The "data" field is read as a string and parsed by fastjson into
                        // GHGpPayItem objects. optString gives an empty string instead of throwing
                        // when "data" is absent.
                        List<GHGpPayItem> ghitems = JSON.parseArray(jsonObject.optString("data"),
                                        GHGpPayItem.class);
                        map.put("ghitems", ghitems);
                        break;
                }
                break;
            case 723:
                if (code == 1000)
                {
                    try
                    {
                        // getJSONObject throws when "data" or "root" is missing or is not an
                        // object. The catch below prints the error, and "nodeList" is then never
                        // put.
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject root = data.getJSONObject("root");
                        String nodeData = root.optString("childNodelist");
                        List<RootChildNodelist> nodeList = JSON.parseArray(nodeData, RootChildNodelist.class);
                        // The list is stored before the logging loop. If parseArray returns null,
                        // that null still goes into the map, and the loop's NullPointerException
                        // is only printed by the catch.
                        map.put("nodeList", nodeList);
                        for (RootChildNodelist rootChildNodelist : nodeList)
                        {
                            GHLog.log("nodeList:" + rootChildNodelist);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Requests the third-party item list for itemId, which is sent as "proItemid" under action
     * 722.
     */
    public void getItemList(String itemId)
    {
        GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
        Map<String, String> params = new HashMap<String, String>();
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String version = GHAppInfo.getInstance().getVersion(context);
        String language = GHLib.getInstance().getLanguage(context);
        String timestamp = GHTimeUtil.getTimestamp();
        String roleId = GHAppInfo.getInstance().getRoleInfo(context).getRoleId();
        String serverCode = GHAppInfo.getInstance().getServer(context).getServercode();
        String platform = GHAppInfo.getInstance().getPlatform(context);
        String channel = "third";

        // The signature is the MD5 of sessionid, token, gamecode, serverCode, version, language,
        // platform, the literal "android", channel and timestamp, followed by GHConfig.LOGIN_KEY.
        // roleid and proItemid are sent but are not signed. getPayChannel repeats exactly this
        // construction.
        String signature = sessionid + token + gamecode + serverCode + version + language + platform + "android" + channel
                        + timestamp + GHConfig.LOGIN_KEY;
        signature = MD5.getMD5(signature);
        params.put("sessionid", sessionid);
        params.put("token", token);
        params.put("gamecode", gamecode);
        params.put("version", version);
        params.put("language", language);
        params.put("timestamp", timestamp);
        params.put("roleid", roleId);
        params.put("servercode", serverCode);
        params.put("platform", platform);
        params.put("comefrom", "android");
        params.put("proItemid", itemId);
        params.put("channel", channel);
        params.put("signature", signature);
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_GET_ITEM_LIST_NEW,
                        722, params);
        jsonRequest(ghPostBean);
    }

    /**
     * Requests payment channels for item under action 723. It adds the item's point, currency and
     * price, the app package name and an optional level to the same fields and signature used by
     * getItemList. None of the added fields are signed.
     */
    public void getPayChannel(GHGpPayItem item, String level)
    {
        GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
        Map<String, String> params = new HashMap<String, String>();
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String version = GHAppInfo.getInstance().getVersion(context);
        String language = GHLib.getInstance().getLanguage(context);
        String timestamp = GHTimeUtil.getTimestamp();
        String roleId = GHAppInfo.getInstance().getRoleInfo(context).getRoleId();
        String serverCode = GHAppInfo.getInstance().getServer(context).getServercode();
        String platform = GHAppInfo.getInstance().getPlatform(context);
        String channel = "third";
        String signature = sessionid + token + gamecode + serverCode + version + language + platform + "android" + channel
                        + timestamp + GHConfig.LOGIN_KEY;
        signature = MD5.getMD5(signature);
        params.put("sessionid", sessionid);
        params.put("token", token);
        params.put("gamecode", gamecode);
        params.put("version", version);
        params.put("language", language);
        params.put("timestamp", timestamp);
        params.put("roleid", roleId);
        params.put("servercode", serverCode);
        params.put("platform", platform);
        params.put("comefrom", "android");
        params.put("proItemid", item.getProItemid());
        params.put("channel", channel);
        params.put("signature", signature);
        // Appending "" turns the point value into its string form, so 100 becomes "100".
        params.put("point", item.getPoint() + "");
        params.put("itemType", "third");
        // A null level leaves out the "level" key entirely rather than sending an empty value.
        if (level != null)
        {
            params.put("level", level);
        }
        params.put("packageName", GHApplication.getInstance().getPackageName());
        params.put("currency", item.getCurrency());
        params.put("price", item.getAmount());
        GHPostBean ghPostBean = new GHPostBean(
                        GHConfig.GH_THIRD_CHANNEL,
                        723, params);
        jsonRequest(ghPostBean);
    }


    /**
     * 推动node获取订单号
     */
    public void getOrderId(GHGpPayItem item, RootNode node)
    {
        // This request sends the shared user, game, role and server fields plus machineid,
        // roleName, the item's product name and description, and the node's item type, name and
        // channel code. No signature field is built here.
        GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
        // This local map shadows the inherited map field that jsonRequestHandle fills, so the puts
        // in this method only build request parameters.
        Map<String, String> map = new HashMap<String, String>();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String servercode = GHAppInfo.getInstance().getServer(context).getServercode();
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();
        String version = GHAppInfo.getInstance().getVersion(context);
        String language = GHLib.getInstance().getLanguage(context);
        String timestamp = GHTimeUtil.getTimestamp();
        String roleId = GHAppInfo.getInstance().getRoleInfo(context).getRoleId();
        String roleName = GHAppInfo.getInstance().getRoleInfo(context).getRoleName();
        String platform = GHAppInfo.getInstance().getPlatform(context);

        String productname = item.getProductName();
        String description = item.getDescription();
        String itemtype = node.getItemType();
        String nodeChannelname = node.getName();
        String nodeChannelcode = node.getChannelCode();

        map.put("machineid", GHAppInfo.getInstance().getMachineID(context));

        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("gamecode", gamecode);
        map.put("version", version);
        map.put("language", language);
        map.put("timestamp", timestamp);


        map.put("roleid", roleId);
        map.put("roleName", roleName);
        map.put("servercode", servercode);
        map.put("platform", platform);
        map.put("comefrom", "android");
        map.put("proItemid", item.getProItemid());
        map.put("channel", "third");
        map.put("productname", productname);
        map.put("description", description);
        map.put("itemtype", itemtype);

        map.put("channelname", nodeChannelname);
        map.put("channelcode", nodeChannelcode);

        // The endpoint is GHConfig.GH_THIRD_PAY with node.getUrl() appended as is, so the node
        // decides the final path. Action 724 has no case in jsonRequestHandle, so its response
        // only records "code".
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_THIRD_PAY + node.getUrl(), 724, map);
        jsonRequest(ghPostBean);
    }
}
