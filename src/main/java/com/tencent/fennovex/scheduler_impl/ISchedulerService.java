/*
 * Declares the contract for a page-navigation and scheduling service, exposed as an ARouter
 * IProvider so it can be looked up through the router. Callers open, redirect, relaunch or pop
 * pages by URL, get back Page or PageGroup handles, and pass page events and web-load decisions
 * through it. Two nested callback types let the host plug in an authorization check and a
 * main-activity plugin. setInterceptor and setMainActivityPluginCallback register them, and
 * getMainActivityPluginCallback reads the plugin back.
 */
package com.tencent.fennovex.scheduler_impl;

import android.app.Application;
import android.os.MessageQueue;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.fennovex.scheduler_impl.init.Initer;

import app.lifecycle.ActivityTrackerProxy;

import kd.PluginAttachHelper;

import org.json.JSONObject;

import page.Page;
import page.PageGroup;

import router.PageParams;

import app.widget.page.WidgetPage;

import webpage.CurrentUrlHolder;
import webpage.WebPageParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface ISchedulerService extends IProvider {

    /**
     * Authorization hooks that receive an ARouter InterceptorCallback, through which an
     * implementation can continue or interrupt the guarded step; the web-page variant also returns
     * a boolean alongside that callback.
     */
    public interface AuthorInterceptor {
        void mainActivityStartAuthor(InterceptorCallback interceptorCallback);

        boolean webPageLoadAuthor(String toUrl, String currentUrl, InterceptorCallback interceptorCallback);
    }

    /**
     * Hooks supplied by the main activity's plugin: getPluginName identifies it, and the other
     * methods receive tab-bar configuration, launch parameters, navigation context and page
     * messages.
     */
    public interface MainActivityPluginCallback {
        void configureTabBarItem(Map<String, ?> map, Fragment fragment);

        void handleLaunchParams(HashMap<String, Object> hashMap);

        void handleNavigation(PluginAttachHelper pluginAttachHelper, FragmentActivity fragmentActivity, WidgetPage widgetPage);

        void onPageMessage(String str, JSONObject jSONObject);

        String getPluginName();
    }

    Page[] getCurrentPages();

    MainActivityPluginCallback getMainActivityPluginCallback();

    Page doNavigateAction(String str, WebPageParams webPageParams);

    boolean doWebLoadAction(String str, CurrentUrlHolder currentUrlHolder);

    ActivityTrackerProxy activitymanager();

    void addIdleHandler(MessageQueue.IdleHandler idleHandler);

    Initer initer();

    void initialize(Application application);

    void navigateBack(int delta);

    Page navigateTo(String url);

    Page navigateTo(String url, FragmentActivity fragmentActivity, boolean z, PageParams pageParams);

    Page navigateTo(String url, boolean z, PageParams pageParams);

    /**
     * Takes a list of string pairs and returns one PageGroup for the whole list instead of a
     * single Page.
     */
    PageGroup navigateTo(ArrayList<Pair<String, String>> arrayList, FragmentActivity fragmentActivity, boolean z, PageParams pageParams);

    /**
     * Varargs let each event name carry any number of arguments, and the Object return leaves the
     * result type to the event.
     */
    Object onPageEvent(Page page, String str, Object... objArr);

    void reLaunch(String url);

    void redirectTo(String url);

    void setInterceptor(AuthorInterceptor authorInterceptor);

    void setMainActivityPluginCallback(MainActivityPluginCallback mainActivityPluginCallback);
}
