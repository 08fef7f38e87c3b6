/*
 * A refresh header that shows an image and a phrase picked at random from a list. onStartAnimator
 * plays the loaded animation on the image until textRefresher clears it. textRefresher runs at
 * once when a new pull begins and again one second after onFinish, and each run also picks a new
 * phrase. setCustomText replaces the phrase list, while setTintColor and setHeaderImage restyle
 * the views that initViews inflated.
 */
package com.tencent.fennovex.widget_impl.base.page.widget.refresh;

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

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import res.AnimIds;
import res.DrawableIds;
import res.IdRes;
import res.LayoutIds;

import java.util.ArrayList;

import app.util5.DimenUtils;

public class LctHeader extends FrameLayout implements RefreshHeader {
    private ImageView imageView;
    private TextView textView;
    private Animation animation;
    /**
     * Built-in phrases, used at start and whenever setCustomText receives a null or empty text.
     */
    private final ArrayList<String> defaultTexts = new ArrayList<String>() {{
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
     * The live list that phrases are drawn from; it starts as a copy, so clearing it leaves
     * defaultTexts intact.
     */
    private final ArrayList<String> texts = new ArrayList<>(defaultTexts);
    private final Runnable textRefresher = new Runnable() {
        @Override
        public void run() {
            // Stops the animation started in onStartAnimator, so the image is still the next time
            // the header is shown.
            imageView.clearAnimation();
            // Math.random() is in [0, 1), so the floor lies in 0..size-1. For example, with eight
            // phrases a value of 0.99 gives index 7. setCustomText always leaves at least one
            // entry.
            final int index = (int) Math.floor(Math.random() * texts.size());
            textView.setText(texts.get(index));
        }
    };

    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        animation = AnimationUtils.loadAnimation(getContext(), AnimIds.refresh_anim);

        final View view = inflater.inflate(LayoutIds.lct_header, this);
        // The inflated content fills the width and is 60 dp tall.
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(60.0F));
        view.setLayoutParams(params);

        imageView = view.findViewById(IdRes.headerImage);
        textView = view.findViewById(IdRes.headerText);

        textView.setText(texts.get((int) Math.floor(Math.random() * texts.size())));
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                // Drops a refresher still pending from the last onFinish, so during this pull the
                // phrase changes once, right away.
                removeCallbacks(textRefresher);
                textRefresher.run();
                return;
            default:
                return;
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        imageView.startAnimation(animation);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The phrase and animation reset one second after finishing. The returned 500 tells the
        // refresh layout how many milliseconds to keep the finished header shown.
        postDelayed(textRefresher, 1000);
        return 500;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // Translate: the header moves together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    public void setTintColor(int color) {
        textView.setTextColor(color);
        // MULTIPLY multiplies the colour into the image's pixels, so white areas take the tint and
        // transparent areas stay transparent.
        imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void setHeaderImage(Bitmap image) {
        if (image != null) {
            imageView.setImageBitmap(image);
        } else {
            // A null bitmap shows the placeholder instead of keeping the previous image.
            imageView.setImageResource(DrawableIds.placeholder);
        }
    }

    public void setCustomText(String text) {
        // Afterwards the list holds either exactly this one text or all eight defaults. The shown
        // phrase changes only at the next textRefresher run.
        texts.clear();
        if (!TextUtils.isEmpty(text)) {
            texts.add(text);
        } else {
            texts.addAll(defaultTexts);
        }
    }

    public LctHeader(@NonNull Context context) {
        super(context);
        initViews();
    }

    public LctHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LctHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
