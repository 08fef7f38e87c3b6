/*
 * Permission callback for the gallery flow: it carries the maxCount and bridge given by
 * selectPictures and forwards grants to ImagePickerBridge.onSelectPermission, which starts the
 * selector only when allGranted is true. Denials are left to PermissionDefaults.
 */
package app.util;

import com.tencent.fennovex.sdk_impl.bridge.WebPageBridge;

import permissions.PermissionCallback;
import permissions.PermissionDefaults;

import java.util.List;

public final class SelectPicPermissionHandler implements PermissionCallback {
    public final int maxCount;
    public final WebPageBridge bridge;

    public SelectPicPermissionHandler(int maxCount, WebPageBridge bridge) {
        this.maxCount = maxCount;
        this.bridge = bridge;
    }

    @Override
    public void onDenied(List permissions, boolean never) {
        PermissionDefaults.onDenied(this, permissions, never);
    }

    @Override
    public final void onGranted(List permissions, boolean allGranted) {
        ImagePickerBridge.onSelectPermission(maxCount, bridge, permissions, allGranted);
    }
}
