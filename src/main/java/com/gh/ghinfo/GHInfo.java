package com.gh.ghinfo;

import android.content.Context;
import android.os.Build;

import com.gh.platform.util.GHSupportDeviceid;
import com.gh.sdk.sp.GHMacSharedPreferences;

import java.util.HashMap;
import java.util.Locale;

/**
 * Device facts for the SDK. The machine code is the one GHSupportDeviceid makes and keeps in
 * GHMacSharedPreferences.
 */
public class GHInfo {
    private static GHInfo instance;

    public static GHInfo getInstance() {
        if (instance == null) {
            instance = new GHInfo();
        }
        return instance;
    }

    /**
     * Makes the machine code when none is stored; the callback fires once it is. With newDeviceId
     * the caller runs GHSupportDeviceid itself, so nothing is done here.
     */
    public void init(Context context, boolean newDeviceId, boolean skipPermissions, final MacIdCallback callback) {
        if (!newDeviceId) {
            GHSupportDeviceid.init(context, callback == null ? null : callback::onMacId);
        }
    }

    public String getMachineID(Context context) {
        return GHSupportDeviceid.getMachineCode(context);
    }

    public String getADVID(Context context) {
        return new GHMacSharedPreferences(context).getADVID();
    }

    /** A new map of the device's model, brand, system version and language. */
    public HashMap<String, String> getPhoneInfo(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneModel", Build.MODEL);
        map.put("phoneBrand", Build.BRAND);
        map.put("systemVersion", Build.VERSION.RELEASE);
        map.put("sdkInt", Build.VERSION.SDK_INT + "");
        map.put("language", Locale.getDefault().toString());
        return map;
    }

    public interface MacIdCallback {
        void onMacId();
    }
}
