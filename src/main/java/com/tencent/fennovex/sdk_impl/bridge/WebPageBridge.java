/*
 * Host-page operations the JS bridge calls on the current page. They cover navigation and tab bar
 * setup, pull-down refresh control, and menu share actions driven by invocation maps. The
 * interface also gives access to the activity, the fragment and the share launcher, and lets
 * callers register activity-result listeners.
 */
package com.tencent.fennovex.sdk_impl.bridge;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.Map;

public interface WebPageBridge {
    void configureNaviBarRightItems(Map<String, ?> itemsData);

    void configurePullDownRefresh(Map<String, ?> options);

    void configureTabBarItem(Map<String, ?> options, Fragment pageView);

    Activity getContext();

    Fragment getCurFragment();

    SharePanelLauncher getShare();

    void onMenuShareAppMessage(Map<String, Object> callInvocationInfo);

    void onMenuShareGeneratePicture(Map<String, Object> callInvocationInfo);

    void onMenuShareSavePicture(Map<String, Object> callInvocationInfo);

    void onMenuShareTimeline(Map<String, Object> callInvocationInfo);

    void registerJsListner(int resultCode, ActivityResultListener listener);

    void setEnablePullDownRefresh(boolean enable);

    void setEnableRefresh(boolean enable);

    void startPullDownRefresh();

    void stopPullDownRefresh();
}
