/*
 * A horizontal toolbar that inflates its own layout of back, close and menu icons plus a title and
 * subtitle, then exposes setters for their text, visibility and click listeners. setStyle is the
 * theming entry point: it sets the title, tints every child white or black according to how dark
 * the background is, and moves the background to the new color, animating from the previous one.
 * setActions appends up to three remote-image icons after the inflated layout and reports taps
 * through a ResultCallback.
 */
package com.tencent.fennovex.widget_impl.base.page.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.config_impl.model.App;

import common.Logger2;
import app.util.ColorUtils;
import app.res.attr.LayoutIds;
import app.res.attr.ToastViewIds;
import util2.ViewUtils;
import app.system.ResultCallback;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExtToolbar extends LinearLayout {
    public ImageView leftIcon;

    public ImageView leftCloseIcon;

    public ImageView menuIcon;

    public TextView title;

    public TextView subTitle;

    /**
     * Null until setStyle runs; while null, applyTint returns without tinting anything.
     */
    public App.Style style = null;
    // -1（Color.WHITE）表示尚未设置过背景色，首次设置时不做动画
    public int currentColor = Color.WHITE;

    /**
     * One animator per toolbar, reused by every setStyle call, which cancels it and swaps its
     * update listener before restarting.
     */
    public final ValueAnimator colorAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);

    public ExtToolbar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ExtToolbar(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExtToolbar(@NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this; the layout is inflated with attachToRoot false and then added,
     * so it is always the first child. The menu and close icons start INVISIBLE and keep their
     * space, while the subtitle starts GONE.
     */
    public final void init(Context context) {
        setOrientation(HORIZONTAL);
        View root = LayoutInflater.from(context).inflate(
                LayoutIds.extToolbar, this, false);
        leftIcon = root.findViewById(ToastViewIds.leftIcon);
        leftCloseIcon = root.findViewById(ToastViewIds.leftIconX);
        menuIcon = root.findViewById(ToastViewIds.menuIcon);

        title = root.findViewById(ToastViewIds.title);
        subTitle = root.findViewById(ToastViewIds.subTitle);

        menuIcon.setVisibility(View.INVISIBLE);

        subTitle.setVisibility(View.GONE);

        leftCloseIcon.setVisibility(View.INVISIBLE);

        addView(root);
    }

    public void setMenuIcon(int icon, OnClickListener listener) {
        menuIcon.setImageResource(icon);
        applyTint();
        setMenuIconListener(listener);
    }

    public void setStyle(final App.Style appTheme) {
        style = appTheme;
        Logger2.log("ExtToolbar", "setAppTheme: " +  + currentColor + ", toColor: " + appTheme.navigationBarBackgroundColor);

        setTitle(appTheme.navigationBarTitleText);
        applyTint();

        colorAnimator.cancel();


        // On the first call, or whenever the previous target was white, the color is set at once
        // with no animation; a white target leaves currentColor white, so the next call also skips
        // the animation.
        if (currentColor == Color.WHITE) {
            setBackgroundColor(appTheme.navigationBarBackgroundColor());
            currentColor = appTheme.navigationBarBackgroundColor();
            return;
        }

        colorAnimator.setDuration(300);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            colorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }

        // The start color is captured here because currentColor is overwritten below, before any
        // animation frame runs.
        final int finalCurrentColor = currentColor;
        // Clearing old listeners stops an earlier lambda from still blending toward a previous
        // target.
        colorAnimator.removeAllUpdateListeners();
        colorAnimator.addUpdateListener(
                (animation) -> animateBackgroundColor(finalCurrentColor, appTheme, animation)
        );
        colorAnimator.start();


        // Records the target right away, so a call made mid-animation blends from this target
        // rather than the color on screen at that moment.
        currentColor = appTheme.navigationBarBackgroundColor();
    }

    private void animateBackgroundColor(int currentColor, App.Style appTheme,
            ValueAnimator animation) {
        // Runs from 0 to 1 over the 300 ms duration and is passed to blendColors together with
        // both colors.
        float value = (float) animation.getAnimatedValue();
        int newColor = ColorUtils.INSTANCE.blendColors(value, currentColor,
                appTheme.navigationBarBackgroundColor());
        setBackgroundColor(newColor);
    }

    public final void applyTint() {
        if (style == null) {
            return;
        }

        // Uses the style's background color, not the color currently shown during an animation, so
        // tinting switches immediately.
        if (ColorUtils.INSTANCE.isDarkColor(style.navigationBarBackgroundColor())) {
            ViewUtils.INSTANCE.tintChildren(this, Color.WHITE);
        } else {
            ViewUtils.INSTANCE.tintChildren(this, Color.BLACK);
        }
    }

    public void setLeftIconListener(OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
    }

    /**
     * Hiding uses GONE, which frees the icon's space, unlike the INVISIBLE set in init.
     */
    public void setLeftIconVisiable(boolean visible) {
        leftIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftIconXListener(OnClickListener listener) {
        leftCloseIcon.setOnClickListener(listener);
    }

    public void setLeftIconXVisiable(boolean visible) {
        leftCloseIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMenuIconListener(OnClickListener listener) {
        menuIcon.setOnClickListener(listener);
    }

    public void setMenuIconVisiable(boolean visible) {
        menuIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSubTitle(int resid) {
        subTitle.setVisibility(View.VISIBLE);
        subTitle.setText(resid);
    }

    public void setSubTitle(CharSequence commonTitle) {
        subTitle.setVisibility(View.VISIBLE);
        subTitle.setText(commonTitle);
    }

    public void setTitle(CharSequence commonTitle) {
        title.setText(commonTitle);
    }

    public void setTitle(int res) {
        title.setText(res);
    }

    /**
     * Only these views are removed on the next setActions call, so the inflated layout stays in
     * place.
     */
    private final List<View> actionViews = new ArrayList<>();

    /**
     * Right-side items set by the page: up to three icons ("imgUrl"), each passing its "callback"
     * name to the callback when tapped. A new list replaces the items shown before.
     */
    public void setActions(List<Map<String, Object>> items, ResultCallback<String> callback) {
        for (View view : actionViews) {
            removeView(view);
        }
        actionViews.clear();
        if (items == null) {
            return;
        }
        // Extra entries are ignored; for example, with 5 items only indices 0, 1 and 2 become
        // icons.
        for (int i = 0; i < items.size() && i < 3; i++) {
            Object name = items.get(i).get("callback");
            ImageView view = new ImageView(getContext());
            Glide.with(getContext()).load(items.get(i).get("imgUrl")).into(view);
            // Each listener keeps its own item's name; a missing "callback" entry is reported as
            // an empty string, and the other result arguments are always true, 0 and "".
            view.setOnClickListener(v -> callback.onResult(true, 0, "", name == null ? "" : name.toString()));
            actionViews.add(view);
            // Each icon is given the menu icon's width and height and is appended after the
            // layout, so it appears to the right of it.
            addView(view, new LayoutParams(menuIcon.getLayoutParams().width, menuIcon.getLayoutParams().height));
        }
        // The new icons are tinted to match the current style as well.
        applyTint();
    }
}
