// Stand-in for the Hippy engine (outside code, not rebuilt): a bundle read from the app's assets.
package com.tencent.mtt.hippy.bridge.bundleloader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class HippyAssetBundleLoader extends HippyFileBundleLoader {
    private final Context context;

    public HippyAssetBundleLoader(Context context, String assetPath, boolean canUseCodeCache, String codeCacheTag) {
        super(assetPath, canUseCodeCache, codeCacheTag);
        this.context = context;
    }

    @Override
    protected InputStream open() throws IOException {
        return context.getAssets().open(getRawPath());
    }

    @Override
    public String getPath() {
        return "asset:/" + getRawPath();
    }
}
