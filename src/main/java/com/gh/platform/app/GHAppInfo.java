/*
 * Singleton facade over the SDK's stored user, account, server, message, phone-area and
 * question-type data. Most methods build a fresh database helper per call or pass through to
 * GHLib's singleton, so the only state held here is the cached plugin parameters. getPluginParams
 * parses the stored JSON once and keeps it, and setPluginParams replaces and persists it, so game
 * code, platform and plugin version follow whichever came last. getUserInfo reports error 5001
 * when no user is stored, and getServer and getRoleInfo(Context) build on it.
 */
package com.gh.platform.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.gh.core.GHApplication;
import com.gh.ghinfo.GHInfo;
import com.gh.platform.db.GHBindingUserRecordDb;
import com.gh.platform.db.GHCsQuestionTypeDb;
import com.gh.platform.db.GHPhoneAreaDB;
import com.gh.platform.db.GHSystemMessageRecordDb;
import com.gh.platform.db.GHUserRecordDb;
import com.gh.platform.dto.GHBindingUserRecord;
import com.gh.platform.dto.GHPhoneAreaCodeInfo;
import com.gh.platform.dto.GHQuestionType;
import com.gh.platform.dto.GHSystemMessageRecord;
import com.gh.platform.dto.GHUserRecordInfo;
import com.gh.platform.util.GHBitmap;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHSupportDeviceid;
import com.gh.platform.util.GHUtil;
import com.gh.sdk.GHLib;
import com.gh.sdk.db.GHUserServerRecordDb;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.util.GHPluginParams;

import java.util.ArrayList;
import java.util.List;

/**
 *应用信息
 */
public class GHAppInfo {

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static GHAppInfo instance;
    /**
     * Null until the first getPluginParams or setPluginParams call.
     */
    private GHPluginParams pluginParams;

    private GHAppInfo() {
    }

    public static GHAppInfo getInstance() {
        if (instance == null){
            instance = new GHAppInfo();
        }
        return instance;
    }

    /**
     * 获取设备标识方法
     * @param context 上下文
     */
    public String getMachineID(Context context){
        // The result is never null: an exception from either id source is printed and leaves "",
        // and an empty or null id is also returned as "".
        String uid = "";
        try {
            // The same flag init in GHApp reads picks the id source, so both places use the same
            // device id.
            boolean newDeviceId = GHLib.getInstance().getConfigSP(context).getNewDeviceId();
            if(newDeviceId){
                uid = GHSupportDeviceid.getMachineCode(context);
            }else{
                uid = GHInfo.getInstance().getMachineID(context);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(uid)){
            uid = "";
        }
        return uid;
    }

    /**
     * 获取GameCode方法
     * @param context 上下文
     */
    public String getGameCode(Context context) {
        return getPluginParams(context).getGameCode();
    }

    /**
     * 获取Platform方法
     * @param context 上下文
     */
    public String getPlatform(Context context) {
        return getPluginParams(context).getPlatform();
    }

    /**
     * 退出SDK方法，注销SDK
     * @param context 上下文
     */
    public void exitSDK(Context context) {
        // Does the same clearing as GHApp.logoutSdk and then asks GHApplication to finish its
        // activities.
        GHLib.getInstance().clearRoleAndServerCache(context);
        GHLib.getInstance().getConfigSP(context).setLoginFree(false);
        GHLib.getInstance().getConfigSP(context).setHandlerRew(false);
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
        GHApplication.getInstance().finishActivitys();
    }

    /**
     * 获取Sitecode标识方法
     * @param mGhInfoUser 用户
     */
    public String getSitecode(GHInfoUser mGhInfoUser) {
        // Maps the login type to a site code: 8 gives "gp", 1 gives "fb", and any other value, for
        // example 2, gives GHConfig.GH_VALUE_GAMEDREAMER.
        int loginType = mGhInfoUser.getLoginType();

        String sitecode = GHConfig.GH_VALUE_GAMEDREAMER;
        if (loginType == 8)sitecode = "gp";
        else if(loginType == 1)sitecode = "fb";

        return sitecode;
    }

    /**
     * 更新用户信息后台方法
     * @param context 上下文
     * @param uid 账号id
     */
    public void updateUserInfo(Context context, String uid){
        // Overload that passes only the uid; the overload below also passes a user object.
        GHLib.getInstance().updateUserInfo(context, uid);
    }

    /**
     * 更新用户信息方法
     * @param context 上下文
     * @param mGHInfoUser 用户
     */
    public void saveUserInfo(Context context, GHInfoUser mGHInfoUser) {
        GHLib.getInstance().saveUserInfo(context, mGHInfoUser);
    }

    /**
     * 获取用户信息方法
     * @param context 上下文
     */
    public GHInfoUser getUserInfo(Context context) {
        GHInfoUser mGHInfoUser = GHLib.getInstance().getUserInfo(context);
        // The error is reported but null is still returned, so callers must check it.
        if(mGHInfoUser == null){
            GHAppError.getInstance().onNull(context, 5001);
        }
        return mGHInfoUser;
    }

    /**
     * 更新用户信息方法
     * @param context 上下文
     * @param uid 账号id
     * @param mGHInfoUser 用户
     */
    public void updateUserInfo(Context context, String uid, GHInfoUser mGHInfoUser) {
        GHLib.getInstance().updateUserInfo(context, uid, mGHInfoUser);
    }

    /**
     * 清除用户绑定账号方法
     * @param context 上下文
     * @param userId 用户Id
     */
    public void clearUserBindingAccountByUserId(Context context, String userId) {
        GHBindingUserRecordDb ghBindingUserRecordDb = new GHBindingUserRecordDb(context);
        ghBindingUserRecordDb.delete(userId);
    }

    /**
     * 存储用户绑定账号方法
     * @param context 上下文
     * @param loginType 登录类型
     * @param list 用户
     */
    public void saveUserBindingAccount(Context context, int loginType, List<GHBindingUserRecord> list) {
        // Only for login type 2, records with binding type 3 or 4 also get a bitmap saved from
        // their binding info.
        if (loginType == 2) {
            for (GHBindingUserRecord ghBindingUserRecord : list) {
                int bindingType = ghBindingUserRecord.getBindingType();
                if (bindingType == 4) {
                    GHBitmap.newSaveTrialAccountBitmap(context, ghBindingUserRecord.getBindingInfo());
                }
                if (bindingType == 3) {
                    GHBitmap.newSaveTrialAccountBitmap(context, ghBindingUserRecord.getBindingInfo());
                }
            }
        }
        // The whole list is saved for every login type, after any bitmaps.
        GHBindingUserRecordDb ghBindingUserRecordDb = new GHBindingUserRecordDb(context);
        ghBindingUserRecordDb.save(list);
    }

    /**
     * 获取用户绑定账号方法
     * @param context 上下文
     * @param userId 用户Id
     */
    public List<GHBindingUserRecord> getUserBindingAccount(Context context, String userId) {
        GHBindingUserRecordDb ghBindingUserRecordDb = new GHBindingUserRecordDb(context);
        return ghBindingUserRecordDb.query(userId);
    }

    /**
     * 存储用户记录方法
     * @param context 上下文
     * @param ghUserRecordInfo 用户记录
     */
    public void saveUserRecord(Context context, GHUserRecordInfo ghUserRecordInfo) {
        GHUserRecordDb ghUserRecordDb = new GHUserRecordDb(context);
        ghUserRecordDb.save(ghUserRecordInfo);
    }

    /**
     * 获取用户记录方法
     * @param context 上下文
     */
    public List<GHUserRecordInfo> getUserRecord(Context context) {
        GHUserRecordDb ghUserRecordDb = new GHUserRecordDb(context);
        return ghUserRecordDb.query();
    }
    /**
     * 存储用户服务器方法
     * @param context 上下文
     * @param mGHUserServer 用户服务器
     */
    public void saveUserServer(Context context, GHUserServer mGHUserServer){
        GHUserServerRecordDb mGHUserServerRecordDb = new GHUserServerRecordDb(context);
        mGHUserServerRecordDb.save(mGHUserServer);
    }
    /**
     * 获取服务器方法
     * @param context 上下文
     */
    public GHUserServer getServer(Context context) {
        GHUserServerRecordDb mGHUserServerRecordDb = new GHUserServerRecordDb(context);
        GHUserServer mGHUserServer;
        // With no stored user, getUserInfo reports 5001 and null is returned without querying the
        // server table.
        if (getUserInfo(context) != null) {
            mGHUserServer = mGHUserServerRecordDb.queryByUid(getUserInfo(context).getUserid());
        } else {
            mGHUserServer = null;
        }
        return mGHUserServer;
    }

    /**
     * 更新用户记录方法
     * @param context 上下文
     * @param ghUserRecordInfo 用户记录
     */
    public void updateUserRecord(Context context, GHUserRecordInfo ghUserRecordInfo) {
        GHUserRecordDb ghUserRecordDb = new GHUserRecordDb(context);
        ghUserRecordDb.update(ghUserRecordInfo);
    }

    /**
     * 删除用户记录方法
     * @param context 上下文
     * @param userId 用户Id
     * @param uid uid值
     */
    public int deleteUserRecord(Context context, String userId, String uid) {
        GHUserRecordDb ghUserRecordDb = new GHUserRecordDb(context);
        // Returns whatever count the record database's delete reports.
        return ghUserRecordDb.delete(userId, uid);
    }

    /**
     * 获取游戏版本方法
     * @param context 上下文
     */
    public String getVersion(Context context) {
        String code = "";

        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // The version code is returned as text; "" remains if the package is not found.
            code = info.versionCode+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * 获取游戏版本名称方法
     * @param context 上下文
     */
    public String getVersionName(Context context){
        String code = "";

        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // Concatenation turns a null versionName into "null" rather than null.
            code = info.versionName+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * 获取SDK的版本代码方法
     * @param context 上下文
     */
    public String getPluginVersion(Context context) {
        return getPluginParams(context).getPluginVersionCode();
    }

    /**
     * 存储系统消息记录方法
     * @param context 上下文
     * @param ghMessageRecord 系统消息记录
     */
    public void saveSystemMessage(Context context, GHSystemMessageRecord ghMessageRecord) {
        GHSystemMessageRecordDb ghSystemMessageRecordDb = new GHSystemMessageRecordDb(context);
        ghSystemMessageRecordDb.save(ghMessageRecord);
    }

    /**
     * 更新系统消息方法
     * @param context 上下文
     * @param msgId 消息Id
     * @param state 状态值
     */
    public void updateSystemMessage(Context context, int msgId, int state) {
        GHSystemMessageRecordDb ghSystemMessageRecordDb = new GHSystemMessageRecordDb(context);
        ghSystemMessageRecordDb.update(msgId,state);
    }

    /**
     * 系统消息是否已读方法
     * @param context 上下文
     * @param msgId 消息Id
     */
    public int isSystemMessageRead(Context context, int msgId) {
        GHSystemMessageRecordDb ghSystemMessageRecordDb = new GHSystemMessageRecordDb(context);
        // query runs on the same helper before isRead; its returned value is not kept.
        ghSystemMessageRecordDb.query();
        return ghSystemMessageRecordDb.isRead(msgId);
    }

    /**
     * 存储电话区号方法
     * @param context 上下文
     * @param recordList 电话区号
     */
    public void savePhoneAreaCode(Context context, List<GHPhoneAreaCodeInfo> recordList) {
        GHPhoneAreaDB ghPhoneAreaDB = new GHPhoneAreaDB(context);
        ghPhoneAreaDB.save(recordList);
    }

    /**
     * 获取电话区号方法
     * @param context 上下文
     */
    public List<GHPhoneAreaCodeInfo> getPhoneAreaCode(Context context) {
        GHPhoneAreaDB ghAreaDB = new GHPhoneAreaDB(context);
        return ghAreaDB.query();
    }

    /**
     * 获取问题类型方法
     * @param context  上下文
     */
    public List<GHQuestionType> getQuestionType(Context context) {
        GHCsQuestionTypeDb ghCsQuestionTypeDb = new GHCsQuestionTypeDb(context);
        return ghCsQuestionTypeDb.query();
    }

    /**
     * 存储问题类型方法
     * @param context  上下文
     * @param  questionTypes 问题类型组
     * @param  questionTypesValue 问题类型值组
     */
    public void saveQuestionType(Context context, String []questionTypes,String []questionTypesValue) {

        List<GHQuestionType> questionTypeList = new ArrayList<>();
        // The two arrays are paired by index, e.g. {"A","B"} with {"1","2"} gives A=1 and B=2. A
        // shorter value array throws ArrayIndexOutOfBoundsException, and extra values are ignored.
        for (int i = 0; i < questionTypes.length; i++) {
            GHQuestionType questionType = new GHQuestionType();
            questionType.setName(questionTypes[i]);
            questionType.setValue(questionTypesValue[i]);
            questionTypeList.add(questionType);
        }
        GHCsQuestionTypeDb ghCsQuestionTypeDb = new GHCsQuestionTypeDb(context);
        ghCsQuestionTypeDb.save(questionTypeList);
    }

    /**
     * 获取角色信息方法
     * @param context 上下文
     * @param userId 用户Id
     */
    public GHRoleIdInfo getRoleInfo(Context context, String userId) {
        return GHLib.getInstance().getRoleInfo(context, userId);
    }

    /**
     * 获取角色信息方法
     * @param context 上下文
     */
    public GHRoleIdInfo getRoleInfo(Context context) {
        // Dereferences getUserInfo's result, so with no stored user this throws
        // NullPointerException after the 5001 report.
        return GHLib.getInstance().getRoleInfo(context, getUserInfo(context).getUserid());
    }

    /**
     * 获取参数方法
     * @param context 上下文
     */
    public GHPluginParams getPluginParams(Context context) {
        // Once set, the cached object is returned and the stored JSON is not read again.
        if (pluginParams != null) {
            return pluginParams;
        }
        String pluginParamsStr = GHLib.getInstance().getConfigSP(context).getPluginParams();
        // Parses the JSON stored in config into a GHPluginParams and caches it.
        pluginParams = JSON.parseObject(pluginParamsStr,GHPluginParams.class);
        return pluginParams;
    }

    /**
     * 设置参数方法
     * @param context 上下文
     * @param pluginParams sdk参数
     */
    public void setPluginParams(Context context,GHPluginParams pluginParams) {
        // The cache is updated before the JSON is persisted, so later getters return this object
        // without reparsing.
        this.pluginParams = pluginParams;
        GHLib.getInstance().getConfigSP(context).setPluginParams(GHUtil.toExtraJson(pluginParams));
    }

}
