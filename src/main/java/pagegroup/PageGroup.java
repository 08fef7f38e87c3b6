/*
 * Runs several tab pages inside one FragmentActivity by showing and hiding fragments in a single
 * container view. setPages asks IPageService for one PageHost per tab and keeps each host's
 * fragment in a map keyed by the tab tag. setTabSelected hides the current fragment and shows the
 * target one, adding it under its tag the first time, then commits at once and moves currentTag.
 * clearPages adds the other tabs' fragments hidden, marked as preloaded. Every fragment operation
 * first passes isHostReady, and currentTag is the state each method reads.
 */
package pagegroup;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.page2.PageHost;
import app.page2.TabPageHost;

import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.page.IPageService;

import analytics.ReporterHub;

import logging.Logger3;

import page.BasePageFragment;
import page.state.ContainerLinkSource;

import router2.RouterCallback;
import router2.ServiceLocator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * PageGroup 通过在传入的 Activity 中，使用容器 View（默认 android.R.id.content）操作 fragmentManager，进行多 fragment 的管理，实现一个 Activity 内多页面逻辑。
 * 宿主 Activity 需要 继承自 FragmentActivity。
 * */
public class PageGroup implements TabPageHost {
    /**
     * One PageHost per tab, in tabs order; stays null until setPages gets past the readiness
     * check.
     */
    private PageHost[] hosts;
    private TabPageHost.TabSelectionListener listener;
    private final boolean useCache;
    private IPageService.PageEventListener pageListener;
    /**
     * Pairs whose first element is the tab tag and whose second is the string handed to createPage
     * and returned by getPageTag.
     */
    private ArrayList tabs;
    /**
     * Tab tag to fragment, in tabs order; a tab whose host returned no fragment has no entry here.
     */
    private final LinkedHashMap fragments = new LinkedHashMap();
    /**
     * A weak reference, so holding the group does not keep the activity from being collected;
     * get() can return null.
     */
    private final WeakReference activityRef;
    private final RouterCallback routerCallback;
    private WeakReference hostRef;

    //当前展示的页面id
    private String currentTag;

    /**
     * currentTag is set to "" before setPages, which may replace it with the first tab's tag.
     * setPages runs before the null check, so with a null activity the readiness check reports an
     * error and returns false, and only then is the exception thrown.
     */
    public PageGroup(ArrayList tabs, FragmentActivity hostActivity, boolean useCache, RouterCallback routerCallback) {
        this.currentTag = "";
        this.activityRef = new WeakReference(hostActivity);
        this.useCache = useCache;
        this.routerCallback = routerCallback;
        this.setPages(tabs);
        this.setHostRef(this.activityRef);
        if (hostActivity == null) {
            throw new RuntimeException("PageGroup must have a hostActivity");
        }
    }

    /**
     * 判断宿主Activity（activityRef）是否可用。
     * 检查内容包括：
     * 1. Activity 是否存活（未 finish、未销毁）。
     * 2. FragmentManager 是否已销毁。
     * 3. 当前容器是否能找到对应的 fragment 容器 View。
     * 只有全部满足，才允许进行 fragment 相关操作。
     * 条件不满足时会上报错误日志并返回 false。
     */
    private boolean isHostReady() {
        FragmentActivity hostActivity = (FragmentActivity)this.activityRef.get();
        if (!isActivityAlive(hostActivity)) {
            ReporterHub.reportError(KModule.business, "pagegroup", "hostActivity is not available");
            return false;
        } else {
            FragmentManager fm = hostActivity.getSupportFragmentManager();
            if (fm.isDestroyed()) {
                ReporterHub.reportError(KModule.business, "pagegroup", "fragmentManager isDestroyed: " + fm.isDestroyed());
                return false;
            } else if (hostActivity.findViewById(this.getContainerId()) == null) {
                ReporterHub.reportError(KModule.business, "pagegroup", "Container view not found for fragment operation");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 获取 Activity 中当前装载 pageGroup 的 ViewId 或者默认值。
     * */
    private int getContainerId() {
        // Example: an activity implementing ContainerLinkSource that returns 0, or one not
        // implementing it, gets the default id 16908290 instead.
        FragmentActivity activity = (FragmentActivity)this.activityRef.get();
        return activity != null && activity instanceof ContainerLinkSource && ((ContainerLinkSource)activity).getContainerViewId() > 0 ? ((ContainerLinkSource)activity).getContainerViewId() : 16908290;
    }

    private static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        } else if (activity.isFinishing()) {
            return false;
        } else {
            return !activity.isDestroyed();
        }
    }

    private void commitTransaction(FragmentTransaction transaction) {
        try {
            // commitNow runs the transaction synchronously, so findFragmentByTag sees the result
            // right after this returns. Allowing state loss lets it commit after state has been
            // saved. An IllegalStateException only gets logged and the transaction is dropped, yet
            // setTabSelected still moves currentTag afterwards.
            transaction.commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            Logger3.error("commit transaction error: " + e.getMessage());
        }

    }

    @Override
    public String getPageTag() {
        // Returns the second element of the pair whose tag matches currentTag; if none matches,
        // for example "" before any tab was set, currentTag itself is returned.
        Iterator iterator = tabs.iterator();
        while (iterator.hasNext()){
            Pair pair = (Pair)iterator.next();
            if(TextUtils.equals(currentTag,(CharSequence)pair.first)){
                return (String)pair.second;
            }
        }
        return currentTag;
    }

    @Override
    public Fragment getFragment() {
        // Reads the map rather than the FragmentManager, so it returns null when currentTag is ""
        // or has no fragment.
        return (Fragment)this.fragments.get(this.currentTag);
    }

    @Override
    public PageHost go() {
        // Selecting the current tag again only does work when its fragment is not yet in the
        // FragmentManager, so the first go() adds the first tab's fragment.
        this.setTabSelected(this.currentTag, false);
        return this;
    }

    @Override
    public PageHost create() {
        return this;
    }

    @Override
    public void setCurrentPage(TabSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTabSelected(String targetTab, boolean fromUser) {
        // activity is dereferenced only after isHostReady confirms it is alive, so it is non-null
        // below.
        FragmentActivity activity = (FragmentActivity)this.activityRef.get();
        if (this.isHostReady()) {
            //当前的 fragment
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment currentFragment = fragmentManager.findFragmentByTag(this.currentTag);

            //判断 currentTag 和 targetTab 是否一样，一样且 currentFragment 不为空，则不执行更新
            if (!TextUtils.equals(this.currentTag, targetTab) || currentFragment == null) {
                Fragment fragment = fragmentManager.findFragmentByTag(targetTab);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }

                // Visibility callbacks fire before the commit, so each page is told before the
                // hide or show takes effect.
                if (currentFragment instanceof BasePageFragment) {
                    ((BasePageFragment)currentFragment).onVisibilityChanged(false);
                }

                if (fragment != null) {
                    transaction.show(fragment);
                } else {
                    fragment = (Fragment)this.fragments.get(targetTab);
                    if (fragment != null) {
                        transaction.remove(fragment);
                        transaction.add(this.getContainerId(),fragment, targetTab);
                    } else {
                        ReporterHub.reportError(KModule.business, "pagegroup", "IPageGroup newFragment is null:" + targetTab);
                    }
                }

                //标注该fragment非预加载
                if (fragment != null && fragment.getArguments() != null) {
                    // Clears the preload flag that clearPages sets to true, marking the page as
                    // really shown.
                    fragment.getArguments().putBoolean("page_preload_flag", false);
                }

                if (fragment instanceof BasePageFragment) {
                    ((BasePageFragment)fragment).onVisibilityChanged(true);
                }

                this.commitTransaction(transaction);
                // currentTag moves even when no fragment was found, after which getFragment
                // returns null for it.
                this.currentTag = targetTab;
                if (this.listener != null) {
                    // If the new tag is not in tabs the listener gets index 0. Example: tabs (a,
                    // ...), (b, ...) with target b gives index 1.
                    int index = 0;

                    for(int i = 0;i < this.tabs.size();i++) {
                        Pair pair = (Pair)this.tabs.get(i);
                        if (TextUtils.equals(this.currentTag, (CharSequence)pair.first)) {
                            index = i;
                            break;
                        }
                    }

                    this.listener.onTabSelected(index, fromUser);
                }

            }
        }
    }

    @Override
    public void setPages(ArrayList pages) {
        // tabs is replaced and the map emptied before the readiness check; if the host is not
        // ready, fragments stay empty and hosts keeps its old array.
        this.tabs = pages;
        this.fragments.clear();
        FragmentActivity activity = (FragmentActivity)activityRef.get();
        if (isHostReady()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            //清除 fragmentManager 上所有的 fragment
            Iterator iterator = fragmentManager.getFragments().iterator();
            while(iterator.hasNext()) {
                Fragment fragment = (Fragment) iterator.next();
                transaction.remove(fragment);
            }

            //重新添加 fragment
            PageHost[] hosts = new PageHost[pages.size()];

            // New fragments are only stored here, not added; the transaction only removes. They
            // enter the manager through setTabSelected or clearPages.
            for(int i = 0; i < pages.size(); i++){
                Pair tab = (Pair)pages.get(i);
                IPageService pageService = (IPageService) ServiceLocator.getService(IPageService.class);
                PageHost pageHost = pageService.createPage(activity,(String)tab.second,this.useCache,this.routerCallback);
                hosts[i] = pageHost;
                pageHost.setPageListener(new PageGroupCallback(this));
                pageHost.create();
                Fragment fragment = pageHost.getFragment();
                if(fragment != null){
                    // currentTag moves to the first tab only when that tab produced a fragment;
                    // otherwise it keeps its previous value.
                    if(i == 0){
                        this.currentTag = (String)tab.first;
                    }
                    this.fragments.put((String)tab.first, fragment);
                }
            }

            this.commitTransaction(transaction);
            this.hosts = hosts;
        }
    }

    @Override
    public void setPageListener(IPageService.PageEventListener service) {
        this.pageListener = service;
    }

    @Override
    public void selectTab(int index, boolean fromUser) {
        // index must be within tabs, or get throws IndexOutOfBoundsException.
        Pair pair = (Pair)this.tabs.get(index);
        this.setTabSelected((String)pair.first, fromUser);
    }

    @Override
    public void setHostRef(WeakReference activityRef) {
        this.hostRef = activityRef;
    }

    @Override
    public PageHost[] getAllPages() {
        // Null until setPages has run with a ready host.
        return this.hosts;
    }

    /**
     * 查询当前的 PageGroup 状态，取得当前显示的 tab 下标。
     * */
    @Override
    public int getCurrentIndex() {
        // A currentTag missing from tabs also returns 0, the same as the first tab.
        int currentIndex = 0;
        for(int i = 0;i < this.tabs.size();i++) {
            Pair tab = (Pair)this.tabs.get(i);
            if (TextUtils.equals(this.currentTag, (CharSequence)tab.first) ) {
                currentIndex = i;
                break;
            }
        }

        return currentIndex;
    }

    @Override
    public void clearPages() {
        // Despite its name this preloads pages: each non-current fragment not yet in the manager
        // is added and hidden in one transaction. Any exception is logged and swallowed.
        try {
            FragmentActivity hostActivity = (FragmentActivity)this.activityRef.get();
            if (this.isHostReady()) {
                FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                boolean preloadTag = false;

                List entryList = new ArrayList(this.fragments.entrySet());
                // Starting the iterator at size puts it after the last entry, so entries are
                // walked from the last tab to the first. Example: tabs a, b, c with current a and
                // none added yet gives c, then b, added hidden.
                ListIterator iterator = entryList.listIterator(this.fragments.size());

                while(iterator.hasPrevious()) {
                    Map.Entry entry = (Map.Entry)iterator.previous();
                    if (TextUtils.equals((CharSequence)entry.getKey(), this.currentTag)) {
                        Logger3.info("skip preload for current tab: " + (String)entry.getKey());
                    } else {
                        Fragment target = fragmentManager.findFragmentByTag((String)entry.getKey());
                        if (target == null) {
                            target = (Fragment)entry.getValue();
                            // Arguments are created when absent so the preload flag has somewhere
                            // to live.
                            if (target.getArguments() == null) {
                                target.setArguments(new Bundle());
                            }

                            target.getArguments().putBoolean("page_preload_flag", true);
                            transaction.remove(target);
                            transaction.add(this.getContainerId(), target, (String)entry.getKey());
                            transaction.hide((Fragment)entry.getValue());
                            preloadTag = true;
                            Logger3.info("start preload: " + (String)entry.getKey());
                        }
                    }
                }

                // Commits only when at least one fragment was queued, so nothing is committed when
                // all are current or already added.
                if (preloadTag) {
                    this.commitTransaction(transaction);
                }
            }
        } catch (Exception e) {
            Logger3.error("preload page error: " + e.getMessage());
        }

    }
}
