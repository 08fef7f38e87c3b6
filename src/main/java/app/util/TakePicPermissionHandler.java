/*
 * Permission callback for the camera flow: it carries the bridge and capture file chosen by
 * takePicture and forwards grants to ImagePickerBridge.onCameraPermission, which launches the
 * camera only when allGranted is true. Denials are left to PermissionDefaults.
 */
package app.util;

import com.tencent.fennovex.sdk_impl.bridge.WebPageBridge;

import permissions.PermissionCallback;
import permissions.PermissionDefaults;

import java.io.File;
import java.util.List;

public final class TakePicPermissionHandler implements PermissionCallback {
    public final WebPageBridge bridge;
    public final File file;

    public TakePicPermissionHandler(WebPageBridge bridge, File file) {
        this.bridge = bridge;
        this.file = file;
    }

    @Override
    public void onDenied(List permissions, boolean never) {
        PermissionDefaults.onDenied(this, permissions, never);
    }

    @Override
    public final void onGranted(List permissions, boolean allGranted) {
        ImagePickerBridge.onCameraPermission(bridge, file, permissions, allGranted);
    }
}
