package com.gh.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gh.platform.dto.GHBindingUserAccountInfo;
import com.gh.platform.dto.ResConfig;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.sp.GHMacSharedPreferences;
import com.gh.utils.ResLoader;
import com.gh.view.GHFixHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers: JSON for results and extras, app and device facts, small view jobs.
 */
public class GHUtil {

    public static String toExtraJson(Object object) {
        return JSON.toJSONString(object);
    }

    /** JSON of {key: value}. */
    public static String toExtraJson(String key, Object value) {
        JSONObject json = new JSONObject();
        json.put(key, value);
        return json.toJSONString();
    }

    /** A login result for the game, {"user":..., "server":...} (read back as GHLoginInfo). */
    public static String toJson(User user, Server server) {
        JSONObject json = new JSONObject();
        json.put("user", user);
        json.put("server", server);
        return json.toJSONString();
    }

    /** The binding types of the account (3 email, 4 phone ...); empty when none. */
    public static Object getBindData(List<GHBindingUserAccountInfo> list) {
        List<Integer> types = new ArrayList<>();
        if (list != null) {
            for (GHBindingUserAccountInfo info : list) {
                types.add(info.getType());
            }
        }
        return types;
    }

    /** The result of a third-party binding for the game (callback 24). */
    public static String getThirdType(String fbUserID, String sitecode, int bindType, List bindInfo, int currentType, int bindSuccessCode) {
        JSONObject json = new JSONObject();
        json.put("fbUserID", fbUserID);
        json.put("sitecode", sitecode);
        json.put("bindType", bindType);
        json.put("bindInfo", bindInfo);
        json.put("currentType", currentType);
        json.put("code", bindSuccessCode);
        return json.toJSONString();
    }

    /** versionName of the app, "" when unknown. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** Date and time of ms with the device's time zone, e.g. "2024-05-01 13:20 GMT+08:00". */
    public static String getInternationalTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm zzzz", Locale.getDefault()).format(new Date(ms));
    }

    /**
     * Shows the game logo (ResConfig) in the view: at its size on a screen, or at the find-account
     * card's size when drawn on the card bitmap (onScreen false).
     */
    public static void setLogoView(Context context, ImageView view, boolean onScreen) {
        ResConfig config = new ResConfig();
        view.setAdjustViewBounds(true);
        view.setMaxWidth(onScreen ? (int) GHFixHelper.getFixWidth(context, config.getWidth()) : config.getFindAccountWidth());
        view.setMaxHeight(onScreen ? (int) GHFixHelper.getFixHeight(context, config.getHeight()) : config.getFindAccountHeight());
        view.setImageDrawable(ResLoader.getDrawable(context, config.getLogoResName()));
    }

    /** The icon of a login type: 1 Facebook, 2 guest, 8 Google, 9 Huawei, others by sitecode or account. */
    public static void setLoginTypeIcon(int loginType, ImageView view, String sitecode) {
        String name = loginType == 1 ? "fb" : loginType == 2 ? "trial" : loginType == 8 ? "google" : loginType == 9 ? "huawei"
                : ("line".equals(sitecode) || "twitter".equals(sitecode) || "playpc".equals(sitecode)) ? sitecode : "account";
        view.setImageDrawable(ResLoader.getDrawable(view.getContext(), "gh_login_type_" + name));
    }

    /** True for null, "" and the text "null". */
    public static boolean isNull(String text) {
        return TextUtils.isEmpty(text) || text.equalsIgnoreCase("null");
    }

    /** The folder pictures are saved under. */
    public static String getDirName(Context context) {
        return Environment.DIRECTORY_PICTURES;
    }

    /** Starts the app again from its launcher screen, closing its task. */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    public static void setLanguage(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** Writes the text to fileName in the app's external files folder. */
    public static void saveErrorLog(Context context, String fileName, String text) {
        try (FileWriter out = new FileWriter(new File(context.getExternalFilesDir(null), fileName))) {
            out.write(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads the Google advertising id off the main thread and stores it (GHMacSharedPreferences ADVID). */
    public static void initGADID(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (!info.isLimitAdTrackingEnabled() && !TextUtils.isEmpty(info.getId())) {
                        new GHMacSharedPreferences(context).setADVID(info.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Device facts sent with a guest login, "emulator" "1" when the device looks like an emulator. */
    public static Map<String, String> getAndroidEmulatorData(Context context) {
        Map<String, String> map = new HashMap<>();
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk");
        map.put("emulator", emulator ? "1" : "0");
        map.put("model", Build.MODEL);
        map.put("brand", Build.BRAND);
        map.put("hardware", Build.HARDWARE);
        return map;
    }

    /** Saves a copy of the image file in the gallery. */
    public static void copy(Activity activity, File file) {
        GHImageUtil.saveToDcim(activity, BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName() + ".png");
    }

    public static String base64Encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
