/*
 * Lays out a row of TabItemView tabs from a TabbarMeta and tracks which one is selected. bindMeta
 * builds one equally weighted tab per item and wires each tab's taps to click reporting and
 * selectItem. selectItem commits a change only when the external listener's onTabSwitching agrees;
 * setSelectedIndex then updates every tab. Becoming visible schedules an exposure report for all
 * tabs, and bus events while attached refresh red-dot data. onDraw paints the background colour
 * and divider, picking the light or dark style at draw time.
 */
package com.tencent.fortuneplat.widget.base.page.widget.tabbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.lifecycle2.BusEvent;
import app.theme2.ThemeManager;
import app.whatsnew2.WhatsNewManager;

import com.cybelio.kmm.business.api.tabbar.MetaItem;
import com.cybelio.kmm.business.api.tabbar.MetaStyle;
import com.cybelio.kmm.business.api.tabbar.TabbarMeta;
import com.cybelio.kmm.business.helper.KCookieHelper;
import com.cybelio.kmm.business.whatsnew.data.config.DataCenterConfig;
import com.cybelio.kmm.business.whatsnew.widget.WNId;
import com.tencent.fennovex.basemodule.ViewUnit;
import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.statistics.LctMTAReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import abtest.AbTestInfo;

import logging.Logger3;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import router2.ServiceLocator;

import tabs.TabServiceProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Tabbar extends LinearLayout {
    /**
     * onTabSwitching returning true is the only way selectItem commits a new selection. The other
     * two methods are forwarded from a tab's double tap and its multi-tap runs, with oldIndex
     * being the position of the currently selected view, or -1 if there is none.
     */
    public interface TabbarListener {
        boolean onTabSwitching(int oldIndex, int newIndex, MetaItem item);

        void onItemReselected(int oldIndex, int newIndex, MetaItem newItem);

        boolean onItemLongPress(int oldIndex, int newIndex, int clickCount, MetaItem longItem);
    }

    private Paint paint;

    /**
     * -1 means nothing is selected; bindMeta resets it to -1 so that the default tab is never
     * rejected as already selected.
     */
    private int selectedIndex = -1;
    private final ArrayList<TabItemView> itemViews = new ArrayList<>();
    private TabbarListener listener;
    private TabbarMeta meta;

    private TabItemView selectedItemView;
    /**
     * One reporter per page key, created on first use by obtainReporter and reused for both
     * exposure and click reports.
     */
    private HashMap<String, LctMTAReporter> reporters = new HashMap<>();

    private LctMTAReporter obtainReporter(String pagePath) {
        LctMTAReporter reporter = reporters.get(pagePath);
        if(reporter == null) {
            reporter = new LctMTAReporter(pagePath);
            reporters.put(pagePath, reporter);
        }
        return reporter;
    }

    public Tabbar(Context context) {
        super(context);
        initView();
    }

    public Tabbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Tabbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * setWillNotDraw(false) lets onDraw run on this ViewGroup, which paints the background colour
     * and divider itself.
     */
    private void initView() {
        setOrientation(HORIZONTAL);
        paint = new Paint();
        setWillNotDraw(false);
        setClickable(true);
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sends an exposure report for each tab that has been bound, through browseWithParams with the
     * element key, the red-dot id and content, and the tab's extra JSON plus the current A/B trace
     * id and data. A failure for one tab is printed, and the loop moves on to the next tab.
     */
    private void reportTabClicks() {
        for (int i = 0; i < itemViews.size(); i++) {
            TabItemView itemView = itemViews.get(i);
            TabItemView.TabClickInfo itemInfo = itemView.getItemInfo();
            if(itemInfo != null) {
                try {
                    JSONObject extraJson = itemInfo.extraData;
                    if (extraJson == null) {
                        extraJson = new JSONObject();
                    }
                    AbTestInfo traceInfo = TabServiceProvider.getTabService().getAbTestInfo();
                    extraJson.put("trace_id", traceInfo.getTraceId());
                    extraJson.put("mta_data", traceInfo.getAbtInfo());
                    obtainReporter(itemInfo.pageKey)
                            .withVParam1(itemInfo.redDotId)
                            .withVParam2(itemInfo.redDotExtra)
                            .browseWithParams(new String[]{itemInfo.elementKey}, extraJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Kept as a field so that a pending run can be removed before it is posted again.
     */
    private Runnable reportTask = () -> reportTabClicks();

    /**
     * Skipped when not logged in. Otherwise it asks the WhatsNew manager to fetch red-dot data for
     * the tab page id taken from its config.
     */
    private void refreshWhatsNew() {
        if(!KCookieHelper.isLoggedIn()) {
            return;
        }
        WhatsNewManager.Companion wnManager = WhatsNewManager.Companion;
        DataCenterConfig config = wnManager.getConfig();
        wnManager.fetchFromNetwork(new WNId.WNIdBuilder()
                .setChannel(WNId.WNIdBuilder.BitFlags.EIGHT)
                .setPage(config.getPageIdConfig().getTabPageId())
                .build());
    }

    /**
     * Replaces the item at index in the meta list and rebinds the view at the same position with
     * the current theme's style and icon suffix, keeping both lists aligned by index. It must come
     * after bindMeta has set meta; indexes past the end are ignored, and the selection is left as
     * it was.
     */
    public void updateItem(int index, MetaItem item, String metaGroup) {
        if(index < meta.getItems().size()) {
            meta.getItems().set(index, item);
            if(index < itemViews.size()) {
                boolean darkMode = ThemeManager.getInstance().isDarkMode2();
                MetaStyle itemStyle = darkMode ? meta.getStyleDark() : meta.getStyle();
                String suffix = darkMode ?  meta.getThemeSuffix().getDark() : meta.getThemeSuffix().getLight();
                TabItemView tab = itemViews.get(index);
                tab.bind(item, itemStyle, suffix, metaGroup);
            }
        }
    }

    /**
     * Returns null when no meta is bound or the index is past the end.
     */
    public MetaItem getItem(int index) {
        return meta != null && meta.getItems() != null && index < meta.getItems().size() ? meta.getItems().get(index) : null;
    }

    public TabItemView getItemView(int index) {
        return itemViews != null && index < itemViews.size() ? itemViews.get(index) : null;
    }

    /**
     * Applies a selection without asking the listener. An index outside the view list is still
     * stored, but it leaves selectedItemView null, so every tab shows as unselected. With andRead,
     * the newly selected tab's WhatsNew id is marked read.
     */
    public void setSelectedIndex(int index, boolean andRead) {
        if(selectedIndex == index){
            Logger3.log("fail, item index already: " + index);
            return;
        }
        Logger3.log("can switch 2 " + index);
        this.selectedIndex = index;
        selectedItemView = index >= 0
                && index < itemViews.size()
                ?  itemViews.get(index) : null;
        for (TabItemView item : itemViews) {
            item.updateSelectedState(item == selectedItemView);
        }
        if(andRead && selectedItemView != null) {
            WhatsNewManager.Companion wnMgr = WhatsNewManager.Companion;
            wnMgr.markRead(selectedItemView.getWhatsNewId());
        }
    }

    public void setListener(TabbarListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the bar for a new meta; an empty item list leaves the current tabs untouched.
     * Otherwise the old views are removed, one view per item is added and bound, and then the
     * background image, the default selection and a WhatsNew refresh follow.
     */
    public void bindMeta(TabbarMeta meta, String metaGroup) {
        boolean darkMode = ThemeManager.getInstance().isDarkMode2();
        MetaStyle style = darkMode ? meta.getStyleDark() : meta.getStyle();
        String suffix = darkMode ?  meta.getThemeSuffix().getDark() : meta.getThemeSuffix().getLight();
        if(meta != null && meta.getItems().size() != 0) {
            selectedIndex = -1;
            this.meta = meta;
            // Iterating backwards keeps the remaining indexes valid while entries are removed from
            // the list.
            for (int i = itemViews.size() - 1; i >= 0; i--) {
                TabItemView itemView = itemViews.get(i);
                if(itemView.getParent() != null) {
                    ((ViewGroup)itemView.getParent()).removeView(itemView);
                }
                itemViews.remove(i);
            }

            for(int i=0;i<meta.getItems().size();i++) {
                TabItemView item = new TabItemView(getContext());
                LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT
                );
                // A weight of 1 on every tab splits the bar's width equally among the tabs.
                lp.weight = 1;
                lp.setMargins(0, ViewUnit.dpToPx(5), 0, 0);
                addView(item, lp);
                itemViews.add(item);
                // bind runs before setListener, so the child views exist by the time touches can
                // arrive.
                item.bind(meta.getItems().get(i), style, suffix, metaGroup);

                // Copy of the loop index for the listener below; it is the tab's position both in
                // itemViews and in the meta list.
                final int idx = i;
                item.setListener(new TabItemView.TabItemListener() {
                    // Reports a click with the same fields as the exposure report, then selects
                    // this tab. The selection still depends on the TabbarListener accepting it.
                    @Override
                    public void onFirstClick(View view) {
                        TabItemView.TabClickInfo itemInfo = item.getItemInfo();
                        if(itemInfo != null) {
                            try {
                                JSONObject extraJson = itemInfo.extraData;
                                if (extraJson == null) {
                                    extraJson = new JSONObject();
                                }
                                AbTestInfo traceInfo = TabServiceProvider.getTabService().getAbTestInfo();
                                extraJson.put("trace_id", traceInfo.getTraceId());
                                extraJson.put("mta_data", traceInfo.getAbtInfo());
                                obtainReporter(itemInfo.pageKey)
                                        .withVParam1(itemInfo.redDotId)
                                        .withVParam2(itemInfo.redDotExtra)
                                        .clickWithParams(new String[]{itemInfo.elementKey}, extraJson);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        selectItem(idx, true);
                    }

                    @Override
                    public void onDoubleClick(View view) {
                        int oldIdx = itemViews.indexOf(selectedItemView);
                        listener.onItemReselected(oldIdx, idx, meta.getItems().get(idx));
                    }

                    @Override
                    public boolean onMultiClick(View view, int count) {
                        int oldIdx = itemViews.indexOf(selectedItemView);
                        return listener.onItemLongPress(oldIdx, idx, count, meta.getItems().get(idx));
                    }
                });
            }

            // The image is read from the config service's tabbarv2 files, under a tabbarv2
            // directory, by the style's image name.
            if(style != null && !TextUtils.isEmpty(style.getBgImage())){
                IConfigService config = (IConfigService) ServiceLocator.getService(IConfigService.class);
                Bitmap bmp = config.getFile("tabbarv2").getBitmap("tabbarv2"+ File.separator +style.getBgImage());
                setBackground(new BitmapDrawable(bmp));
            }

            Logger3.log("switch 2 default index: "+meta.getDefaultIndex() + ", meta item size: " + meta.getItems().size());
            // An out-of-range default index falls back to the first tab, e.g. a default of 3 with
            // 3 items selects index 0. Because selectItem needs the listener's consent, if the
            // listener is set after this call, no tab gets selected here.
            if(meta.getDefaultIndex() >= 0 && meta.getDefaultIndex() < meta.getItems().size()) {
                selectItem(meta.getDefaultIndex(), true);
            }else{
                selectItem(0, true);
            }
            refreshWhatsNew();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registers for BusEvent only while attached, paired with the unregister in
        // onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills the bar with the style's background colour before the children draw, and draws the
     * one-pixel translucent top divider after them when divideLine is positive. Before bindMeta,
     * nothing is painted here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        ThemeManager tmgr = ThemeManager.getInstance();
        boolean darkMode = tmgr.isDarkMode2();
        MetaStyle style = meta == null ? null : (darkMode ? meta.getStyleDark() : meta.getStyle());
        if(style != null) {
            paint.setColor(Color.parseColor(style.getBgColor()));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        }

        super.onDraw(canvas);
        if(style != null && style.getDivideLine() > 0){
            paint.setColor(0x1A000000);
            canvas.drawLine(0, 0, canvas.getWidth(), 1, paint);
        }
    }

    /**
     * Any BusEvent, delivered on the main thread, triggers a WhatsNew refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        refreshWhatsNew();
    }

    /**
     * Each time the bar becomes visible, the exposure report is rescheduled 1000 ms ahead;
     * removing the pending task first means rapid visibility changes lead to one report.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == View.VISIBLE) {
            handler.removeCallbacks(reportTask);
            handler.postDelayed(reportTask, 1000);
        }
    }

    /**
     * Entry point for user and default selections. It drops a repeat of the current index or one
     * past the end, then asks the listener through onTabSwitching with the old index (-1 on the
     * first selection) and commits only on true. With no listener, nothing changes, and meta must
     * already be bound.
     */
    public void selectItem(int index, boolean andRead) {
        if(selectedIndex == index || index >= meta.getItems().size()) {
            Logger3.log("fail, item index already: "+index+", item size: " + meta.getItems().size());
            return;
        }
        Logger3.log("switch 2 item from " + selectedIndex + " to " + index);
        MetaItem item = meta.getItems().get(index);
        if(listener != null && listener.onTabSwitching(selectedIndex, index, item)) {
            Logger3.log("can switch 2 " + index);
            setSelectedIndex(index, andRead);
        }

    }
}
