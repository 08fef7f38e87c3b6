/*
 * Builds a custom toast view from a layout holding the text and an optional icon, then shows it
 * from the top activity. The icon is loaded from a URL through Glide or looked up as a drawable
 * resource by name. Calls from other threads are posted to a main-looper handler. Only the latest
 * toast is remembered, and each new one cancels the previous. The helpers fix the icon name, use
 * centre-horizontal gravity with no rotation, and pass their boolean flag as the duration choice.
 */
package toast;

import app.display.DensityUtil;

import android.content.Context;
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
import com.bumptech.glide.load.DecodeFormat;

import java.lang.ref.WeakReference;

import app.lifecycle2.ActivityTracker2;
import util2.AnimResources;
import util2.ToastLayoutIds;
import util2.ToastViewIds;

public class ToastUtils {

    /**
     * Weak so the static field does not keep a finished toast and its view alive; cancel and
     * showNow are its only readers and writers.
     */
    private static WeakReference<Toast> lastToast = null;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shows a toast.
     *
     * @param iconName     icon name
     * @param text         toast text
     * @param longDuration whether toast display time is long
     * @param isRotateImg  whether the image is needed to rotate
     * @param gravity      gravity
     */
    public static void show(final String iconName, final String text, boolean longDuration, boolean isRotateImg, int gravity) {
        // Null or empty text shows nothing, even when an icon is given.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showNow(iconName, text, longDuration, isRotateImg, gravity);
        } else {
            // View inflation and Toast creation happen in showNow, so calls made off the main
            // thread are deferred to the main looper.
            handler.post(() -> showOnMain(iconName, text, longDuration, isRotateImg, gravity));
        }
    }

    public static void reset(String iconName) {
    }

    private static void showOnMain(String iconName, final String text, boolean longDuration, boolean isRotateImg, int gravity) {
        showNow(iconName, text, longDuration, isRotateImg, gravity);
    }

    private static void showNow(String iconName, final String text, boolean longDuration, boolean isRotateImg, int gravity) {
        // The top tracked activity supplies the context used to inflate the view, resolve the icon
        // and build the toast.
        Context context = ActivityTracker2.getInstance().getTopActivity();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(ToastLayoutIds.toastLayout, null, false);
        ImageView iconImage = contentView.findViewById(ToastViewIds.toastIcon);
        TextView contentText = contentView.findViewById(ToastViewIds.toastText);
        contentText.setText(text);
        // when icon is valid
        if (!TextUtils.isEmpty(iconName)) {
            // remote icon
            if (iconName.startsWith("http://") || iconName.startsWith("https://")) {
                iconImage.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(iconName)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .override(100, 100)
                        .into(iconImage);
            } else {
                // local icon
                int drawableId = context.getResources().getIdentifier(
                        iconName, "drawable", context.getPackageName());
                // getIdentifier returns 0 when no drawable has that name, which hides the icon.
                if (drawableId > 0) {
                    iconImage.setVisibility(View.VISIBLE);
                    iconImage.setImageResource(drawableId);
                } else {
                    iconImage.setVisibility(View.GONE);
                }
            }
            // need rotate icon
            if (iconImage.getVisibility() == View.VISIBLE && isRotateImg) {
                Animation rotateAnim = AnimationUtils.loadAnimation(context, AnimResources.rotate);
                LinearInterpolator lin = new LinearInterpolator();
                rotateAnim.setInterpolator(lin);
                // -1 equals Animation.INFINITE, so the icon keeps spinning for as long as the
                // toast is shown.
                rotateAnim.setRepeatCount(-1);
                iconImage.startAnimation(rotateAnim);
            }
        } else {
            iconImage.setVisibility(View.GONE);
        }
        // when icon is valid, set the toast size
        if (iconImage.getVisibility() == View.VISIBLE) {
            View bound = contentView.findViewById(ToastViewIds.toastContainer);
            // The minimum size is 108 dp converted to pixels. At density 2.0 that is 216 px in
            // each direction, and the 18 dp below gives 36 px of side padding.
            bound.setMinimumWidth((int) (108.f * DensityUtil.getDensity()));
            bound.setMinimumHeight((int) (108.f * DensityUtil.getDensity()));

            int horizontalPadding = (int) (18.f * DensityUtil.getDensity());
            // Top and bottom padding are taken from the icon view's current top and bottom
            // coordinates.
            int verticalPaddingTop = iconImage.getTop();
            int verticalPaddingBottom = iconImage.getBottom();

            bound.setPadding(horizontalPadding, verticalPaddingTop, horizontalPadding, verticalPaddingBottom);
        }
        // Cancelling the remembered toast first replaces it instead of queuing another one.
        cancel();
        Toast toast = new Toast(context);
        toast.setView(contentView);
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Must run before show so that the handler swap is in place before the toast's messages
        // are handled on API 25.
        ToastCompat.applyHandlerFix(toast);
        toast.show();
        lastToast = new WeakReference<>(toast);
    }

    public static void cancel() {
        if (lastToast != null) {
            Toast toast = lastToast.get();
            if (toast != null) {
                toast.cancel();
            }
            // Cleared even when the toast was already collected, so a second cancel does nothing.
            lastToast = null;
        }
    }

    public static void showSuccess(String text) {
        showIconMessage("icon_success", text);
    }

    public static void showSuccessWithFlag(String text, boolean isImage) {
        showIconMessageWithFlag("icon_success", text, isImage);
    }

    public static void showWarning(String text) {
        showIconMessage("icon_warning", text);
    }

    public static void showWarningWithFlag(String text, boolean isImage) {
        showIconMessageWithFlag("icon_warning", text, isImage);
    }

    public static void showMessage(String text) {
        // An empty icon name hides the icon; true here selects the long duration.
        showIconMessageWithFlag("", text, true);
    }

    public static void showIconMessage(String icon, String text) {
        showIconMessageWithFlag(icon, text, true);
    }

    public static void showIconMessageWithFlag(String icon, String text, boolean isImage) {
        // The boolean argument becomes longDuration, so true shows the toast for LENGTH_LONG.
        show(icon, text, isImage,  false, Gravity.CENTER_HORIZONTAL);
    }

    public static void showMessageWithFlag(String text, boolean isImage) {
        showIconMessageWithFlag("", text, isImage);
    }
}
