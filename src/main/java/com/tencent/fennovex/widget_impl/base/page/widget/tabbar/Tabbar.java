/*
 * A horizontal tab bar built from a TabbarMeta. setItems rebuilds one TabItemView per item, wires
 * each tab's press callbacks to the TabbarListener, applies an optional background image, selects
 * the default tab and reports exposure. selectItem repaints every tab and can expose the selected
 * tab's what's-new id to RedManager. Reports are sent on a tab's first press and one second after
 * the bar becomes visible, and both paths reuse one LctMTAReporter per page key. While attached,
 * the bar is registered with the default EventBus, so a DataChangeEvent re-runs the exposure
 * report.
 */
package com.tencent.fennovex.widget_impl.base.page.widget.tabbar;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.cybelio.kmm.business.whatsnew.data.config.DataCenterConfig;
import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.statistics.LctMTAReporter;

import router2.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import login.LoginState;

import event.DataChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import reddot.RedManager;

import whatsnew.ExposureInfo;

public class Tabbar extends LinearLayout {
    private TabbarMeta meta;
    private TabItemView selectedItem;
    /**
     * Tab views are kept in the same order as meta.items, so a position in this list is also the
     * item index.
     */
    private final ArrayList<TabItemView> tabItems = new ArrayList<>();
    private Paint divider;
    private TabbarListener listener;
    /**
     * One reporter per page key, created on first use and kept for the life of the bar.
     */
    private HashMap<String, LctMTAReporter> reporters = new HashMap<>();

    public interface TabbarListener {
        void onTabPressed(int current, int index, TabbarMeta.Item item);
        boolean onTabWillSelect(int current, int index, TabbarMeta.Item item);
        boolean onTabPressCheck(int current, int index, int tapCount, TabbarMeta.Item item);
    }

    //上报
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reports every tab with its current red-dot state; tabs not yet bound return null data and
     * are skipped.
     */
    private Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < tabItems.size(); i++) {
                TabItemView.TabItemData tabItemData = tabItems.get(i).collectTabData();
                if(tabItemData != null) {
                    LctMTAReporter reporter = getReporter(tabItemData.pageKey);
                    reporter.setCustomRedDot(tabItemData.customRedDot).setCustomRedDotExtra(tabItemData.customRedDotExtra)
                            .report(new String[]{tabItemData.elementKey}, tabItemData.whatsNewInfo);
                }
            }
        }
    };

    private LctMTAReporter getReporter(String pageKey) {
        LctMTAReporter reporter = reporters.get(pageKey);
        if (reporter == null) {
            reporter = new LctMTAReporter(pageKey);
            reporters.put(pageKey, reporter);
        }

        return reporter;
    }

    public Tabbar(Context context) {
        super(context);
        init();
    }

    public Tabbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Tabbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        divider = new Paint();
        // Required so that onDraw runs; a LinearLayout without a background otherwise skips its
        // own drawing.
        setWillNotDraw(false);
        setClickable(true);
    }

    private void reportExposure() {
        // Exposure is reported only for a logged-in user, using the id of the RedManager config's
        // entry.
        if (LoginState.isLoggedIn()) {
            RedManager.Companion instance = RedManager.Companion;
            DataCenterConfig config = instance.getConfig();
            instance.report(
                    new ExposureInfo
                            .Builder()
                            .setType(ExposureInfo.Builder.Type.TAB)
                            .setId(config.getEntry().getId())
                            .build()
            );
        }
    }

    public void updateItem(int index, TabbarMeta.Item item, String groupId) {
        // Missing metadata or an index past the end makes this a no-op. The view is rebound only
        // when a tab exists at that index.
        if (meta == null || meta.items == null || index >= meta.items.length) {
            return;
        }

        meta.items[index] = item;
        if (index < tabItems.size()) {
            tabItems.get(index).bind(item, meta.style, groupId);
        }
    }

    public TabbarMeta.Item getItem(int index) {
        if (meta == null || meta.items == null || index >= meta.items.length) {
            return null;
        }

        return meta.items[index];
    }

    public int getSelectedIndex() {
        // Returns -1 when nothing is selected, because indexOf(null) finds no tab.
        return tabItems.indexOf(selectedItem);
    }

    public TabItemView getTabItem(int index) {
        return tabItems != null && index < tabItems.size() ? tabItems.get(index) : null;
    }

    public void selectItem(int index, boolean exposure) {
        // Any index outside 0..size-1, such as -1, clears the selection, and every tab is then
        // drawn unselected.
        selectedItem = index >= 0 && index < tabItems.size() ? tabItems.get(index) : null;

        for (TabItemView item : tabItems) {
            item.updateSelection(item == selectedItem);
        }

        if (exposure && selectedItem != null) {
            RedManager.Companion instance = RedManager.Companion;
            instance.expose(selectedItem.getWhatsNewVersion());
        }
    }

    public void setListener(TabbarListener listener) {
        this.listener = listener;
    }

    public void setItems(TabbarMeta tabbarMeta, String selectedGroupId) {
        // A null meta or one with no items leaves the current tabs untouched.
        if (tabbarMeta == null || tabbarMeta.items.length == 0) {
            return;
        }

        meta = tabbarMeta;

        // The loop walks backwards so that removing by index does not shift the entries still to
        // visit. Each view is first detached from whatever parent holds it.
        for (int i = tabItems.size() - 1; i >= 0; i--) {
            final TabItemView item = tabItems.get(i);
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }

            tabItems.remove(i);
        }

        for (int i = 0; i < tabbarMeta.items.length; i++) {
            final TabItemView itemView = new TabItemView(getContext());
            final LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            itemView.setLayoutParams(params);
            addView(itemView);
            tabItems.add(itemView);

            itemView.bind(tabbarMeta.items[i], tabbarMeta.style, selectedGroupId);
            // Captured for the callbacks; it stays fixed for this tab until the next setItems
            // rebuilds the list.
            final int itemIndex = i;
            itemView.setTapListener(new TabItemView.TabItemListener() {
                @Override
                public void onPressStart(View view) {
                    TabItemView.TabItemData tabItemData = itemView.collectTabData();
                    // A first press records the click, then asks the listener whether to switch.
                    // Only a true answer selects this tab and exposes its red dot.
                    if(tabItemData != null) {
                        getReporter(tabItemData.pageKey).setCustomRedDot(tabItemData.customRedDot).setCustomRedDotExtra(tabItemData.customRedDotExtra)
                                .reportClick(new String[]{tabItemData.elementKey}, tabItemData.whatsNewInfo);
                    }

                    boolean willChange = listener.onTabWillSelect(tabItems.indexOf(selectedItem), itemIndex, tabbarMeta.items[itemIndex]);
                    if (willChange) {
                        selectItem(tabItems.indexOf(view), true);
                    }
                }

                @Override
                public void onPressRepeat(View view) {
                    // A second quick press on the tab reports both the currently selected index
                    // and the pressed index.
                    listener.onTabPressed(tabItems.indexOf(selectedItem), itemIndex, tabbarMeta.items[itemIndex]);
                }

                @Override
                public boolean onPressCheck(View view, int tapCount) {
                    // The listener's answer decides whether TabItemView restarts its tap count.
                    return listener.onTabPressCheck(tabItems.indexOf(selectedItem), itemIndex, tapCount, tabbarMeta.items[itemIndex]);
                }
            });
        }

        if (tabbarMeta.style != null && !TextUtils.isEmpty(tabbarMeta.style.bgImage)) {
            final IConfigService config = ServiceLocator.get(IConfigService.class);
            // The background bitmap is read from the tabbarv2 folder of the tabbarv2 config file,
            // the same place TabItemView falls back to for icons.
            final Bitmap bitmap = config.getFile("tabbarv2").loadBitmap("tabbarv2" + File.separator + tabbarMeta.style.bgImage);
            this.setBackground(new BitmapDrawable(bitmap));
        }

        // 默认选中
        selectItem(tabbarMeta.defaultIndex, true);

        // Sent after the default selection so that each rebuild reports exposure once.
        reportExposure();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().p(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().r(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before setItems has run there is no style, so only the default drawing happens.
        if (meta == null) {
            super.onDraw(canvas);
            return;
        }

        if (meta.style != null) {
            // The background colour is painted before the children, so it sits under them.
            divider.setColor(Color.parseColor(meta.style.bgColor));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), divider);
        }

        super.onDraw(canvas);

        // The divider is drawn after the children so it sits on top, as a line along the top edge.
        if (meta.style != null && meta.style.divideLine > 0) {
            divider.setColor(0x1a000000);
            canvas.drawLine(0, 0, canvas.getWidth(), 1, divider);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Each time the bar becomes visible, the tab report is scheduled for one second later.
        // Becoming visible again within that second pushes the report back instead of sending it
        // twice.
        if (visibility == VISIBLE) {
            handler.removeCallbacks(reportRunnable);
            handler.postDelayed(reportRunnable, 1000);
        }
    }

    /**
     * Delivered on the main thread; any DataChangeEvent sends the exposure report again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangeEvent baseEvent) {
        reportExposure();
    }
}
