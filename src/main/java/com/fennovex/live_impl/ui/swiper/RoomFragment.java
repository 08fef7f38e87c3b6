/*
 * Hosts one room page whose content comes from a module manager supplied by a subclass. onCreate
 * builds and initialises the manager from the "modules_index" argument and the info provider.
 * createContentView returns the manager's root view and resumes the modules, onDestroyView pauses
 * them, and onDestroy tears the manager down. If the manager is missing, the activity is finished
 * instead of a page being shown.
 */
package com.fennovex.live_impl.ui.swiper;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.widget.page.WidgetPageFragment;

import liveroom.RoomInfoProvider;

import com.fennovex.live_impl.room.RoomModuleManager;

/**
 * RoomFragment: 代表一个直播间页面，内部装配多个模块。
 */
public abstract class RoomFragment extends WidgetPageFragment {

    /**
     * Lives from onCreate to onDestroy, so it survives view recreation; while null, every dispatch
     * method here does nothing.
     */
    protected RoomModuleManager moduleManager;
    protected RoomViewPager.ReadyListener readyCallback;
    protected RoomInfoProvider infoProvider;
    /**
     * Data index of this room; the adapter matches it in activatePosition.
     */
    protected int moduleIndex;
    /**
     * When true, the adapter's getItemPosition returns POSITION_NONE, so the pager drops this
     * fragment on the next data change.
     */
    protected boolean needsRefresh = false;
    /**
     * Set once the ready callback has run; the pager checks it on page selection to call its ready
     * listener directly.
     */
    protected boolean activityCreated = false;

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public final void releaseModules() {
        if (moduleManager != null) {
            moduleManager.dispatchPause();
        }
    }

    public final void setModulesVisible(boolean visible) {
        if (moduleManager != null) {
            // The manager receives the inverse flag: visible true dispatches inactive false.
            moduleManager.dispatchInactive(!visible);
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (moduleManager != null) {
            moduleManager.dispatchInactive(!isVisibleToUser);
        }
    }

    /**
     * 由子类提供，用于创建模块管理器。
     */
    public abstract RoomModuleManager createModuleManager();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreate already finished the activity when no manager could be created, so no readiness
        // is reported.
        if (moduleManager == null) {
            finishActivity();
            return;
        }
        if (readyCallback != null) {
            readyCallback.onReady();
        }
        activityCreated = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            moduleIndex = arguments.getInt("modules_index");
        }

        moduleManager = createModuleManager();
        if (moduleManager == null) {
            finishActivity();
            return;
        }
        moduleManager.setLifecycleOwner(this);
        // Reads the provider given through setInfoProvider, so that setter must run before
        // onCreate; the adapter calls it in createFragment.
        moduleManager.setListener(infoProvider);
        moduleManager.init(getContext(), moduleIndex);
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                     @Nullable Bundle savedInstanceState) {
        if (moduleManager == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return null;
        }
        ViewGroup rootView = moduleManager.getRootView();
        moduleManager.dispatchResume();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (moduleManager != null) {
            moduleManager.dispatchPause();
            // The manager outlives the view, and createContentView hands back this same root if
            // the view is recreated, so its children are cleared here.
            moduleManager.getRootView().removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        readyCallback = null;
        infoProvider = null;
        if (moduleManager != null) {
            moduleManager.onDestroy();
            moduleManager = null;
        }
    }

    public final int getModuleIndex() {
        return moduleIndex;
    }

    public final RoomModuleManager getModuleManager() {
        return moduleManager;
    }

    public final boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public final void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public final void setReadyCallback(RoomViewPager.ReadyListener callback) {
        this.readyCallback = callback;
    }

    public final void setInfoProvider(RoomInfoProvider provider) {
        this.infoProvider = provider;
    }

}
