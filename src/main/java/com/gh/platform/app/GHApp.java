/*
 * Starts SDK services, signs the user out, and sends play and crash logs through one shared log
 * action. init reads two config flags, starts the device-id source, and both id callbacks post
 * message 10001 with the stored machine code to the caller's handler. It then sets up the
 * advertising id and the Facebook SDK and scans for crash logs. actionLog and checkCrashLog share
 * the static logAction, created on first use by either.
 */
package com.gh.platform.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.gh.ghinfo.GHInfo;
import com.gh.platform.action.GHLogAction;
import com.gh.platform.util.GHIOUtil;
import com.gh.platform.util.GHLog;
import com.gh.platform.util.GHSupportDeviceid;
import com.gh.platform.util.GHUtil;
import com.gh.sdk.GHLib;
import com.gh.sdk.sp.GHMacSharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用功能
 */
public class GHApp {
    /**
     * Created lazily by whichever of actionLog or checkCrashLog runs first; that call's context is
     * kept and later contexts are ignored.
     */
    private static GHLogAction logAction;
    public static boolean isFireBaseInit = false;

    /**
     * 初始化SDK方法，初始化每个参数功能，检查错误日志
     * @param context 上下文
     * @param handler 设备初始化的回调
     */
    public static void init(final Context context, final Handler handler) {
        boolean newDeviceId = GHLib.getInstance().getConfigSP(context).getNewDeviceId();
        GHLog.log("isNewDeviceId:" + newDeviceId);
        boolean isSkipPermissions = GHLib.getInstance().getConfigSP(context).isSkipPermissions();
        GHLog.log("isSkipPermissions:" + isSkipPermissions);
        // Sends message 10001 with the machine code as its object once the id is ready. When
        // newDeviceId is true, GHInfo leaves the id to GHSupportDeviceid below, whose callback
        // posts the message instead.
        GHInfo.getInstance().init(context.getApplicationContext(), newDeviceId, isSkipPermissions, new GHInfo.MacIdCallback() {
            @Override
            public void onMacId() {
                if (handler != null) {
                    // The "" prefix yields a non-null string, so a null machine code arrives as
                    // "null".
                    String machineCode = "" + new GHMacSharedPreferences(context).getMachineCode();
                    Message message = handler.obtainMessage(10001, machineCode);
                    handler.sendMessage(message);
                }
            }
        });
        if (newDeviceId)
            GHSupportDeviceid.init(context, new GHSupportDeviceid.MacIdCallback() {
                @Override
                public void onMacId() {
                    if (handler != null) {
                        String machineCode = "" + new GHMacSharedPreferences(context).getMachineCode();
                        Message message = handler.obtainMessage(10001, machineCode);
                        handler.sendMessage(message);
                    }
                }
            });

        GHUtil.initGADID(context);

        // logoutSdk checks isInitialized, so a logout before this line skips the Facebook step.
        FacebookSdk.sdkInitialize(context.getApplicationContext());

        // The application context is passed, so a logAction created here holds the app context
        // rather than an activity.
        checkCrashLog(context.getApplicationContext());
    }

    /**
     * 注销SDK方法，清除SDK参数功能
     * @param context 上下文
     */
    public static void logoutSdk(Context context) {
        // Clears cached role and server data and turns off the login-free and handler flags before
        // the Facebook logout.
        GHLib.getInstance().clearRoleAndServerCache(context);
        GHLib.getInstance().getConfigSP(context).setLoginFree(false);
        GHLib.getInstance().getConfigSP(context).setHandlerRew(false);
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * 发送游戏记录方法
     * @param context 上下文
     */
    public static void actionLog(Context context) {
        // The first caller's context is kept; setContext repeats it on the new action.
        if (logAction == null) {
            logAction = new GHLogAction(context);
            logAction.setContext(context);
        }
        logAction.ghLogEvent();
    }

    /**
     * 检查游戏错误记录方法
     * @param context 上下文
     */
    public static void checkCrashLog(Context context) {
        // Only the top level of the app's external files directory is scanned. Without external
        // storage there is no such directory, and the empty path lists nothing.
        File dir = context.getExternalFilesDir(null);
        String filePath = dir == null ? "" : dir.getAbsolutePath();
        List<String> logErrorList = new ArrayList<String>();
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Skips entries that no longer exist by the time they are checked.
                if (!files[i].exists()){
                    continue;
                }
                // Only non-empty files whose names begin with "GHCrash-" are read; for example, a
                // zero-byte "GHCrash-a.log" is skipped.
                if(files[i].length() > 0 && files[i].getName().startsWith("GHCrash-")) {
                    String log = GHIOUtil.readCrashLog(context, files[i]);
                    logErrorList.add(log);
                }
            }
        }
        // Created even when no logs were found, so a later actionLog reuses it.
        if (logAction == null) {
            logAction = new GHLogAction(context);
            logAction.setContext(context);
        }
        // Nothing is sent when no matching file was read.
        if (logErrorList.size() > 0) logAction.sendCrashLog(logErrorList);
    }
}
