package com.tencent.fennovex.scheduler_impl

import android.app.Activity
import android.app.Application
import android.os.MessageQueue
import android.util.Pair
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IProvider
import router2.RouterCallback
import app.lifecycle2.ActivityTrackerFacade
import app.page2.PageHost
import app.page2.TabPageHost
import webpage.UrlPageRequest

/**
 * Router contract exposed as an ARouter provider. The navigateTo overloads differ in whether a new
 * page is opened, whether the URL check is skipped, and whether a callback runs after routing.
 */
interface ISchedulerService : IProvider {
    /**
     * Both hooks receive ARouter's InterceptorCallback; the implementation continues or stops the
     * route through it. The page-load hook also returns a boolean.
     */
    interface AuthorInterceptor {
        fun mainActivityStartAuthor(interceptorCallback: InterceptorCallback)

        fun webPageLoadAuthor(toUrl: String, currentUrl: String, interceptorCallback: InterceptorCallback): Boolean
    }

    /**
     * 初始化路由
     */
    fun initialize(application: Application)

    /**
     * Per the Android contract, a handler returning true stays registered; returning false removes
     * it after one run.
     */
    fun addIdleHandler(idleHandler: MessageQueue.IdleHandler)

    fun activitymanager(): ActivityTrackerFacade

    /**
     * 返回当前页面栈页面
     * @return 当前页面栈页面;
     */
    fun getCurrentPages(): Array<PageHost>

    /**
     * 检查路由后跳转。
     * @param scheme 需要检查的路由地址
     */
    fun checkAndNavigateTo(scheme: String, context: UrlPageRequest): PageHost

    /**
     * 保留当前页面，跳转到应用内的某个页面。但是不能跳到 tabbar 页面。
     * @param url 需要跳转的应用内页面路径
     * @returns PageHost 应用内页面加入栈后的上下文;
     */
    fun navigateTo(activity: Activity?, url: String): PageHost?

    /**
     * 保留当前页面，跳转到应用内的某个页面。
     * @param activity activity
     * @param url 需要跳转的应用内页面路径
     * @param openNewPage 是否打开新页。
     * @param postHandler 路由打开回调
     * @returns PageHost 应用内页面加入栈后的上下文;
     */
    fun navigateTo(activity: Activity, url: String, openNewPage: Boolean, postHandler: RouterCallback?): PageHost?

    /**
     * 保留当前页面，跳转到应用内的某个页面。
     * @param activity activity
     * @param url 需要跳转的应用内页面路径
     * @return PageHost 应用内页面加入栈后的上下文;
     */
    fun navigateTo(activity: Activity, url: String, openNewPage: Boolean, skipUrlCheck: Boolean, postHandler: RouterCallback?): PageHost?

    /**
     * [component internal only]跳转应用内tab链接列表的逻辑处理
     */
    fun navigateTo(urls: java.util.ArrayList<Pair<String, String>>, activity: Activity, openNewPage: Boolean,
                   postHandler: RouterCallback?): TabPageHost

    /**
     * [component internal only]跳转应用内tab链接的逻辑处理
     * @param activity  页面
     * @param url  页面链接
     */
    fun noCheckNavigateTo(activity: Activity, url: String, openNewPage: Boolean,
                          postHandler: RouterCallback?): PageHost

    /**
     * 关闭当前页面，跳转到应用内的某个页面,但是不允许跳转到 tabbar 页面
     * @param url 需要跳转的应用内页面路径
     */
    fun redirectTo(url: String)

    /**
     * 关闭所有页面，打开到应用内的某个页面,但是不允许跳转到 tabbar 页面
     * @param url 需要跳转的应用内页面路径
     */
    fun reLaunch(url: String)

    /**
     * 关闭当前页面，返回上一页面或多级页面。可通过 getCurrentPages 获取当前的页面栈，决定需要返回几层。
     * 注意：调用 navigateTo 跳转时，调用该方法的页面会被加入堆栈，而 redirectTo 方法则不会
     * @param delta 返回的页面数，如果 delta 大于现有页面数，则返回到首页。
     */
    fun navigateBack(delta: Int)
}
