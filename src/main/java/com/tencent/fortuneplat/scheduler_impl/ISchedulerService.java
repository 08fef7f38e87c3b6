/*
 * Declares a routing and app-startup service. It covers navigating to pages by URL or by query
 * pairs, going back by a count, listing the current pages, dispatching page events, adding idle
 * handlers, and reaching the activity tracker and the init manager. It also keeps a slot for the
 * main activity's plugin callback. As an ARouter IProvider, an implementation is obtained as a
 * provider service rather than built by callers.
 */
package com.tencent.fortuneplat.scheduler_impl;

import android.app.Application;
import android.content.Context;
import android.os.MessageQueue;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import page.RouterPage;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.fortuneplat.scheduler_impl.init.Initer;

import app.lifecycle.ActivityTrackerFacade;

import container.PageStatusBarHelper;

import pageevent.PageEventArgs;

import java.util.ArrayList;
import java.util.HashMap;

import routing.NavigateRequest;
import routing.WebLoadRequest;

public interface ISchedulerService extends IProvider {
    void reLaunch(String url);

    void redirectTo(String url);


    /**
     * 在当前页面上跳转至url对应的页面
     * @param url
     */
    RouterPage navigateTo(String url);

    /**
     * 跳转至url对应的页面
     * @param url
     */
    RouterPage navigateTo(String url, FragmentActivity uiContext, boolean addToStack);

    /**
     * 根据参数创建并跳转至应用内的页面
     */
    RouterPage navigateTo(ArrayList<Pair<String, String>> qs, FragmentActivity uiContext, boolean addToStack);

    /**
     * 关闭当前页面
     * @param delta
     */
    void navigateBack(int delta);

    /**
     * Returns the pages the implementation currently tracks, as an array.
     */
    RouterPage[] getCurrentPages();

    /**
     * PageWidget扩展
     * @param page
     * @param p
     */
    public Object onPageEvent(RouterPage page, String event, Object... p);

    /**
     * 监听系统消息队列空闲
     * @param queueIdleHandler
     */
    void addIdleHandler(MessageQueue.IdleHandler queueIdleHandler);

    /**
     * 获取 Application 生命周期管理器
     */
    ActivityTrackerFacade activitymanager();

    /**
     * 获取 Application 启动管理器
     */
    Initer initer();

    /**
     * 初始化 Application
     * @param application
     */
    void initialize(Application application);

    /**
     * The main activity registers this callback with setMainActivityPluginCallback, and others
     * read it back with the getter. It receives events with argument arrays, navigations with the
     * UI context and status-bar helper, and result maps.
     */
    public static interface ActivityPluginCallback {
        void dispatchEvent(String event, Object args[]);
        String getPageId();
        void onNavigate(PageEventArgs e, FragmentActivity uiContext, PageStatusBarHelper pageStatusBarHelper);
        void handleResult(HashMap<String, Object> maps);
    }

    public void setMainActivityPluginCallback(ActivityPluginCallback callback);
    public ActivityPluginCallback getMainActivityPluginCallback();

    /**
     * Takes a plain Context, unlike the navigateTo overloads, which need a FragmentActivity for
     * their UI context.
     */
    public void termNavigate(Context context, String url);

    /**
     * Both take a URL plus a request object; the navigate form returns a RouterPage and the
     * web-load form returns only a boolean.
     */
    RouterPage doNavigateAction(String url, NavigateRequest request);
    boolean doWebLoadAction(String url, WebLoadRequest request);
}
