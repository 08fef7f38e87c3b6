/*
 * Pull-to-refresh header for SmartRefreshLayout that shows an icon and a randomly picked tip.
 * Releasing the pull starts the icon's rotation. When refresh finishes, a delayed task stops the
 * rotation and picks a new tip, and a new pull-down runs that task at once. Tips come from a pool
 * that starts as the built-in list and can be replaced by one custom tip, and the accent color and
 * icon can be changed at runtime.
 */
package com.tencent.fennovex.widget.base.page.widget.refresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import app.res.ids.AttrResources;
import app.res.ids.DrawableResources;
import app.res.ids.IntegerResources;
import app.res.ids.LayoutResources;
import app.util5.DimenUtils;

import java.util.ArrayList;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class LctHeader extends FrameLayout implements RefreshHeader {
    /**
     * Built-in tips, used as the initial pool and restored when setCustomTip gets an empty or null
     * tip.
     */
    private final ArrayList defaultTips = new ArrayList() {{
        add("慢慢变富");
        add("聚沙成塔");
        add("长期持有");
        add("从容定投");
        add("均衡智富");
        add("招财进宝");
        add("朝气蓬勃");
        add("步履不停");
    }};

    /**
     * Working pool the random tip is drawn from; it never becomes empty, because setCustomTip
     * always refills it right after clearing.
     */
    private final ArrayList tips = new ArrayList<>(defaultTips);
    private TextView textView;
    private ImageView iconView;
    private Animation rotateAnimation;

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        rotateAnimation = AnimationUtils.loadAnimation(getContext(), AttrResources.headerRotate);

        View view = inflater.inflate(IntegerResources.headerLayout, this);
        // Fixes the inflated content at full width and 60 dp high.
        view.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(60.0F)
        ));

        iconView = view.findViewById(LayoutResources.headerIcon);
        textView = view.findViewById(LayoutResources.headerTip);
        // Math.random() is in [0, 1), so with 8 tips the product lies in [0, 8) and floor gives an
        // index from 0 to 7.
        textView.setText((CharSequence) tips.get((int) Math.floor(Math.random() * tips.size())));
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }


    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onInitialized(RefreshKernel refreshKernel, int height, int maxDragHeight) {

    }

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            iconView.clearAnimation();
            textView.setText((CharSequence) tips.get((int) Math.floor(Math.random()*tips.size())));
        }
    };

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The icon keeps spinning and the old tip stays for 1000 ms after finish; the 500 returned
        // goes back to the refresh layout as its finish delay in milliseconds.
        postDelayed(refreshTask, 1000);
        return 500;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                // Cancels the pending post-finish task and runs it now, so a new pull starts with
                // a still icon and a fresh tip even within 1000 ms of the last finish.
                removeCallbacks(refreshTask);
                refreshTask.run();
                break;
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Rotation starts only when the user lets go, and runs until refreshTask clears it.
        iconView.startAnimation(rotateAnimation);
    }

    public void setAccentColor(int color) {
        textView.setTextColor(color);
        // MULTIPLY tints the icon toward the accent color while keeping its shape.
        iconView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void setIconBitmap(Bitmap icon) {
        // A null bitmap falls back to the default header icon.
        if(icon!=null) iconView.setImageBitmap(icon);
        else iconView.setImageResource(DrawableResources.defaultHeaderIcon);
    }

    public void setCustomTip(String tip) {
        // A non-empty tip becomes the only entry; the shown text changes only at the next pick,
        // not immediately.
        tips.clear();
        if(!TextUtils.isEmpty(tip)) tips.add(tip);
        else tips.addAll(defaultTips);
    }

    public LctHeader(@NonNull Context context) {
        super(context);
        init();
    }

    public LctHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LctHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
