package com.tencent.fennovex.password.base.widget.toast;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.ImageResIds;
import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Builds a custom-view toast with an optional icon and text. Each show() inflates a fresh view and
 * Toast, so setter changes apply to the next show.
 */
public class FTToast {
    private static final int DEFAULT_GRAVITY = Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL;

    private final Context context;
    private final Resources resources;
    private final LayoutInflater inflater;
    private int duration;
    private Drawable icon = null;
    private CharSequence text = null;

    public FTToast(Context context) {
        this.duration = 0;
        // The application context backs the toast, while resources and the inflater come from the
        // context passed in.
        this.context = context.getApplicationContext();
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Any Throwable from Toast.show() is printed and swallowed, so a failing show never reaches
     * the caller.
     */
    static class ProtectedToast extends Toast {
        public ProtectedToast(Context context) {
            super(context);
        }

        @Override
        public void show() {
            try {
                super.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Style 2 maps to the alt drawable. Style 1 and every unknown value fall back to the default
     * drawable.
     */
    public static int toastStyleRes(int style) {
        switch (style) {
            case 1:
                return ImageResIds.toast_style_default;
            case 2:
                return ImageResIds.toast_style_alt;
            default:
                return ImageResIds.toast_style_default;
        }
    }

    /**
     * This is a case-sensitive substring match on Build.BOARD.
     */
    public static boolean isMx2Device() {
        return Build.BOARD.contains("mx2");
    }

    public static FTToast makeToast(Context context, int icon, CharSequence text, int duration) {
        FTToast t = new FTToast(context);
        // -1 means no icon. Any other value is a style code for toastStyleRes, not a drawable id.
        if (icon != -1) {
            t.setIconRes(toastStyleRes(icon));
        }
        t.setText(text);
        t.setDuration(duration);
        return t;
    }

    public static FTToast makeTextToast(Context context, CharSequence text, int duration) {
        return makeToast(context, -1, text, duration);
    }

    /**
     * topMargin becomes the toast's y offset. When icon or text is null, the layout's own content
     * is left in place.
     */
    public Toast createToast(int topMargin) {
        Toast toast = new ProtectedToast(context);
        View view = inflater.inflate(LayoutIds.toast_layout, null);
        ImageView icon = view.findViewById(ViewIds.ic_icon);
        if (this.icon != null) {
            icon.setImageDrawable(this.icon);
        }
        if (this.text != null) {
            TextView text = view.findViewById(ViewIds.text);
            text.setText(this.text);
        }
        toast.setGravity(DEFAULT_GRAVITY, 0, topMargin);
        toast.setView(view);
        toast.setDuration(this.duration);
        return toast;
    }

    public int getStatusBarHeight() {
        int result;
        try {
            result = Resources.getSystem().getDimensionPixelSize(
                    Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
            );
        } catch (Exception ex) {
            // Fallback of 25dp rounded to whole pixels. At density 2.75, 25 * 2.75 + 0.5 = 69.25,
            // which gives 69 px.
            result = (int)(25 * this.resources.getDisplayMetrics().density + 0.5);
        }
        return result;
    }


    /**
     * Set how long to show the view for.
     * @param duration  the display duration passed to the toast
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * set the icon that should be included in this notification.
     * @param resId A resource ID in the application's package of the drawable to use.
     */
    public void setIconRes(int resId) {
        setIcon(this.resources.getDrawable(resId));
    }

    /**
     * set the icon that should be included in this notification.
     * @param drawable drawable object
     */
    public void setIcon(Drawable drawable) {
        this.icon = drawable;
    }

    /**
     * set the text that should be included in this notification.
     * @param text toast content
     */
    public void setText(CharSequence text) {
        this.text = text;
    }

    /**
     * show toast, For Mx2 devices the toast is offset by the status bar height.
     */
    public void show() {
        if (isMx2Device()) {
            createToast(getStatusBarHeight()).show();
        } else {
            createToast(0).show();
        }
    }
}
