/*
 * Connects Youtu reflect callbacks to AuthingFragment. At reflect start it posts a UI-thread step
 * that may set the screen brightness to 255 and starts the loading animation. Each color filter is
 * passed to the fragment, and the fragment's stored brightness is reported back.
 */
package com.tencent.could.huiyansdk.fragments;

import android.graphics.ColorMatrixColorFilter;

import com.tencent.could.huiyansdk.api.HuiYanSdkImp;
import com.tencent.could.huiyansdk.view.LoadingFrontAnimatorView;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitFramework;

public class BrightnessReflectListener implements YtSDKKitFramework.IYTReflectListener {
    public final AuthingFragment fragment;

    public BrightnessReflectListener(AuthingFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public void onReflectStart(long l) {
        this.fragment.runOnUi(new Runnable() {
            @Override
            public void run() {
                // When appBrightness is -1, reflect start changes neither the brightness nor the
                // animation.
                if (BrightnessReflectListener.this.fragment.appBrightness == -1) {
                    return;
                }
                if (HuiYanSdkImp.getInstance().getSdkConfig().isAutoScreenBrightness()) {
                    // This runs only when the SDK config enables auto screen brightness.
                    BrightnessReflectListener.this.fragment.setScreenBrightness(255);
                }
                LoadingFrontAnimatorView loadingView = BrightnessReflectListener.this.fragment.loadingView;
                if (loadingView != null) {
                    loadingView.startLoadingAnimation();
                }
            }
        });
    }

    @Override
    public void onReflectEvent(ColorMatrixColorFilter cf, float v) {
        // The filter is applied directly on the calling thread rather than through runOnUi.
        this.fragment.applyColorFilter(cf);
    }

    @Override
    public float onGetAppBrightness() {
        // The stored value is widened to float, so -1 comes back as -1.0.
        return this.fragment.appBrightness;
    }
}
