// Stand-in for the Hippy engine (outside code, not rebuilt): a bundle read from a file: load() hands its text to the bridge.
package com.tencent.mtt.hippy.bridge.bundleloader;

import com.openhippy.connector.NativeCallback;
import com.tencent.mtt.hippy.bridge.HippyBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class HippyFileBundleLoader implements HippyBundleLoader {
    private final String path;
    private final boolean canUseCodeCache;
    private final String codeCacheTag;

    public HippyFileBundleLoader(String path, boolean canUseCodeCache, String codeCacheTag) {
        this.path = path;
        this.canUseCodeCache = canUseCodeCache;
        this.codeCacheTag = codeCacheTag;
    }

    protected InputStream open() throws IOException {
        return new FileInputStream(new File(path));
    }

    /** Reads the bundle and runs it on the bridge; the callback hears the outcome (result.what 0 = ran). */
    @Override
    public void load(HippyBridge bridge, NativeCallback callback) {
        boolean ran;
        try (InputStream in = open()) {
            String script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            ran = bridge == null || bridge.runScript(script, getRawPath());
        } catch (IOException e) {
            ran = false;
        }
        if (callback != null) {
            android.os.Message result = android.os.Message.obtain();
            result.what = ran ? 0 : -1;
            callback.Call(0, result, "loadBundle", getPath());
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getRawPath() {
        return path;
    }

    @Override
    public String getBundleUniKey() {
        return getPath();
    }

    @Override
    public String getCodeCacheTag() {
        return codeCacheTag;
    }

    @Override
    public boolean canUseCodeCache() {
        return canUseCodeCache;
    }
}
