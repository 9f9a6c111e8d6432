package com.gh.platform.permission;

/**
 * Result of GHPermissions.requestPermissions: PackageManager.PERMISSION_GRANTED when every
 * permission asked for is granted, else PERMISSION_DENIED.
 */
public interface GHPermissionCallback {
    void onPermissionCallback(int requestCode, int grantResult);
}
