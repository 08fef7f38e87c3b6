/*
 * Shows custom toasts over whichever activity ActivityTracker2 reports on top, built from an
 * inflated layout with text and an optional icon. The public convenience methods funnel into
 * showToast, which drops empty text and moves the work to the main thread. showToastNow then
 * resolves the icon as a drawable name or an http(s) URL loaded through Glide, sizes the
 * background, cancels the previous toast and shows the new one. The most recent toast is held in a
 * weak reference shared across calls, so the next show can cancel it.
 */
package app.toast;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;

import java.lang.ref.WeakReference;

import app.lifecycle2.ActivityTracker2;
import app.system.AnimResIds;
import app.system.LayoutResIds;
import app.system.ViewIds;
import app.util5.DimenUtils;

public abstract class ToastHelper {
    /**
     * Main-looper handler that showToast posts to when it is called from any other thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak reference to the last shown Toast, so a later show can cancel it without keeping it
     * alive.
     */
    private static WeakReference lastToast = null;

    /**
     * Runs inside the runnable posted to the main thread and only forwards to showToastNow.
     */
    private static void postShowToast(String icon, String text, boolean longDuration, boolean withAnim, int gravity) {
        showToastNow(icon, text, longDuration, withAnim, gravity);
    }

    public static void showSuccessWithDuration(String msg, boolean longDuration) {
        showWithIconAndDuration("icon_success", msg, longDuration);
    }

    public static void showTextWithDuration(String msg, boolean longDuration) {
        showWithIconAndDuration("", msg, longDuration);
    }

    private static void showToastNow(String icon, String text, boolean longDuration, boolean withAnim, int gravity) {
        ActivityTracker2 tracker = ActivityTracker2.getInstance();
        Context activity = tracker.getTopActivity();
        // With no top activity there is nothing to attach the toast to, so the request is dropped.
        if (activity == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        View layout = inflater.inflate(LayoutResIds.TOAST, null, false);
        ImageView iconView = layout.findViewById(ViewIds.TOAST_ICON);
        TextView textView = layout.findViewById(ViewIds.TOAST_TEXT);
        textView.setText(text);

        if (TextUtils.isEmpty(icon)) {
            iconView.setVisibility(View.GONE);
        } else {
            if (!icon.startsWith("http://") && !icon.startsWith("https://")) {
                Resources resources = activity.getResources();
                int iconRes = resources.getIdentifier(icon, "drawable", activity.getPackageName());
                // getIdentifier returns 0 when no drawable has that name, so the icon is hidden
                // rather than shown empty.
                if (iconRes > 0) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(iconRes);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            } else {
                iconView.setVisibility(View.VISIBLE);
                // Remote icons are decoded as RGB_565 at 100 by 100 pixels, and the view is made
                // visible before the image arrives.
                RequestBuilder request = Glide.with(activity).load(icon)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .override(100, 100);
                request.into(iconView);
            }

            // This is checked after the branches above because an unknown drawable name has
            // already hidden the view, and then no animation starts.
            if (iconView.getVisibility() == View.VISIBLE && withAnim) {
                // Repeat the icon animation endlessly
                Animation rotateAnim = AnimationUtils.loadAnimation(activity, AnimResIds.LOADING_ROTATE);
                rotateAnim.setInterpolator(new LinearInterpolator());
                rotateAnim.setRepeatCount(Animation.INFINITE);
                iconView.startAnimation(rotateAnim);
            }
        }

        if (iconView.getVisibility() == View.VISIBLE) {
            // Give the background a minimum size and side padding when an icon is shown
            View bgView = layout.findViewById(ViewIds.TOAST_BACKGROUND);
            // The sizes are density-scaled: at density 3.0 the minimum is 324 px square and the
            // side padding is 54 px, while top and bottom padding keep their layout values.
            int minSize = (int)(108 * DimenUtils.getDensity());
            bgView.setMinimumWidth(minSize);
            bgView.setMinimumHeight(minSize);
            int paddingH = (int)(18 * DimenUtils.getDensity());
            bgView.setPadding(paddingH, bgView.getPaddingTop(), paddingH, bgView.getPaddingBottom());
        }

        // Cancel previous toast
        cancelLastToast();

        Toast toast = new Toast(activity);
        toast.setView(layout);
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Installs the exception-catching handler wrapper before show, so it is in place when the
        // toast handles its messages.
        ToastCompat.hookToastHandler(toast);
        toast.show();
        // The new toast is stored after it is shown, so the next call's cancelLastToast targets
        // this one.
        lastToast = new WeakReference(toast);
    }

    public static void logMessage(String msg) {
    }

    public static void showToast(String icon, String text, boolean longDuration, boolean withAnim, int gravity) {
        // Null or empty text ends the call before any thread switch, so no toast appears even when
        // an icon is given.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Comparing loopers detects the main thread. On any other thread the arguments are
        // captured in a runnable posted to mainHandler, so this call returns at once and the toast
        // shows later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showToastNow(icon, text, longDuration, withAnim, gravity);
        } else {
            mainHandler.post(() -> {
                ToastHelper.postShowToast(icon, text, longDuration, withAnim, gravity);
            });
        }
    }

    public static void showWithIcon(String icon, String msg) {
        showWithIconAndDuration(icon, msg, true);
    }

    /**
     * Every convenience method ends here, always without animation and with CENTER_HORIZONTAL
     * gravity; showWithIcon, showText, showWarning and showSuccess pass longDuration true.
     */
    public static void showWithIconAndDuration(String icon, String msg, boolean longDuration) {
        showToast(icon, msg, longDuration, false, Gravity.CENTER_HORIZONTAL);
    }

    public static void cancelLastToast() {
        if (lastToast == null) return;
        Toast prev = (Toast)lastToast.get();
        if (prev != null) {
            prev.cancel();
        }
        // The field is cleared even when the toast was already collected, so a repeated call is a
        // no-op.
        lastToast = null;
    }

    public static void showText(String msg) {
        showWithIconAndDuration("", msg, true);
    }

    public static void showWarning(String msg) {
        showWithIcon("icon_warning", msg);
    }

    public static void showWarningWithDuration(String msg, boolean longDuration) {
        showWithIconAndDuration("icon_warning", msg, longDuration);
    }

    public static void showSuccess(String msg) {
        showWithIcon("icon_success", msg);
    }
}
