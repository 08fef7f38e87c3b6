/*
 * Checks runtime permissions through ContextCompat. hasPermissions stops at the first permission
 * that is not granted and returns false, so an empty array yields true.
 */
package com.tencent.could.huiyansdk.utils;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static final String[] cameraPermissions = {permission.CAMERA};
    public static final String[] storagePermissions = {permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE};

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            int ret = ContextCompat.checkSelfPermission(context, permission);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
