/*
 * A pull-to-refresh layout built on SmartRefreshLayout that always installs LctHeader as its
 * header and forwards image, text and colour settings to it. In the fixed HardRefresh mode every
 * refresh is finished as soon as it starts, so a pull only plays the header's animation and
 * nothing waits for data. Each setter looks up the current header and does nothing if it is not an
 * LctHeader.
 */
package com.tencent.fennovex.widget_impl.base.page.widget.refresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.fennovex.config_impl.model.App;

import app.util.ColorUtils;

import android.graphics.BitmapFactory;

public class ExtSmartRefreshLayout extends SmartRefreshLayout {
    private final Mode mode = Mode.HardRefresh;

    public enum Mode {
        HardRefresh,
        Custom,
    }

    public Mode getMode() {
        return mode;
    }

    private void init() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setRefreshHeader(new LctHeader(getContext()));

        setOnRefreshListener(this::onRefreshEvent);
    }

    private void onRefreshEvent(RefreshLayout refreshLayout) {
        switch (mode) {
            case HardRefresh:
                // Ends the refresh with no added delay; LctHeader.onFinish then supplies how long
                // the finished header stays shown.
                finishRefresh(0);
                return;
            case Custom:
            default:
                return;
        }
    }

    public void setHeaderImage(String path) {
        Bitmap image = null;

        try {
            // An empty path, a decode that returns null, or any thrown error all leave image null,
            // and the header then shows its placeholder drawable.
            image = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            // ignore
        }

        final RefreshHeader header = getRefreshHeader();
        if (header instanceof LctHeader) {
            ((LctHeader) header).setHeaderImage(image);
        }
    }

    public void applyStyle(App.Style style) {
        // The fallbacks passed to the style getters are white for the background and black for the
        // text colour.
        final int bgColor = style.app_pullDownRefreshBackgroundColor(Color.WHITE);
        setBackgroundColor(bgColor);

        final int normalColor = style.app_backgroundTextStyle(Color.BLACK);
        // The tint is the style's text colour (black by default) when the background is not dark,
        // and white when it is. It goes to both the header text and the image.
        final int color = ColorUtils.INSTANCE.isDarkColor(bgColor) ? Color.WHITE : normalColor;

        setHeaderTextColor(color);
    }

    public void setHeaderText(String text) {
        final RefreshHeader header = getRefreshHeader();
        if (header instanceof LctHeader) {
            ((LctHeader) header).setCustomText(text);
        }
    }

    public void setHeaderTextColor(int color) {
        final RefreshHeader header = getRefreshHeader();
        if (header instanceof LctHeader) {
            ((LctHeader) header).setTintColor(color);
        }
    }

    public ExtSmartRefreshLayout(Context context) {
        super(context);
        init();
    }

    public ExtSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
