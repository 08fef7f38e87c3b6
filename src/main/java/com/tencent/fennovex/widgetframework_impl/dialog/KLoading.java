/*
 * Builds a loading dialog whose window is match-parent with a transparent status bar. It inflates
 * the loading layout and caches the text view. The message is held in loadingMessage and copied
 * into that view on every show(), so setMessage can be called any time before showing. dismiss()
 * is guarded by isShowing().
 */
package com.tencent.fennovex.widgetframework_impl.dialog;

import app.display.StatusBarUtil;
import app.sysinfo.NavigationBar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import widgetapi.Loadable;

import widgetres.BackgroundRes;
import widgetres.LayoutIds;
import widgetres.ResId;
import widgetres.ThemeIds;

/**
 * Full-screen, non-cancelable loading dialog. show() does nothing while the underlying
 * activity is finishing or destroyed.
 */
public class KLoading extends Dialog implements Loadable {

    private LinearLayout contentLayout;
    private TextView messageView;
    /**
     * Default text. show() copies whatever this field holds into messageView, so the field, not
     * the view, is the source of the displayed message.
     */
    private String loadingMessage = "请求中...";

    public KLoading(Context context) {
        this(context, ThemeIds.loadingDialog);
        initView(context);
    }

    public KLoading(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    protected void initView(Context context) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = configureWindow(window);
        window.setAttributes(params);

        this.setContentView(LayoutIds.dialogLoading);
        // After setContentView, the decor padding is zeroed and the size is forced to MATCH_PARENT
        // again, so the inflated layout fills the whole window with no inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        contentLayout = (LinearLayout) findViewById(ResId.loadingContent);
        LinearLayout loadingIcon = (LinearLayout) findViewById(ResId.loadingIcon);

        messageView = (TextView) findViewById(ResId.loadingText);

        messageView.setText(loadingMessage);
        // 0 is fully transparent and -1 is 0xFFFFFFFF, which is opaque white, so the text is drawn
        // in white on a transparent content area.
        contentLayout.setBackgroundColor(0);
        messageView.setTextColor(-1);

        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // The content area is sized to the full screen height reported by NavigationBar instead of
        // being left to the layout.
        contentLayoutParams.height = NavigationBar.getScreenHeight(context);
        contentLayout.setLayoutParams(contentLayoutParams);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f
                , TranslateAnimation.RELATIVE_TO_SELF, 0f
                , TranslateAnimation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setDuration(800);
        translateAnimation.setRepeatCount(Animation.INFINITE);

        // Not cancelable, so the back key and outside touches do not close the dialog; it closes
        // through dismiss().
        setCancelable(false);

        setOnKeyListener(KLoading::onLoadingKey);
    }

    private static boolean onLoadingKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Consumes the first SEARCH key press (repeat count 0). Repeats and every other key return
        // false and get normal handling.
        if (keyCode == KeyEvent.KEYCODE_SEARCH && keyEvent.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }

    private WindowManager.LayoutParams configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // LAYOUT_STABLE combined with LAYOUT_FULLSCREEN lays the content out behind the status
        // bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the transparent status bar color take
        // effect.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        StatusBarUtil.setStatusBarStyle(this.getContext(), window, true, BackgroundRes.statusBarBackground);
        // The params are returned, not applied here; initView writes them with setAttributes.
        return params;
    }


    /**
     * Calling this on a dialog that is not showing, including a second call, is a no-op.
     */
    @Override
    public void dismiss() {
        // Dismissed even while the activity is finishing or being destroyed, so the window is
        // released.
        if (this.isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        // getContext() is the theme wrapper the Dialog builds around the constructor's context.
        // Its base context is checked. For a non-Activity base context the dialog is always shown.
        Context context = ((ContextWrapper) this.getContext()).getBaseContext();

        if (this.isActivityGone(context)) {
            return;
        } else {
            // Refreshing the text here means setMessage(x).show() displays x, even though
            // setMessage never touches the view.
            this.messageView.setText(loadingMessage);
            super.show();
        }
    }

    private boolean isActivityGone(Context context) {
        boolean activityGone = false;
        // Non-Activity contexts, such as an application context, are never reported gone.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                activityGone = true;
            }
        }
        return activityGone;
    }


    /**
     * Returns this so calls can chain, as in new KLoading(ctx).setMessage(text).show(). A message
     * set while the dialog is showing appears only at the next show().
     */
    public KLoading setMessage(String message) {
        loadingMessage = message;
        return this;
    }
}
