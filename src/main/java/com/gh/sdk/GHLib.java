/*
 * GHLib is a lazily created singleton that gives one entry point for the SDK's stored data: config
 * preferences, the current user, role ids, resource config and the user's server record. It holds
 * no data of its own. Each call builds a fresh preferences wrapper or DB helper from the given
 * Context and passes straight through to it. getServer chains two stores by reading the current
 * user first and then looking up the server record by that user's id. getLanguage and setLanguage
 * both use the stored language preference when it is set, and otherwise map the device's default
 * locale onto a fixed set of supported codes; setLanguage then applies the result to a Resources
 * object.
 */
package com.gh.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.gh.sdk.db.GHInfoUserDB;
import com.gh.sdk.db.GHResDB;
import com.gh.sdk.db.GHRoleIdDb;
import com.gh.sdk.db.GHUserServerRecordDb;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.util.dto.GHResInfo;

import java.util.Locale;

public class GHLib {

    /**
     * Set by getInstance on its first call. The singleton keeps no other fields, so sharing it
     * only shares these stateless pass-through methods.
     */
    public static GHLib instance;

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private GHLib() {
    }

    /**
     * Creates the object only when instance is still null; later calls return that same object.
     */
    public static GHLib getInstance() {
        if (instance == null) {
            instance = new GHLib();
        }
        return instance;
    }

    /**
     * @des:基础配置信息查询接口
     */

    public GHConfigSharedPreferences getConfigSP(Context context) {
        // A new wrapper is built on every call with nothing cached, so each call reads the
        // preferences through the given Context.
        return new GHConfigSharedPreferences(context);
    }

    /**
     * @des:用户信息
     */
    public void updateUserInfo(Context context, String uid) {
        // This overload passes only the uid; what GHInfoUserDB.update does with it is decided by
        // that class.
        GHInfoUserDB db = new GHInfoUserDB(context);
        db.update(uid);
    }

    //保存用户
    public void saveUserInfo(Context context, GHInfoUser user) {
        // The login-free flag is written before the user row. If db.save throws, the flag stays
        // set to true even though no user was saved.
        getInstance().getConfigSP(context).setLoginFree(true);
        GHInfoUserDB db = new GHInfoUserDB(context);
        db.save(user);
    }

    //查询当前用户
    public GHInfoUser getUserInfo(Context context) {
        GHInfoUserDB db = new GHInfoUserDB(context);
        // Whatever query returns is handed back unchanged. getServer treats a null result as "no
        // current user".
        return db.query();
    }
    //删除当前用户
    public void deleteUserInfo(Context context,String uid,String username) {
        GHInfoUserDB db = new GHInfoUserDB(context);
        // The row to remove is identified by both uid and username.
        db.delete(uid, username);
    }
    //更新用户信息
    public void updateUserInfo(Context context,String uid,GHInfoUser infoUser) {
        GHInfoUserDB db = new GHInfoUserDB(context);
        // This overload passes a full GHInfoUser to be written for the given uid.
        db.update(uid, infoUser);
    }

    /**
     * @des:角色Id信息
     */
    //保存当前角色
    public void saveRoleInfo(Context context, GHRoleIdInfo infoRecord) {
        GHRoleIdDb db = new GHRoleIdDb(context);
        db.save(infoRecord);


    }

    //查询当前角色
    public GHRoleIdInfo getRoleInfo(Context context, String userId) {
        GHRoleIdDb db = new GHRoleIdDb(context);
        // The role lookup is scoped to the given user id.
        return db.query(userId);
    }


    /**
     * @des:配置信息
     */
    public void saveResInfo(Context context, GHResInfo res) {
        GHResDB db = new GHResDB(context);
        db.save(res);

    }

    public GHResInfo getResInfo(Context context) {
        GHResDB db = new GHResDB(context);
        return db.query();

    }

    /**
     * Returns null when there is no current user. Otherwise it returns the server record keyed by
     * that user's userid, which may itself be null if the record store has none.
     */
    public GHUserServer getServer(Context contexst) {
        GHUserServerRecordDb record = new GHUserServerRecordDb(contexst);
        if (getUserInfo(contexst) != null) {
            return record.queryByUid(getUserInfo(contexst).getUserid());
        } else {
            return null;
        }

    }

    public String getLanguage(Context context) {
        // Stays null unless the stored preference holds a value; null selects the device-locale
        // fallback below.
        String type = null;
        try {
            type = getInstance().getConfigSP(context).getLanguage();
        } catch (Exception e) {
            // Any exception while reading the preference is printed and treated like an unset
            // value, so the method still resolves a language.
            e.printStackTrace();
        }
        if (type != null) {
            return type;
        } else {
            // Locale.toString gives language_COUNTRY with a script appended as "_#Xxxx". For
            // example "zh_CN_#Hans" splits into ["zh","CN","#Hans"], while a language-only locale
            // such as "ja" gives a single element.
            String[] deviceLanguage = Locale.getDefault().toString().split("_");
            // The default result, and also the reference whose first part ("en") is checked first
            // in the single-part branch below.
            String localeType = "en_US";
            if (deviceLanguage.length > 1) {
                localeType = deviceLanguage[0] + "_" + deviceLanguage[1];
                // For Chinese, the script decides when one is present: "#Hans" gives zh_CN and any
                // other third part gives zh_TW. For example "zh_TW_#Hant" gives zh_TW.
                if (deviceLanguage[0].equalsIgnoreCase("zh")) {
                    if (deviceLanguage.length > 2) {
                        if (deviceLanguage[2].equalsIgnoreCase("#Hans")) {
                            localeType = "zh_CN";
                        } else {
                            localeType = "zh_TW";
                        }
                    } else {
                        // With no third part, the region decides: HK, MO and TW give zh_TW, and CN
                        // and SG give zh_CN. Other regions keep their own value, for example
                        // "zh_US".
                        if (localeType.equalsIgnoreCase("zh_HK") || localeType.equalsIgnoreCase("zh_MO") || localeType.equalsIgnoreCase("zh_TW")) {
                            localeType = "zh_TW";
                        }
                        if (localeType.equalsIgnoreCase("zh_CN") || localeType.equalsIgnoreCase("zh_SG")) {
                            localeType = "zh_CN";
                        }
                    }
                }

                // localeType always contains an underscore here, so only zh_CN, zh_TW, en_US,
                // ko_KR, th_TH and id_ID can pass unchanged. Any other value, such as "fr_FR" or
                // "zh_US", becomes en_US at this step.
                if (!localeType.equalsIgnoreCase("zh_CN") &&
                        !localeType.equalsIgnoreCase("zh_TW") &&
                        !localeType.equalsIgnoreCase("en_US") &&
                        !localeType.equalsIgnoreCase("ko_KR") &&
                        !localeType.equalsIgnoreCase("th_TH") && !localeType.equalsIgnoreCase("id_ID") &&
                        !localeType.equalsIgnoreCase("ar") &&
                        !localeType.equalsIgnoreCase("de") &&
                        !localeType.equalsIgnoreCase("ru") &&
                        !localeType.equalsIgnoreCase("fr") &&
                        !localeType.equalsIgnoreCase("pt") &&
                        !localeType.equalsIgnoreCase("tr") &&
                        !localeType.equalsIgnoreCase("es") &&
                        !localeType.equalsIgnoreCase("it") &&
                        !localeType.equalsIgnoreCase("vi")) {
                    if (!localeType.equalsIgnoreCase("ja")) {
                        localeType = "en_US";
                    }
                }
                // The language code decides the result for every language listed in this chain,
                // and the region is dropped: "en_GB" gives en_US and "pt_BR" gives pt. Only
                // unlisted languages, including zh, take localeType from above. So "zh_HK" gives
                // zh_TW and "nl_NL" gives en_US.
                if (deviceLanguage[0].equalsIgnoreCase("en")) {
                    type = "en_US";
                } else if (deviceLanguage[0].equalsIgnoreCase("ko")) {
                    type = "ko_KR";
                } else if (deviceLanguage[0].equalsIgnoreCase("th")) {
                    type = "th_TH";
                } else if (deviceLanguage[0].equalsIgnoreCase("id")) {
                    type = "id_ID";
                } else if (deviceLanguage[0].equalsIgnoreCase("ar")) {
                    type = "ar";
                } else if (deviceLanguage[0].equalsIgnoreCase("de")) {
                    type = "de";
                } else if (deviceLanguage[0].equalsIgnoreCase("ru")) {
                    type = "ru";
                } else if (deviceLanguage[0].equalsIgnoreCase("fr")) {
                    type = "fr";
                } else if (deviceLanguage[0].equalsIgnoreCase("pt")) {
                    type = "pt";
                } else if (deviceLanguage[0].equalsIgnoreCase("tr")) {
                    type = "tr";
                } else if (deviceLanguage[0].equalsIgnoreCase("es")) {
                    type = "es";
                } else if (deviceLanguage[0].equalsIgnoreCase("it")) {
                    type = "it";
                } else if (deviceLanguage[0].equalsIgnoreCase("vi")) {
                    type = "vi";
                } else if (deviceLanguage[0].equalsIgnoreCase("ja")) {
                    type = "ja";
                } else {
                    type = localeType;
                }
            } else {
                // Covers language-only locales. localeType is still "en_US" at this point, so the
                // first test matches "en". A bare "zh" maps to zh_CN, and anything unlisted,
                // including an empty locale string, maps to en_US.
                if (deviceLanguage[0].equalsIgnoreCase(localeType.split("_")[0])) {
                    type = "en_US";
                } else if (deviceLanguage[0].equalsIgnoreCase("ko_KR".split("_")[0])) {
                    type = "ko_KR";
                } else if (deviceLanguage[0].equalsIgnoreCase("th_TH".split("_")[0])) {
                    type = "th_TH";
                } else if (deviceLanguage[0].equalsIgnoreCase("id_ID".split("_")[0])) {
                    type = "id_ID";
                } else if (deviceLanguage[0].equalsIgnoreCase("zh_CN".split("_")[0])) {
                    type = "zh_CN";
                } else if (deviceLanguage[0].equalsIgnoreCase("ar".split("_")[0])) {
                    type = "ar";
                } else if (deviceLanguage[0].equalsIgnoreCase("de".split("_")[0])) {
                    type = "de";
                } else if (deviceLanguage[0].equalsIgnoreCase("ru".split("_")[0])) {
                    type = "ru";
                } else if (deviceLanguage[0].equalsIgnoreCase("fr".split("_")[0])) {
                    type = "fr";
                } else if (deviceLanguage[0].equalsIgnoreCase("pt".split("_")[0])) {
                    type = "pt";
                } else if (deviceLanguage[0].equalsIgnoreCase("tr".split("_")[0])) {
                    type = "tr";
                } else if (deviceLanguage[0].equalsIgnoreCase("es".split("_")[0])) {
                    type = "es";
                } else if (deviceLanguage[0].equalsIgnoreCase("it".split("_")[0])) {
                    type = "it";
                } else if (deviceLanguage[0].equalsIgnoreCase("vi".split("_")[0])) {
                    type = "vi";
                } else if (deviceLanguage[0].equalsIgnoreCase("ja".split("_")[0])) {
                    type = "ja";
                } else {
                    type = "en_US";
                }
            }
        }
        // Never null: either the stored preference is returned exactly as saved, or a branch above
        // has assigned a supported code.
        return type;
    }

    public void setLanguage(Context context, Resources resources) {
        // Unlike getLanguage, there is no try/catch here, so an exception from reading preferences
        // reaches the caller.
        String language = getInstance().getConfigSP(context).getLanguage();
        String locale = language;
        if (language == null) {
            // Repeats getLanguage's device-locale mapping step for step. A change to one should be
            // mirrored in the other, or the language applied to resources and the code reported by
            // getLanguage will differ.
            String[] deviceLanguage = Locale.getDefault().toString().split("_");
            if (deviceLanguage.length > 1) {
                String localeType = deviceLanguage[0] + "_" + deviceLanguage[1];
                if (deviceLanguage[0].equalsIgnoreCase("zh")) {
                    if (deviceLanguage.length > 2) {
                        if (deviceLanguage[2].equalsIgnoreCase("#Hans")) {
                            localeType = "zh_CN";
                        } else {
                            localeType = "zh_TW";
                        }
                    } else {
                        if (localeType.equalsIgnoreCase("zh_HK") || localeType.equalsIgnoreCase("zh_MO") || localeType.equalsIgnoreCase("zh_TW")) {
                            localeType = "zh_TW";
                        }
                        if (localeType.equalsIgnoreCase("zh_CN") || localeType.equalsIgnoreCase("zh_SG")) {
                            localeType = "zh_CN";
                        }
                    }
                }

                if (!localeType.equalsIgnoreCase("zh_CN") &&
                        !localeType.equalsIgnoreCase("zh_TW") &&
                        !localeType.equalsIgnoreCase("en_US") &&
                        !localeType.equalsIgnoreCase("ko_KR") &&
                        !localeType.equalsIgnoreCase("th_TH") && !localeType.equalsIgnoreCase("id_ID") &&
                        !localeType.equalsIgnoreCase("ar") &&
                        !localeType.equalsIgnoreCase("de") &&
                        !localeType.equalsIgnoreCase("ru") &&
                        !localeType.equalsIgnoreCase("fr") &&
                        !localeType.equalsIgnoreCase("pt") &&
                        !localeType.equalsIgnoreCase("tr") &&
                        !localeType.equalsIgnoreCase("es") &&
                        !localeType.equalsIgnoreCase("it") &&
                        !localeType.equalsIgnoreCase("vi")) {
                    if (!localeType.equalsIgnoreCase("ja")) {
                        localeType = "en_US";
                    }
                }
                if (deviceLanguage[0].equalsIgnoreCase("en")) {
                    locale = "en_US";
                } else if (deviceLanguage[0].equalsIgnoreCase("ko")) {
                    locale = "ko_KR";
                } else if (deviceLanguage[0].equalsIgnoreCase("th")) {
                    locale = "th_TH";
                } else if (deviceLanguage[0].equalsIgnoreCase("id")) {
                    locale = "id_ID";
                } else if (deviceLanguage[0].equalsIgnoreCase("ar")) {
                    locale = "ar";
                } else if (deviceLanguage[0].equalsIgnoreCase("de")) {
                    locale = "de";
                } else if (deviceLanguage[0].equalsIgnoreCase("ru")) {
                    locale = "ru";
                } else if (deviceLanguage[0].equalsIgnoreCase("fr")) {
                    locale = "fr";
                } else if (deviceLanguage[0].equalsIgnoreCase("pt")) {
                    locale = "pt";
                } else if (deviceLanguage[0].equalsIgnoreCase("tr")) {
                    locale = "tr";
                } else if (deviceLanguage[0].equalsIgnoreCase("es")) {
                    locale = "es";
                } else if (deviceLanguage[0].equalsIgnoreCase("it")) {
                    locale = "it";
                } else if (deviceLanguage[0].equalsIgnoreCase("vi")) {
                    locale = "vi";
                } else if (deviceLanguage[0].equalsIgnoreCase("ja")) {
                    locale = "ja";
                } else {
                    locale = localeType;
                }
            } else {
                // Same single-part mapping as in getLanguage. Here the first test compares against
                // "en" taken from a literal rather than from a default variable.
                if (deviceLanguage[0].equalsIgnoreCase("en_US".split("_")[0])) {
                    locale = "en_US";
                } else if (deviceLanguage[0].equalsIgnoreCase("ko_KR".split("_")[0])) {
                    locale = "ko_KR";
                } else if (deviceLanguage[0].equalsIgnoreCase("th_TH".split("_")[0])) {
                    locale = "th_TH";
                } else if (deviceLanguage[0].equalsIgnoreCase("id_ID".split("_")[0])) {
                    locale = "id_ID";
                } else if (deviceLanguage[0].equalsIgnoreCase("zh_CN".split("_")[0])) {
                    locale = "zh_CN";
                } else if (deviceLanguage[0].equalsIgnoreCase("ar".split("_")[0])) {
                    locale = "ar";
                } else if (deviceLanguage[0].equalsIgnoreCase("de".split("_")[0])) {
                    locale = "de";
                } else if (deviceLanguage[0].equalsIgnoreCase("ru".split("_")[0])) {
                    locale = "ru";
                } else if (deviceLanguage[0].equalsIgnoreCase("fr".split("_")[0])) {
                    locale = "fr";
                } else if (deviceLanguage[0].equalsIgnoreCase("pt".split("_")[0])) {
                    locale = "pt";
                } else if (deviceLanguage[0].equalsIgnoreCase("tr".split("_")[0])) {
                    locale = "tr";
                } else if (deviceLanguage[0].equalsIgnoreCase("es".split("_")[0])) {
                    locale = "es";
                } else if (deviceLanguage[0].equalsIgnoreCase("it".split("_")[0])) {
                    locale = "it";
                } else if (deviceLanguage[0].equalsIgnoreCase("vi".split("_")[0])) {
                    locale = "vi";
                } else if (deviceLanguage[0].equalsIgnoreCase("ja".split("_")[0])) {
                    locale = "ja";
                } else {
                    locale = "en_US";
                }
            }
        }

        Locale appLocale;
        // Splits the code into language and country. For example "zh_TW" becomes new
        // Locale("zh","TW") and "ar" becomes new Locale("ar"). Only the first two parts of a
        // stored value are used.
        String[] localeParts = locale.split("_");
        if (localeParts.length > 1) {
            appLocale = new Locale(localeParts[0], localeParts[1]);
        } else {
            appLocale = new Locale(localeParts[0]);
        }
        Configuration config = resources.getConfiguration();// 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        // The Configuration taken from resources is changed in place and then pushed back with
        // updateConfiguration. This changes the locale used for resources looked up through this
        // Resources object afterwards.
        config.locale = appLocale;
        resources.updateConfiguration(config, dm);
    }


    public void clearRoleAndServerCache(Context context) {
        // Calls the no-argument delete on the role store and then on the server-record store. User
        // info, resource config and preferences are left unchanged.
        GHRoleIdDb db = new GHRoleIdDb(context);
        db.delete();
        GHUserServerRecordDb record = new GHUserServerRecordDb(context);
        record.delete();
    }
}
