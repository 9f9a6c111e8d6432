/*
 * init makes sure a machine code exists. If one is already stored, it calls back at once on the
 * caller's thread. Otherwise a new thread picks an ID seed, hashes it with MD5, encrypts it with
 * DES under GHMacSharedPreferences.DES_KEY, stores it with the seed as ADVID, and calls back from
 * that thread. isWhiteDevice, which is true on x86 ABIs or when root signs are found, decides
 * whether ANDROID_ID may be the seed. getMachineCode only reads the stored value, so it shows a
 * new code only after the callback.
 */
package com.gh.platform.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.gh.sdk.sp.GHMacSharedPreferences;
import com.gh.sdk.util.DesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * Creates a per-install machine code and stores it DES-encrypted in GHMacSharedPreferences.
 */
public class GHSupportDeviceid {

    public static String getMachineCode(final Context mContext) {
        return new GHMacSharedPreferences(mContext).getMachineCode();

    }

    /**
     * A null stored value means no code yet; any non-null value counts as existing.
     */
    public static void init(final Context mContext, final MacIdCallback macIdCallback) {
        String result = new GHMacSharedPreferences(mContext).getMachineCode();
        if ((result != null)) {
            if (macIdCallback != null) {
                macIdCallback.onMacId();
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // The advertising-ID lookup blocks and may not run on the main thread,
                        // which is why this work runs on its own Thread.
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                        String id = null;
                        // 检查用户是否opt out interest based advertising
                        if (!adInfo.isLimitAdTrackingEnabled()) {
                            id = adInfo == null ? "" : adInfo.getId();
                        }
                        if (TextUtils.isEmpty(id)) {
                            id = UUID.randomUUID().toString();
                        }
                        // On x86 or rooted devices, the seed is the ad ID or UUID and ANDROID_ID
                        // is ignored. Elsewhere, ANDROID_ID is used when it is not null. For
                        // example, a regular phone with ANDROID_ID "abc" stores DES(MD5("abc")).
                        if (isWhiteDevice()) {
                            String deviceid = MD5.getMD5(id);
                            deviceid = DesUtil.encryptDES(GHMacSharedPreferences.DES_KEY, deviceid);
                            GHMacSharedPreferences ghInfoSharedPreferences = new GHMacSharedPreferences(mContext);
                            ghInfoSharedPreferences.setMachineCode(deviceid);
                            // ADVID receives the seed id, which is a random UUID when no ad ID was
                            // available.
                            ghInfoSharedPreferences.setADVID(id);
                            if (macIdCallback != null) {
                                macIdCallback.onMacId();
                            }
                        } else {

                            String deviceid = android_id != null ? android_id : id;
                            deviceid = MD5.getMD5(deviceid);
                            deviceid = DesUtil.encryptDES(GHMacSharedPreferences.DES_KEY, deviceid);
                            GHMacSharedPreferences ghInfoSharedPreferences = new GHMacSharedPreferences(mContext);
                            ghInfoSharedPreferences.setMachineCode(deviceid);
                            ghInfoSharedPreferences.setADVID(id);
                            if (macIdCallback != null) {
                                macIdCallback.onMacId();
                            }

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any failure above, such as the advertising service being unavailable,
                        // falls back to otherId on the same worker thread, which also calls back
                        // when it completes.
                        otherId(mContext, macIdCallback);
                    }
                }
            }).start();
        }
    }

    /**
     * Derives the code without an ad ID and stores ADVID as "". Rooted or x86 devices always get a
     * random UUID; others use ANDROID_ID unless it is null or empty.
     */
    public static void otherId(Context context, MacIdCallback macIdCallback) {
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id;

        if (isWhiteDevice()) {
            id = UUID.randomUUID().toString();
            id = MD5.getMD5(id);
            id = DesUtil.encryptDES(GHMacSharedPreferences.DES_KEY, id);
            GHMacSharedPreferences ghInfoSharedPreferences = new GHMacSharedPreferences(context);
            ghInfoSharedPreferences.setMachineCode(id);
            ghInfoSharedPreferences.setADVID("");
            if (macIdCallback != null) {
                macIdCallback.onMacId();
            }
        } else {
            id = TextUtils.isEmpty(android_id) ? UUID.randomUUID().toString() : android_id;
            id = MD5.getMD5(id);
            id = DesUtil.encryptDES(GHMacSharedPreferences.DES_KEY, id);
            GHMacSharedPreferences ghInfoSharedPreferences = new GHMacSharedPreferences(context);
            ghInfoSharedPreferences.setMachineCode(id);
            ghInfoSharedPreferences.setADVID("");
            if (macIdCallback != null) {
                macIdCallback.onMacId();
            }
        }


    }

    public interface MacIdCallback {
        void onMacId();
    }

    /**
     * Joins the reported ABIs with commas and matches "x86" in lower case; for example,
     * "x86_64,arm64-v8a," gives true. Before API 21, only CPU_ABI and CPU_ABI2 are checked. Root
     * signs also make the result true.
     */
    public static boolean isWhiteDevice() {
        StringBuilder cpu_abis = new StringBuilder();
        if (Build.VERSION.SDK_INT >= 21) {
            for (String abi : Build.SUPPORTED_ABIS) {
                cpu_abis.append(abi + ",");
            }
        } else {
            cpu_abis.append(Build.CPU_ABI + ",");
            cpu_abis.append(Build.CPU_ABI2);
        }
        if (cpu_abis.toString().toLowerCase().contains("x86")) {
            //模拟器上
            return true;
        }
        if (isDeviceRooted()) {
            return true;
        }
        return false;
    }

    public static boolean isDeviceRooted() {
        try {
            // The checks run in order and stop at the first hit. An exception counts as not
            // rooted.
            if (checkRootMethod1() || checkRootMethod2() || checkRootMethod3()) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private static boolean checkRootMethod1() {
        String buildTags = Build.TAGS;
        // "test-keys" in the build tags is treated as a root sign.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean checkRootMethod2() {
        // It is a root sign if any of these fixed su or Superuser paths exists.
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private static boolean checkRootMethod3() {
        Process process = null;
        try {
            // Runs which su; any line of output means su was found. If the which binary is
            // missing, exec throws and the result is false. The child process is destroyed in
            // finally.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) return true;
            else return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }
}
