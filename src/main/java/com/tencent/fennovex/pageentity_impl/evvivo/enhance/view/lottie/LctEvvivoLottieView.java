/*
 * Wraps a Lottie animation view for Hippy. The constructor sets default scaling, hardware layering
 * and the image folder. It also turns composition load, load failure and each animator callback
 * into a script event with no payload. Auto play is gated by autoPlayMode and the started flag:
 * tryAutoPlay plays at most once per view, only when the mode is 1. It is reached both from
 * onBatchFinished after a prop batch and from onAttachedToWindow. The view starts invisible, and
 * playAnimation makes it visible just before playback starts.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.lottie;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieComposition;
import com.tencent.fennovex.widget.widget.lottie.SafeLottieAnimationView;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.HippyViewEvent;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

/**
 * Lottie view exposed to Evvivo. It reports load, error and animation lifecycle events to script,
 * and stays hidden until playback starts.
 */
public class LctEvvivoLottieView extends SafeLottieAnimationView implements HippyViewBase {

    /**
     * Only the value 1 turns auto play on; the default 0 and any other value leave playback to
     * explicit play commands.
     */
    private int autoPlayMode = 0;
    /**
     * Set once auto play has fired, so later batches or re-attachments do not start it again;
     * nothing in this class resets it.
     */
    private boolean started = false;

    public LctEvvivoLottieView(Context context) {
        super(context);
        // Stays hidden until playAnimation runs, so nothing shows before playback begins.
        setVisibility(View.INVISIBLE);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        enableMergePathsForKitKatAndAbove(true);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The load and failure listeners forward only the event name; neither the composition nor
        // the Throwable reaches script.
        addLottieOnCompositionLoadedListener(this::handleLoad);
        setFailureListener(this::handleError);
        // Each animator callback is sent to script as a Evvivo event of the same name, with no
        // payload.
        addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                HippyViewEvent event = new HippyViewEvent("onAnimationStart");
                event.send(LctEvvivoLottieView.this, null);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                HippyViewEvent event = new HippyViewEvent("onAnimationEnd");
                event.send(LctEvvivoLottieView.this, null);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                HippyViewEvent event = new HippyViewEvent("onAnimationCancel");
                event.send(LctEvvivoLottieView.this, null);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                HippyViewEvent event = new HippyViewEvent("onAnimationRepeat");
                event.send(LctEvvivoLottieView.this, null);
            }
        });
        // Runs after the listeners are added and sets the image assets folder to "/" when none is
        // set, so the folder is never empty.
        LottieViewHelper.ensureImageAssetsFolder(this);
    }

    private void handleLoad(LottieComposition composition) {
        HippyViewEvent event = new HippyViewEvent("onLoad");
        event.send(this, null);
    }

    private void handleError(Throwable error) {
        HippyViewEvent event = new HippyViewEvent("onError");
        event.send(this, null);
    }

    private void tryAutoPlay() {
        // Both conditions must hold. With mode 1 and started false, the first call plays and sets
        // started; a second call finds started true and does nothing.
        if (autoPlayMode == 1 && !started) {
            started = true;
            playAnimation();
        }
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        // No dispatcher is kept because the setter below discards its argument, so this view takes
        // no part in native gesture dispatch.
        return null;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher nativeGestureDispatcher) {

    }

    public void stopPlayback() {
        LottieViewHelper.stopLottieDrawable(this);
    }

    /**
     * Called after each Evvivo prop batch, so an autoPlay set in that batch can take effect.
     */
    public void onBatchFinished() {
        tryAutoPlay();
    }

    public void playAnimation() {
        // Skips both the visibility change and the start when an animation is already running, so
        // repeated play commands or auto play have no further effect.
        if (!isAnimating()) {
            setVisibility(View.VISIBLE);
            super.playAnimation();
        }
    }

    public void setAutoPlayMode(int autoPlayMode) {
        this.autoPlayMode = autoPlayMode;
    }

    /**
     * Only contain, cover and center change the scale type; any other string keeps the current
     * one, which starts as CENTER_INSIDE.
     */
    public void setResizeMode(String resizeMode) {
        if ("contain".equals(resizeMode)) {
            setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if ("cover".equals(resizeMode)) {
            setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if ("center".equals(resizeMode)) {
            setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching after auto play has fired does nothing more, because tryAutoPlay also
        // checks started.
        if (autoPlayMode == 1) {
            tryAutoPlay();
        }
    }
}
