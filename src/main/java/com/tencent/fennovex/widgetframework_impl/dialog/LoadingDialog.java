/*
 * Shows a full-screen, non-cancelable dialog whose loading bar, sized to the status bar height,
 * slides repeatedly across the screen. Both constructors pass through setupWindow, which applies
 * the window attributes from buildWindowAttributes, inflates the layout, then styles and animates
 * the bar. show refuses to display once the underlying activity is finishing or destroyed, and
 * dismiss only acts while the dialog is showing.
 */
package com.tencent.fennovex.widgetframework_impl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.core.app.framework.LoadingIds;
import app.resource.ResIdsFirst;
import app.resource.ResIdsSecond;
import app.resource.ResIdsThird;
import app.display.StatusBarUtil;
import app.system.DensityUtils;

/**
 * Loading 弹窗组件。
 */
public class LoadingDialog extends Dialog {

    /**
     * Bar that carries the sliding animation; it is assigned in setupWindow after setContentView.
     */
    public LinearLayout loadingLayout;

    public LoadingDialog(Context context) {
        this(context, ResIdsThird.secondId);
        setupWindow(context);
    }

    public void setupWindow(Context context) {
        Window window = getWindow();
        window.setAttributes(buildWindowAttributes(window));
        setContentView(ResIdsSecond.layoutId);
        // Zeroing the decor padding lets the MATCH_PARENT content reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        loadingLayout = findViewById(LoadingIds.loadingLayoutId);
        LinearLayout contentLayout = findViewById(LoadingIds.contentLayoutId);
        TextView loadingText = findViewById(LoadingIds.textId);
        loadingLayout.setBackgroundColor(Color.TRANSPARENT);
        loadingText.setTextColor(0xFFFFFFFF);
        // The cast requires the bar's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutLp = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
        layoutLp.height = DensityUtils.getStatusBarHeight(context);
        loadingLayout.setLayoutParams(layoutLp);
        // X runs from minus the bar's width to plus the parent's width. For a 100px bar in a
        // 1080px parent, it travels from -100 to 1080, then repeats every 800 ms.
        TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f
        );
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(800);
        anim.setRepeatCount(TranslateAnimation.INFINITE);
        loadingLayout.startAnimation(anim);

        setCancelable(false);
        // Consumes only the first Search key press; other keys pass through, and Back cannot
        // cancel.
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0);

    }

    /**
     * Any non-Activity context counts as not finished, so show proceeds.
     */
    public final boolean isActivityFinished(Context context) {
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    /**
     * The second argument is the theme resource handed to Dialog.
     */
    public LoadingDialog(Context context, int secondId) {
        super(context, secondId);
        setupWindow(context);
    }


    /**
     * Mutates the window's own attributes in place and returns that same object. On API 21 and up,
     * content is laid out behind a transparent status bar; older versions fall back to a
     * translucent status bar flag.
     */
    public final WindowManager.LayoutParams buildWindowAttributes(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarUtil.setStatusBarStyle(getContext(), window, true, ResIdsFirst.firstId);
        return lp;
    }

    @Override
    public void dismiss() {
        // Skips dismissing a dialog that is not on screen.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        // Unwraps one layer of the dialog's context so the activity check sees the context beneath
        // it.
        Context context = ((ContextWrapper) getContext()).getBaseContext();
        if (!isActivityFinished(context)) {
            super.show();
        }
    }
}
