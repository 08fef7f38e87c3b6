/*
 * Lists what a page host gives the bridge: its activity, current fragment and page context, share
 * access, and control of the navigation bar's right items, tab bar items and pull-down refresh.
 */
package com.tencent.fennovex.sdk_impl.bridge;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.tencent.fennovex.page.PageContext;

import java.util.Map;

public interface PageBridgeHost {
    void configureNaviBarRightItems(Map<String, ?> items);

    void configurePullDownRefresh(Map<String, ?> config);

    void configureTabBarItem(Map<String, ?> item, Fragment fragment);

    Activity getContext();

    Fragment getCurFragment();

    PageContext getCurrentPageContext();

    ShareBridge getShare();

    void startPullDownRefresh();

    void stopPullDownRefresh();
}
