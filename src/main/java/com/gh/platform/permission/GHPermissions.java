package com.gh.platform.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permissions. Granted ones call back at once; otherwise the system asks, and the screen
 * passes the answer on from onRequestPermissionsResult to handlerPermissionResult.
 */
public class GHPermissions {
    private static final Map<Integer, GHPermissionCallback> callbacks = new HashMap<>();

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, GHPermissionCallback callback) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                callbacks.put(requestCode, callback);
                activity.requestPermissions(permissions, requestCode);
                return;
            }
        }
        callback.onPermissionCallback(requestCode, PackageManager.PERMISSION_GRANTED);
    }

    /** Calls back the request made with requestCode; others are ignored. */
    public static void handlerPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        GHPermissionCallback callback = callbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        int result = grantResults.length > 0 ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result = PackageManager.PERMISSION_DENIED;
            }
        }
        callback.onPermissionCallback(requestCode, result);
    }
}
