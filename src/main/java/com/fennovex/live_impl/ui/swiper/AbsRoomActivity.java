/*
 * Base screen for room pages that swipe inside a RoomViewPager: onCreate sets the room layout,
 * lets the subclass build the pager through initViewPager, and registers itself as the top
 * activity. Back presses go to the pager, orientation changes switch system UI flags, and
 * onDestroy releases the pager. A static owner field tracks the last created instance, so
 * destroying an older screen does not clear the holder that a newer one set. Container-flag, page
 * JSON and animator calls are all delegated to PageContainerUtils with this activity.
 */
package com.fennovex.live_impl.ui.swiper;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.tencent.fennovex.widget_impl.base.page.BaseActivity;

import liveres.LiveIds;
import liveres.LiveLayouts;

import app.widget.page.PageContainerUtils;
import app.widget.page.WidgetPage;
import app.window.WindowHelper;

import org.json.JSONObject;

import uiutil.TopActivityHolder;

public abstract class AbsRoomActivity extends BaseActivity {
    protected boolean isLandscape;
    protected FrameLayout rootLayout;
    protected RoomViewPager viewPager = null;
    private static AbsRoomActivity sHolderOwner;

    /**
     * Called from onCreate once rootLayout is set; viewPager stays null unless the implementation
     * assigns it, and then back handling and destroy skip it.
     */
    public abstract void initViewPager();

    @Override
    public void onBackPressed() {
        if (viewPager != null) {
            viewPager.handleBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // 1 and 2 are the portrait and landscape orientation values; any other value keeps the
        // previous isLandscape.
        int i = configuration.orientation;
        if (i == 1) {
            this.isLandscape = false;
        } else if (i == 2) {
            this.isLandscape = true;
        }
        if (this.isLandscape) {
            WindowHelper.applySystemUiFlags(false, false, getWindow());
        } else {
            WindowHelper.applySystemUiFlags(true, true, getWindow());
        }
    }

    @Override
    @SuppressLint({"SourceLockedOrientationActivity"})
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LiveLayouts.activityRoom);
        this.rootLayout = (FrameLayout) findViewById(LiveIds.roomContainer);
        initViewPager();
        TopActivityHolder.getInstance().setActivity(this);
        sHolderOwner = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.rootLayout = null;
        // The holder is cleared only if no later room screen registered after this one.
        if (sHolderOwner == this) {
            sHolderOwner = null;
            TopActivityHolder.getInstance().setActivity(null);
        }
        RoomViewPager roomViewPager = this.viewPager;
        if (roomViewPager != null) {
            roomViewPager.destroy();
        }
    }

    @Override
    public Object getContainerFlag(String key) {
        return PageContainerUtils.getContainerFlag(this, key);
    }

    @Override
    public Object getContainerFlag(String key, Object defaultValue) {
        return PageContainerUtils.getContainerFlagOrDefault(this, key, defaultValue);
    }

    @Override
    public JSONObject getJsValueObject() {
        return PageContainerUtils.createPageJson(this);
    }

    @Override
    public WidgetPage.AnimatorHolder getPageStatusBarAnimator() {
        return PageContainerUtils.getAnimatorHolder(this);
    }

    @Override
    public void setContainerFlag(String key, Object value) {
        PageContainerUtils.setContainerFlag(this, key, value);
    }
}
