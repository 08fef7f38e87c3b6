/*
 * Hosts a list of pages as fragments in one container and shows one at a time. setParams turns
 * each (name, key) pair into a Page through IPageService, keeps each page's fragment under its
 * name, and removes every fragment the host's FragmentManager held. refresh adds the fragments not
 * yet attached as hidden, preloaded ones. navigate hides the shown fragment, shows or adds the one
 * named by the key, and reports the new position to the PageListener. Page events go to whatever
 * listener setListener last stored, with this group as the source.
 */
package app.pagegroup;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.page_impl.IPageService;

import app.widget.page.WidgetPageFragment;
import container.ContainerHost;
import page.Page;
import reporter.ReporterRegistry;
import router.PageParams;
import router.Router;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class PageGroup implements IPageGroup {
    /**
     * Maps page name to fragment in pageList order. Pages whose getFragment returned null are left
     * out, so positions here can differ from pageList.
     */
    private final LinkedHashMap<String, Fragment> fragments = new LinkedHashMap<>();

    private IPageService.PageEventListener pageService;
    private PageListener listener;
    /**
     * Each pair holds first the page name, used as the fragment tag and the navigate key, and
     * second the key handed to createPage; getKey maps from the first back to the second.
     */
    private ArrayList<Pair<String, String>> pageList;
    /**
     * Tag of the fragment treated as shown. setParams sets it to the first pair's name only when
     * that page produced a fragment; navigate sets it even when no fragment was found.
     */
    private String currentPageName = "";

    private WeakReference<Activity> activityRef;
    private final WeakReference<FragmentActivity> hostActivity;

    private final boolean createFlag;
    private final PageParams pageParams;
    private Page[] pages;
    private WeakReference<FragmentActivity> hostActivityRef;

    public PageGroup(
            Activity activity,
            ArrayList<Pair<String, String>> pageList,
            FragmentActivity hostActivity,
            boolean createFlag,
            PageParams pageParams) {
        this.activityRef = new WeakReference<>(activity);
        this.hostActivity = new WeakReference<>(hostActivity);
        this.createFlag = createFlag;
        this.pageParams = pageParams;

        // setParams runs before the null check below. With a null host it only clears the map and
        // returns, leaving pages null, and the constructor then throws.
        setParams(pageList);
        bindActivity(this.hostActivity);

        if (hostActivity == null) {
            throw new RuntimeException("PageGroup must have a hostActivity");
        }
    }

    /**
     * Uses the host's own container view when the host is a ContainerHost reporting a positive id,
     * otherwise the activity's content root.
     */
    private int getContainerId() {
        FragmentActivity fragmentActivity = hostActivity.get();
        if (fragmentActivity != null && fragmentActivity instanceof ContainerHost) {
            ContainerHost containerHost = (ContainerHost) fragmentActivity;
            if (containerHost.getContainerViewId() > 0) {
                return containerHost.getContainerViewId();
            }
        }
        return android.R.id.content;
    }
    private static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return !activity.isDestroyed();
    }

    /**
     * Returns the second value of the pair whose name is current, or the name itself when no pair
     * matches.
     */
    @Override
    public String getKey() {
        for (Pair<String, String> data : pageList) {
            if (TextUtils.equals(currentPageName, data.first)) {
                return data.second;
            }
        }
        return currentPageName;
    }

    @Override
    public void navigate(String key, boolean anim) {
        FragmentActivity fragmentActivity = hostActivity.get();
        if (fragmentActivity == null) {
            return;
        }
        FragmentManager manager = fragmentActivity.getSupportFragmentManager();
        Fragment oldFragment = manager.findFragmentByTag(currentPageName);
        // Nothing to do if the requested page is already current and its fragment is attached.
        if (TextUtils.equals(currentPageName, key) && oldFragment != null) {
            return;
        }

        Fragment newFragment = manager.findFragmentByTag(key);

        FragmentTransaction transaction = manager.beginTransaction();
        if (oldFragment != null) {
            transaction.hide(oldFragment);
        }
        if (oldFragment instanceof WidgetPageFragment) {
            ((WidgetPageFragment) oldFragment).onPageStateChanged(false);
        }
        // A fragment not yet in the manager is taken from the map and removed and re-added in the
        // same transaction, with its name as tag. For an unknown name only a log entry is written,
        // and nothing is shown.
        if (newFragment == null) {
            newFragment = fragments.get(key);
            if (newFragment != null) {
                transaction.remove(newFragment);
                transaction.add(getContainerId(), newFragment, key);
            }else{
                ReporterRegistry.info(KModule.business,"pagegroup","IPageGroup newFragment is null:" + key);
            }
        } else {
            transaction.show(newFragment);
        }
        // Resets page_preload_flag, which refresh sets to true when it adds fragments ahead of
        // time.
        if (newFragment != null && newFragment.getArguments() != null) {
            newFragment.getArguments().putBoolean("page_preload_flag", false);
        }

        if (newFragment instanceof WidgetPageFragment) {
            ((WidgetPageFragment) newFragment).onPageStateChanged(true);
        }

        // commitAllowingStateLoss does not throw after the host has saved its state. The immediate
        // execute is skipped once the activity is finishing or destroyed, or the manager is
        // destroyed.
        transaction.commitAllowingStateLoss();

        if (isActivityAlive(fragmentActivity)
                && !manager.isDestroyed()) {
            manager.executePendingTransactions();
        }
        currentPageName = key;
        if (listener != null) {
            // The position is the key's index in pageList, or 0 if the key is not listed; for
            // example, pairs a, b, c with key c give 2.
            int pos = 0;
            for (int i = 0; i < pageList.size(); i++) {
                if (TextUtils.equals(currentPageName, pageList.get(i).first)) {
                    pos = i;
                    break;
                }
            }
            listener.onPageChanged(pos, anim);
        }
    }

    @Override
    public void setParams(ArrayList<Pair<String, String>> pageList) {
        this.pageList = pageList;

        // Old fragments are dropped even when the host is gone and the method returns early.
        this.fragments.clear();

        FragmentActivity fragmentActivity = hostActivity.get();
        if (fragmentActivity == null) {
            return;
        }
        FragmentManager manager = fragmentActivity.getSupportFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        // Every fragment in the host's manager is removed, not only the ones this group added, in
        // the transaction that is committed after the pages are built.
        for (Fragment fragment : manager.getFragments()) {
            transaction.remove(fragment);
        }
        Page[] pages = new Page[pageList.size()];
        for (int i = 0; i < pageList.size(); i++) {
            Pair<String, String> pair = pageList.get(i);
            // One page per pair is created and stored in pages, even when it yields no fragment.
            Page page = Router.getService(IPageService.class).createPage(null, pair.second, fragmentActivity, createFlag, pageParams);
            pages[i] = page;
            page.setListener(new IPageService.PageEventListener() {
                @Override
                public Object onEvent(Page page, String key, Object... args) {
                    // pageService is read each time an event fires, so setListener may be called
                    // after setParams.
                    return getPageService(PageGroup.this).onEvent(PageGroup.this, key, args);
                }
            });
            page.create();
            Fragment fragment = page.getFragment();
            if (fragment != null) {
                if (i == 0) {
                    this.currentPageName = pair.first;
                }

                this.fragments.put(pair.first, fragment);
            }
        }

        transaction.commitAllowingStateLoss();
        // Executing at once finishes the removals before setParams returns.
        manager.executePendingTransactions();

        this.pages = pages;
    }

    @Override
    public void refresh() {
        FragmentActivity fragmentActivity = hostActivity.get();
        if (isActivityAlive(fragmentActivity)) {
            FragmentManager manager = fragmentActivity.getSupportFragmentManager();
            if (manager.isDestroyed()) {
                return;
            }
            FragmentTransaction transaction = manager.beginTransaction();
            // Entries are walked from last to first. Each one whose tag is missing from the
            // manager gets an arguments bundle with page_preload_flag set to true and is added
            // hidden under its name, so navigate later only has to show it.
            List<Map.Entry<String, Fragment>> entryList = new ArrayList<>(fragments.entrySet());
            ListIterator<Map.Entry<String, Fragment>> it =
                    entryList.listIterator(fragments.size());
            while (it.hasPrevious()) {
                Map.Entry<String, Fragment> entry = it.previous();
                if (manager.findFragmentByTag(entry.getKey()) == null) {
                    Fragment fragment = entry.getValue();
                    if (fragment.getArguments() == null) {
                        fragment.setArguments(new Bundle());
                    }
                    fragment.getArguments().putBoolean("page_preload_flag", true);
                    transaction.remove(fragment);
                    transaction.add(getContainerId(), fragment, entry.getKey());

                    transaction.hide(entry.getValue());
                }
            }
            transaction.commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
    }

    static IPageService.PageEventListener getPageService(PageGroup pageGroup) {
        return pageGroup.pageService;
    }

    @Override
    public void setListener(IPageService.PageEventListener listener) {
        this.pageService = listener;
    }

    @Override
    public void setCreator(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public Page create() {
        // The pages were already created in setParams; this returns the group itself.
        return this;
    }

    @Override
    public Page duplicate() {
        // navigate returns early when the current fragment is attached; otherwise it re-adds the
        // fragment from the map.
        navigate(currentPageName, false);
        return this;
    }

    @Override
    public void bindActivity(WeakReference<FragmentActivity> activity) {
        hostActivityRef = activity;
    }

    @Override
    public Fragment getFragment() {
        // Null if the current name has no fragment in the map.
        return fragments.get(currentPageName);
    }

    @Override
    public Page[] getPages() {
        // The array from the last setParams call that reached a live host, or null before that.
        return pages;
    }
}
