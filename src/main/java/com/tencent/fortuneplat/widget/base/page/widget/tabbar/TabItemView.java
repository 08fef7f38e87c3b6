/*
 * Draws one tab of a bottom bar as a vertical icon-over-label pair and turns taps on it into
 * first, double and multi-click callbacks. bind fills the label and loads the normal icon, then
 * the selected icon. Each load tries a themed file name, then the plain one, then the bundled
 * assets. bind also wraps the icon in one of two red-dot wrappers, chosen by group.
 * updateSelectedState swaps the icon and the label colour and needs bind to have run first, while
 * getItemInfo gathers reporting data from the bound item and the current wrapper state.
 */
package com.tencent.fortuneplat.widget.base.page.widget.tabbar;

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

import app.system.ResultCallback;
import app.util5.DimenUtils;
import app.util5.ImageUtils;

import com.cybelio.kmm.business.api.tabbar.MetaItem;
import com.cybelio.kmm.business.api.tabbar.MetaStyle;
import com.cybelio.kmm.business.whatsnew.widget.WNId;
import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper.WhatsNewWrapperView;
import com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper.custom.CustomUiData;
import com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper.custom.CustomWrapperView;

import java.io.File;

import org.json.JSONObject;

import router2.ServiceLocator;

/**
 * 自定义TabBar的子Item布局
 * 上为图标，下为文字。支持未读和红点
 */
public class TabItemView extends LinearLayout implements View.OnTouchListener {
    /**
     * Computed once, when the class loads, from the config service's fallback assets for tabbarv2.
     * onIconLoaded prepends it (plus a separator) to a relative icon path, and also checks for it
     * as a prefix so that a path is redirected to the assets at most once.
     */
    public static final String ASSET_PREFIX = "file:///android_asset/" +
            ((IConfigService) ServiceLocator.getService(IConfigService.class))
                    .getFallbackAssets("tabbarv2")
                    .getSubResource("tabbarv2").getPath();


    /**
     * Called from onTouch on each ACTION_DOWN: onFirstClick for the first tap in a run,
     * onDoubleClick for the second, and onMultiClick from the second tap on. Returning true from
     * onMultiClick ends the run, so the next tap counts as a first tap again.
     */
    public interface TabItemListener {
        void onFirstClick(View view);

        void onDoubleClick(View view);

        boolean onMultiClick(View view, int count);
    }

    /**
     * Reporting data for this tab, rebuilt by every bind from the item's page and element keys.
     * The extra JSON and red-dot fields stay empty until getItemInfo copies them in from the
     * wrappers.
     */
    public class TabClickInfo {
        public String pageKey;
        public String elementKey;
        public JSONObject extraData;
        public String redDotId;
        public String redDotExtra;

        public TabClickInfo(String pageKey, String elementKey) {
            this.pageKey = pageKey;
            this.elementKey = elementKey;
        }
    }

    /**
     * Window after the latest ACTION_DOWN in which another tap continues the same click run;
     * resetClickTask is rescheduled with this delay on every tap.
     */
    private final long clickIntervalMs = 400;
    private Bitmap normalIcon;
    private Bitmap selectedIcon;
    private ImageView iconView;
    private TextView  labelView;
    private WhatsNewWrapperView whatsNewView;
    private CustomWrapperView customRedView;

    private MetaItem item;
    private MetaStyle style;
    private TabItemListener listener;

    private boolean selected;

    public TabItemView(Context context) {
        super(context);
        initView();
    }

    public TabItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TabItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Both the first attempt and any retry end in onIconLoaded, which is what gives every caller
     * of this method the assets fallback.
     */
    private void loadBitmap(String path, ResultCallback<Bitmap> callback) {
        ImageUtils.loadImage(getContext(), path, (isSuccess, retCode, msg, data) -> {
            onIconLoaded(path, callback, isSuccess, retCode, msg, (Bitmap) data);
        });
    }

    private void initView() {
        setOrientation(VERTICAL);
    }

    private void onIconLoaded(String path, ResultCallback<Bitmap> callback, boolean isSuccess, int retCode, String msg, Bitmap data) {
        // fall back to the bundled assets when the icon could not be loaded
        if (data == null && !path.startsWith(ASSET_PREFIX)) {
            // The retried path starts with ASSET_PREFIX, so if it also yields no bitmap, the
            // condition above is false and the callback receives the null bitmap; the fallback
            // never repeats.
            loadBitmap(ASSET_PREFIX + File.separator + path, callback);
            return;
        }
        if (callback != null) {
            callback.onResult(true, 0, "", data);
        }
    }

    /**
     * Tries the themed variant first, then the plain path. For path "tab/home.png" and suffix
     * "_dark", it loads "tab/home_dark.png", and only if that gives no bitmap, it loads
     * "tab/home.png" and passes that result through unchanged. The path must contain a '.',
     * because the suffix goes before the last one; an empty path reports failure with a null
     * bitmap.
     */
    private void loadIconWithSuffix(String path, String suffix, ResultCallback<Bitmap> callback) {
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onResult(false, 0, "Icon path is empty", null);
            }
            return;
        }

        final String newPath = path.substring(0, path.lastIndexOf('.')) +
                suffix + path.substring(path.lastIndexOf('.'));
        loadBitmap(newPath, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(boolean isSuccess, int retCode, String msg, Bitmap data) {
                callback(isSuccess, retCode, msg, data);
            }

            public void callback(boolean isSuccess, int retCode, String msg, Bitmap data) {
                if (data != null) {
                    if (callback != null) {
                        callback.onResult(true, 0, "", data);
                    }
                } else {
                    loadBitmap(path, new ResultCallback<Bitmap>() {
                        @Override
                        public void onResult(boolean isSuccess, int retCode, String msg, Bitmap data) {
                            callback(isSuccess, retCode, msg, data);
                        }

                        public void callback(boolean isSuccess, int retCode, String msg, Bitmap data) {
                            if (callback != null) {
                                callback.onResult(isSuccess, retCode, msg, data);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Creates the icon and label only once and keeps them, so repeated bind calls reuse the same
     * children. The icon is added first so it sits above the label in this vertical layout, and
     * its 22dp view is the target the red-dot wrappers later wrap.
     */
    private void ensureChildViews() {
        if (iconView == null) {
            iconView = new ImageView(getContext());
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(DimenUtils.dpToPx(22), DimenUtils.dpToPx(22));
            iconLp.topMargin = DimenUtils.dpToPx(5);
            iconLp.gravity = Gravity.CENTER_HORIZONTAL;
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconView.setLayoutParams(iconLp);
            addView(iconView);
        }

        if (labelView == null) {
            labelView = new TextView(getContext());
            LinearLayout.LayoutParams lbParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lbParams.topMargin = DimenUtils.dpToPx(2);
            lbParams.gravity = Gravity.CENTER_HORIZONTAL;
            labelView.setLayoutParams(lbParams);

            addView(labelView);
        }
    }

    /**
     * Returns the TabClickInfo made by the last bind (null before any bind). It first refreshes
     * the extra JSON from the WhatsNew wrapper and the red-dot id and content from the custom
     * wrapper, whichever exists, so reports carry the red-dot state at the moment of the call.
     */
    public TabClickInfo getItemInfo() {
        if(itemInfo != null && this.whatsNewView != null) {
            itemInfo.extraData = this.whatsNewView.getExtraJson();
        }
        if(itemInfo != null && this.customRedView != null) {
            itemInfo.redDotId = this.customRedView.getTypeValue();
            itemInfo.redDotExtra = this.customRedView.getContent();
        }
        return itemInfo;
    }

    /**
     * Falls back to a fixed default id when no bind outside the custom red-dot group has created a
     * WhatsNew wrapper.
     */
    public WNId getWhatsNewId() {
        return whatsNewView != null ? whatsNewView.getRedId() : new WNId("0.0.0");
    }

    /**
     * Does nothing until a bind in the matching group has created the custom wrapper.
     */
    public void updateCustomUi(CustomUiData data) {
        if(customRedView != null) {
            customRedView.setUiData(data);
        }
    }


    /**
     * Main-looper handler, so the reset task runs on the UI thread, the same thread whose touch
     * events change clickCount.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int clickCount;
    private Runnable resetClickTask = new Runnable() {
        @Override
        public void run() {
            clickCount=0;
        }
    };

    /**
     * Counts ACTION_DOWN events into a click run. With three quick taps, count 1 calls
     * onFirstClick; count 2 calls onDoubleClick, then onMultiClick(v, 2); count 3 calls only
     * onMultiClick(v, 3). Whenever onMultiClick returns true, the count goes back to 0.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                clickCount++;
                if(clickCount == 1) {
                    listener.onFirstClick(this);
                }else if(clickCount >= 2){
                    if(clickCount == 2) {
                        listener.onDoubleClick(this);
                    }
                    if(listener.onMultiClick(v, clickCount)){
                        clickCount = 0;
                    }
                }
                // Every down restarts the reset timer, so a run lasts as long as taps come less
                // than clickIntervalMs (400 ms) apart.
                handler.removeCallbacks(resetClickTask);
                handler.postDelayed(resetClickTask, clickIntervalMs);
            }
        // Returning false leaves the event unconsumed, so other touch handling on the view still
        // receives it.
        return false;
    }

    private TabClickInfo itemInfo;
    /**
     * onTouch calls the listener without checking it, so the touch listener is installed only
     * together with a listener.
     */
    public void setListener(TabItemListener listener) {
        this.listener =listener;
        setOnTouchListener(this);
    }

    /**
     * Order matters: the child views and label come first, then the two icons load one after the
     * other. Only when the selected icon has returned does updateSelectedState show the icon
     * matching the stored selection flag, and it reads style, which is therefore assigned before
     * anything else.
     */
    public void bind(MetaItem item, MetaStyle style, String themeSuffix, String group) {
        this.style = style;
        this.item = item;

        ensureChildViews();
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10.5f);
        labelView.setText(item.getText());

        //配置图标
        final String realSuffix = themeSuffix;
        loadIconWithSuffix(item.getIcon(), realSuffix, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(boolean isSuccess, int retCode, String msg, Bitmap data) {
                callback(isSuccess, retCode, msg, data);
            }

            public void callback(boolean isSuccess, int retCode, String msg, Bitmap data) {
                normalIcon = data;
                //load selected icon
                loadIconWithSuffix(item.getIconSelected(), realSuffix, new ResultCallback<Bitmap>() {
                    @Override
                    public void onResult(boolean isSuccess, int retCode, String msg, Bitmap data) {
                        callback(isSuccess, retCode, msg, data);
                    }

                    public void callback(boolean isSuccess, int retCode, String msg, Bitmap data) {
                        selectedIcon = data;
                        updateSelectedState(selected);
                    }
                });
            }
        });

        // The group decides which red-dot wrapper wraps the icon. Each wrapper is created only on
        // the first bind that needs it; a later bind gives it the new item's WhatsNew id.
        boolean sameGroup = TextUtils.equals(item.getGroupId(), group);
        //whatsnew 逻辑
        if(sameGroup){
            if(customRedView == null) {
                customRedView = new CustomWrapperView(getContext());
                customRedView.clear();
                customRedView.wrapTargetView(iconView, 4);
            }
        }else{
            // A missing WhatsNew id becomes an empty string rather than null.
            WNId whatsNewId = new WNId(item.getWhatsNewId() != null ? item.getWhatsNewId() : "");
            if(whatsNewView == null) {
                whatsNewView = new WhatsNewWrapperView(getContext());
                whatsNewView.setRedId(whatsNewId);
                whatsNewView.wrapTargetView(iconView, 4);
            } else {
                whatsNewView.setRedId(whatsNewId);
            }
        }

        //点击逻辑
        itemInfo = new TabClickInfo(item.getPageKey() != null ? item.getPageKey() : "",
                item.getElementKey() != null ? item.getElementKey() : "");
    }


    /**
     * Needs a prior bind, which creates the child views and sets style; the colour strings go
     * through Color.parseColor. The bitmap shown may be null if its load found nothing or has not
     * yet returned.
     */
    public void updateSelectedState(boolean selected) {
        this.selected = selected;
        iconView.setImageBitmap(selected ? selectedIcon : normalIcon);
        labelView.setTextColor(Color.parseColor(selected ? style.getHighlightColor(): style.getNormalColor()));
    }

}
