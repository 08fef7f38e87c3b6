/*
 * Hippy controller that creates LctEvvivoLottieView instances and maps the src, autoPlay, loop and
 * resizeMode props, plus the play and stop commands, onto them. Prop setters only store or apply
 * settings. Auto play is decided in onBatchComplete, after every prop of the batch, including src
 * and autoPlay, has been applied.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.lottie;

import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

/**
 * Registers the LottieView component and forwards its props and commands to LctEvvivoLottieView.
 */
@HippyController(name = "LottieView")
@Keep
public class LctEvvivoLottieViewController extends HippyViewController<LctEvvivoLottieView> {

    @Override
    protected View createViewImpl(Context context) {
        return new LctEvvivoLottieView(context);
    }

    @HippyControllerProps(name = "src", defaultType = HippyControllerProps.STRING)
    public void setSrc(LctEvvivoLottieView lottieView, String src) {
        // A null src is ignored, which leaves any animation already loaded in place.
        if (src != null) {
            lottieView.setAnimationFromUrl(src);
        }
    }

    @HippyControllerProps(name = "autoPlay", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
    public void setAutoPlay(LctEvvivoLottieView lottieView, int autoPlay) {
        lottieView.setAutoPlayMode(autoPlay);
    }

    @HippyControllerProps(name = "loop", defaultType = HippyControllerProps.BOOLEAN)
    public void setLoop(LctEvvivoLottieView lottieView, boolean loop) {
        // Only true is applied, as infinite repeat (-1); false leaves the repeat count unchanged.
        if (loop) {
            lottieView.setRepeatCount(-1);
        }
    }

    @HippyControllerProps(name = "resizeMode", defaultType = HippyControllerProps.STRING, defaultString = "contain")
    public void setResizeMode(LctEvvivoLottieView lottieView, String resizeMode) {
        lottieView.setResizeMode(resizeMode);
    }

    @Override
    public void dispatchFunction(LctEvvivoLottieView view, String functionName, HippyArray array) {
        // The base controller handles the call first; names other than play and stop get only that
        // handling.
        super.dispatchFunction(view, functionName, array);
        switch (functionName) {
            case "play":
                view.playAnimation();
                break;
            case "stop":
                // Stop halts the Lottie drawable and then rewinds to frame 0; the view keeps its
                // current visibility.
                view.stopPlayback();
                view.setFrame(0);
                break;
        }
    }

    @Override
    public void onBatchComplete(LctEvvivoLottieView view) {
        super.onBatchComplete(view);
        view.onBatchFinished();
    }
}
