/*
 * Receives the bundle location that MapJsonManager resolves for one preloaded entry and hands the
 * script to that entry's engine. Asset bundles are loaded through BundlePreload's asset loader,
 * other bundles from the file path. Success moves the entry to Preloading; failure is only logged
 * and leaves the state at Initialized.
 */
package com.tencent.fortuneplat.pageentity_impl.evvivo.preload;

import androidx.annotation.NonNull;

import bundleload.BundleLoadCallback;

import com.tencent.fortuneplat.hippymanager.MapJson;
import com.tencent.mtt.hippy.bridge.bundleloader.HippyFileBundleLoader;

import log.Logger2;

class PreloadCallback implements BundleLoadCallback {
    final BundlePreload preload;
    final BundlePreload.PreloadEntry entry;

    @Override
    public void onLoaded(@NonNull MapJson bean, @NonNull String jsPath) {
        Logger2.info("pre load bundle key: index, mapBean: " + bean + ", jsPath: " + jsPath);
        // The bean says whether jsPath names an asset inside the app or a file on disk, which
        // decides the loader type.
        if (bean.isAsset()) {
            entry.engine.preloadModule(BundlePreload.loadAssetBundle(preload, jsPath, jsPath));
        } else {
            entry.engine.preloadModule(
                    new HippyFileBundleLoader(jsPath)
            );
        }
        // Set after preloadModule returns, so the state reflects that the script was handed over,
        // not that it finished loading.
        entry.state = BundlePreload.PreloadState.Preloading;
    }

    @Override
    public void onFailed(@NonNull String error) {
        Logger2.info("bundle pre load fail: " + error);
    }

    PreloadCallback(BundlePreload preload, BundlePreload.PreloadEntry entry) {
        this.preload = preload;
        this.entry = entry;
    }
}
