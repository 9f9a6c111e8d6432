/*
 * Builds analytics events as flat string maps and appends each one, as JSON, through
 * GHIOUtil.addLogToFile; log only prints a tagged line to standard output. Every addLogEvent
 * overload passes through saveLog. saveLog starts from the device map returned by GHInfo and adds
 * user, role and server fields from a GHLogDto, plus app, build and token details. The overloads
 * differ in whether that DTO is filled from GHAppInfo or supplied by the caller, and in how extra
 * parameters are merged.
 */
package com.gh.platform.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.icu.util.TimeZone;
import android.os.Build;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.gh.ghinfo.GHInfo;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHLogDto;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.sp.FirebaseTokenSharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GHLog {
    private static final String TAG = "GHSDK";

    public static void log(Object log) {
        System.out.println(TAG + ": " + log);
    }

    /**
     * Fills the DTO from the current GHAppInfo state, with "" for each missing piece. When there
     * is no user, the role lookup runs with an empty user id.
     */
    public static void addLogEvent(Context mContext, Object type) {
        GHLogDto logDto = new GHLogDto();
        GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(mContext);
        String userId = userInfo != null ? userInfo.getUserid() : "";
        String sesid = userInfo != null ? userInfo.getSessionid() : "";

        GHRoleIdInfo roleIdInfo = GHAppInfo.getInstance().getRoleInfo(mContext, userId);
        String roleId = roleIdInfo != null ? roleIdInfo.getRoleId() : "";
        String rolename = roleIdInfo != null ? roleIdInfo.getRoleName() : "";
        String roleLevel = roleIdInfo != null ? roleIdInfo.getLevel() : "";
        GHUserServer server = GHAppInfo.getInstance().getServer(mContext);
        String servercode = server != null ? server.getServercode() : "";
        logDto.setUserid(userId);
        logDto.setRoleid(roleId);
        logDto.setRoleLevel(roleLevel);
        logDto.setRolename(rolename);
        logDto.setSessid(sesid);
        logDto.setServercode(servercode);

        HashMap<String, String> dto = saveLog(mContext, type, logDto);
        GHIOUtil.addLogToFile(mContext, true, JSON.toJSONString(dto));
    }

    /**
     * logDto must not be null, since saveLog reads its getters directly.
     */
    public static void addLogEvent(Context mContext, Object type, GHLogDto logDto) {
        HashMap<String, String> dto = saveLog(mContext, type, logDto);
        GHIOUtil.addLogToFile(mContext, true, JSON.toJSONString(dto));
    }

    public static void addLogEvent(Context mContext, Object type, Map<String, Object> parm) {
        GHLogDto logDto = new GHLogDto();
        GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(mContext);
        String userId = userInfo != null ? userInfo.getUserid() : "";
        String sesid = userInfo != null ? userInfo.getSessionid() : "";

        GHRoleIdInfo roleIdInfo = GHAppInfo.getInstance().getRoleInfo(mContext, userId);
        String roleId = roleIdInfo != null ? roleIdInfo.getRoleId() : "";
        String rolename = roleIdInfo != null ? roleIdInfo.getRoleName() : "";
        String roleLevel = roleIdInfo != null ? roleIdInfo.getLevel() : "";
        GHUserServer server = GHAppInfo.getInstance().getServer(mContext);
        String servercode = server != null ? server.getServercode() : "";
        logDto.setUserid(userId);
        logDto.setRoleid(roleId);
        logDto.setRoleLevel(roleLevel);
        logDto.setRolename(rolename);
        logDto.setSessid(sesid);
        logDto.setServercode(servercode);

        HashMap<String, String> dto = saveLog(mContext, type, logDto);
        // Extra parameters are added after the base fields, so a key such as "userid" in parm
        // replaces the value saveLog set. Each value becomes text through + "", so a null value
        // becomes "null".
        Iterator iterator = parm.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            dto.put(key, parm.get(key) + "");
        }
        GHIOUtil.addLogToFile(mContext, true, JSON.toJSONString(dto));
    }

    /**
     * Here the precedence is reversed. Parameters go in first, then the whole parm map is stored
     * as JSON under "extendParm", and putAll(dto) lets base fields overwrite any parameter with
     * the same key. For example, parm {"userid":"x"} ends up with the DTO's userid.
     */
    public static void addLogEvent(Context mContext, Object type, Map<String, Object> parm, GHLogDto logDto) {
        Map<String, String> p = new HashMap<>();
        Iterator iterator = parm.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            p.put(key, parm.get(key) + "");
        }
        HashMap<String, String> dto = saveLog(mContext, type, logDto);
        p.put("extendParm", JSON.toJSONString(parm));
        p.putAll(dto);

        GHIOUtil.addLogToFile(mContext, true, JSON.toJSONString(p));
    }

    /**
     * Writes into the map returned by GHInfo.getPhoneInfo and returns that same map, so callers
     * get the device fields plus every key set here.
     */
    public static HashMap<String, String> saveLog(Context mContext, Object type, GHLogDto logDto) {
        HashMap<String, String> phoneInfoMap = GHInfo.getInstance().getPhoneInfo(mContext);
        phoneInfoMap.put("actionType", type + "");
        phoneInfoMap.put("userid", logDto.getUserid());
        phoneInfoMap.put("seesionID", logDto.getSessid());
        phoneInfoMap.put("roleid", logDto.getRoleid());
        phoneInfoMap.put("rolename", logDto.getRolename());
        phoneInfoMap.put("roleLevel", logDto.getRoleLevel());
        phoneInfoMap.put("servercode", logDto.getServercode());
        // Event time is System.currentTimeMillis written as decimal text.
        phoneInfoMap.put("time", System.currentTimeMillis() + "");
        phoneInfoMap.put("gamecode", GHAppInfo.getInstance().getGameCode(mContext));
        phoneInfoMap.put("sdkVersion", GHAppInfo.getInstance().getPluginVersion(mContext));
        phoneInfoMap.put("gameVersion", GHAppInfo.getInstance().getVersion(mContext));
        phoneInfoMap.put("gameVersionName", GHUtil.getAppVersionName(mContext));
        phoneInfoMap.put("platform", GHAppInfo.getInstance().getPlatform(mContext));
        phoneInfoMap.put("comefrom", "android");
        phoneInfoMap.put("packageName", mContext.getPackageName());
        phoneInfoMap.put("advertisingID", GHInfo.getInstance().getADVID(mContext));
        phoneInfoMap.put("machineid", GHAppInfo.getInstance().getMachineID(mContext));
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flag 0 requests basic package info only. If the lookup fails, both version fields
            // fall back to "".
            packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        phoneInfoMap.put("versionCode", packageInfo != null ? packageInfo.versionCode + "" : "");
        phoneInfoMap.put("versionName", packageInfo != null ? packageInfo.versionName : "");
        // The "versionRelease" key carries the signing-key hash from getKeyHash, not an OS release
        // string.
        phoneInfoMap.put("versionRelease", getKeyHash(mContext) + "");
        phoneInfoMap.put("versionIncremental", Build.VERSION.INCREMENTAL);
        // android.icu.util.TimeZone exists only from API 24, so older devices send no "timeZone"
        // key. The value is the short, non-daylight display name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            phoneInfoMap.put("timeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        }
        String firebaseToken = new FirebaseTokenSharedPreferences(mContext).getFirebaseToken();
        // The "noticeToken" key is present only when a push token has been stored.
        if (firebaseToken != null) {
            phoneInfoMap.put("noticeToken", firebaseToken);
        }
        phoneInfoMap.put("packageName", mContext.getPackageName());

        return phoneInfoMap;
    }

    /**
     * Hashes each signing certificate with a SHA digest and Base64-encodes the result. The loop
     * overwrites keyHash, so with several signatures only the last one's hash is returned. On a
     * lookup or digest failure the result is "". Base64.DEFAULT wraps lines, so the text ends with
     * a newline.
     */
    public static String getKeyHash(Context context) {
        PackageInfo pi;
        String keyHash = "";
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : pi.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return keyHash;
    }
}
