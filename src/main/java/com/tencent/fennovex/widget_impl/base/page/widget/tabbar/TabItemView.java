/*
 * One tab of the bar: an icon above a label, with a red-dot wrapper around the icon and tap
 * counting for multi-tap gestures. bind creates the views, loads the normal and then the selected
 * icon, and wraps the icon in a CustomWrapperView when the item's group matches the given group,
 * or otherwise in a WhatsNewWrapperView. onTouch counts presses that come within 400 ms of each
 * other and reports them to the TabItemListener. collectTabData gathers the page and element keys
 * together with the current red-dot values for reporting.
 */
package com.tencent.fennovex.widget_impl.base.page.widget.tabbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper.WhatsNewWrapperView;
import com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper.custom.CustomWrapperView;
import com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper.custom.CustomUiData;

import router2.ServiceLocator;

import java.io.File;

import org.json.JSONObject;

import callback.ClickCallback;

import util.BitmapLoader;
import util.DensityUtil;

import whatsnew.ExposureInfo;

public class TabItemView extends LinearLayout implements View.OnTouchListener {
    private TabbarMeta.Style style;
    private TabbarMeta.Item item;
    private TabItemData tabData;
    private boolean selected;
    private Bitmap selectedIcon;
    private Bitmap normalIcon;
    private ImageView iconView;
    private TextView labelView;
    private WhatsNewWrapperView whatsNewView;
    private CustomWrapperView customView;
    private TabItemListener listener;
    /**
     * Presses in the current burst. resetRunnable sets it back to zero after 400 ms without a
     * press, and it also resets when onPressCheck returns true.
     */
    private int tapCount;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds allowed between presses for them to count as one burst.
     */
    private final long resetDelay = 400;
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            tapCount = 0;
        }
    };

    /**
     * onPressStart fires on the first press and onPressRepeat once on the second. onPressCheck
     * fires on the second and every later press, and returning true restarts the count.
     */
    public interface TabItemListener {
        void onPressStart(View view);
        void onPressRepeat(View view);
        boolean onPressCheck(View view, int tapCount);
    }

    public class TabItemData {
        public TabItemData(String pageKey, String elementKey) {
            this.pageKey = pageKey;
            this.elementKey = elementKey;
        }

        public JSONObject whatsNewInfo;
        public String customRedDot;
        public String customRedDotExtra;
        public String pageKey;
        public String elementKey;
    }

    public TabItemView(Context context) {
        super(context);
        initOrientation();
    }

    public TabItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initOrientation();
    }

    public TabItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation();
    }

    public void setWrapperListener(CustomUiData uiData){
        if(customView != null){
            customView.setUiData(uiData);
        }
    }

    public void setTapListener(TabItemListener listener) {
        this.listener = listener;
        // The view is its own touch listener, so tap counting starts only once this has been
        // called.
        this.setOnTouchListener(this);
    }


    public void bind(TabbarMeta.Item item, TabbarMeta.Style style, String groupId) {
        this.style = style;
        this.item = item;

        // The icon and label are created on the first bind; later binds reuse them.
        ensureViews();

        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.5f);
        labelView.setText(item.text);

        String icon = item.icon;
        String iconSelected = item.iconSelected;
        // The selected icon is requested only from the normal icon's callback, so updateSelection
        // runs once both bitmaps are set and redraws the current selection with them.
        loadIcon(icon, (res, code, msg, bmp) -> {
            normalIcon = bmp;

            loadIcon(iconSelected, (res1, code1, msg1, bmp1) -> {
                selectedIcon = bmp1;
                updateSelection(selected);
            });
        });

        // Each wrapper kind is created at most once per view; later binds reuse the existing
        // what's-new wrapper and only update its id.
        if (TextUtils.equals(item.groupId, groupId)) {
            if (customView == null) {
                customView = new CustomWrapperView(getContext());
                customView.refresh();
                customView.wrapTargetView(iconView, 4);
            }
        } else {
            // A null whatsNewId becomes an empty id.
            ExposureInfo redId = new ExposureInfo(item.whatsNewId == null ? "" : item.whatsNewId);
            if (whatsNewView == null) {
                whatsNewView = new WhatsNewWrapperView(getContext());
                whatsNewView.setRedId(redId);
                whatsNewView.wrapTargetView(iconView, 4);
            } else {
                whatsNewView.setRedId(redId);
            }
        }

        // Null keys become empty strings, so reporters always receive non-null keys.
        tabData = new TabItemData(item.pageKey == null ? "" : item.pageKey, item.elementKey == null ? "" : item.elementKey);
    }

    /**
     * The red-dot values are read at call time, so reports reflect the wrappers' current state.
     * Before the first bind this returns null.
     */
    public TabItemData collectTabData() {
        if(tabData != null) {
            if (whatsNewView != null) {
                tabData.whatsNewInfo = whatsNewView.getExtraJson();
            }

            if (customView != null) {
                tabData.customRedDot = customView.getTypeValue();
                tabData.customRedDotExtra = customView.getContent();
            }
        }

        return tabData;
    }

    public ExposureInfo getWhatsNewVersion() {
        if (whatsNewView != null) {
            return whatsNewView.getRedId();
        }

        // Tabs without a what's-new wrapper expose a fresh ExposureInfo with a fixed default id.
        return new ExposureInfo("0.0.0");
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN counts, so one tap counts once.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            tapCount++;

            if (tapCount == 1) {
                listener.onPressStart(this);
            } else if (tapCount >= 2) {
                if (tapCount == 2) {
                    listener.onPressRepeat(this);
                }

                if (listener.onPressCheck(view, tapCount)) {
                    tapCount = 0;
                }
            }

            // Each press restarts the 400 ms window.
            handler.removeCallbacks(resetRunnable);
            handler.postDelayed(resetRunnable, resetDelay);
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    public void updateSelection(boolean selected) {
        this.selected = selected;
        iconView.setImageBitmap(selected ? selectedIcon : normalIcon);
        // Color.parseColor throws IllegalArgumentException if either style colour string cannot be
        // parsed.
        labelView.setTextColor(Color.parseColor(selected ? style.highlightColor : style.normalColor));
    }

    private void ensureViews() {
        if (iconView == null) {
            iconView = new ImageView(getContext());
            // The icon is a 22 dp square, centred, with a 5 dp top margin.
            final LayoutParams params = new LayoutParams(DensityUtil.dp(22), DensityUtil.dp(22));
            params.topMargin = DensityUtil.dp(5);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconView.setLayoutParams(params);
            addView(iconView);
        }

        if (labelView == null) {
            labelView = new TextView(getContext());
            final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtil.dp(2);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            labelView.setLayoutParams(params);
            addView(labelView);
        }
    }

    private void loadIcon(String path, ClickCallback<Bitmap> callback) {
        BitmapLoader.load(getContext(), path, (result, code, message, bitmap) ->
                fetchIcon(path, callback, result, code, message, bitmap));
    }

    private static void fetchIcon(String path, ClickCallback<Bitmap> callback,
                                  boolean result, int code, String msg, Bitmap bitmap) {
        // When BitmapLoader gives no bitmap, the icon is looked up by its path under the tabbarv2
        // folder of the config file tabbarv2. The callback's success flag only says whether a
        // bitmap was found, and code and message are always 0 and empty.
        if (bitmap == null) {
            final IConfigService config = ServiceLocator.get(IConfigService.class);
            bitmap = config.getFile("tabbarv2").loadBitmap("tabbarv2" + File.separator + path);
        }

        if (callback != null) {
            callback.onResult(bitmap != null, 0, "", bitmap);
        }
    }

    private void initOrientation() {
        setOrientation(VERTICAL);
    }
}
