// Stand-in for the Hippy engine (outside code, not rebuilt): the source of a script bundle.
package com.tencent.mtt.hippy.bridge.bundleloader;

import com.openhippy.connector.NativeCallback;
import com.tencent.mtt.hippy.bridge.HippyBridge;

public interface HippyBundleLoader {
    void load(HippyBridge bridge, NativeCallback callback);

    String getPath();

    String getRawPath();

    String getBundleUniKey();

    String getCodeCacheTag();

    boolean canUseCodeCache();
}
