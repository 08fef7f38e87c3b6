package com.tencent.fennovex.scheduler_impl

import router2.RouterCallback

/**
 * 页面导航的拦截器
 */
interface NavigationInterceptor {
    /**
     * 切换tab拦截
     *
     * @param groupId tabGroup 编号
     * @return true 拦截跳转
     */
    fun switchTab(groupId: String): Boolean = false

    /**
     * 抽离的路由使用 activity 跳转时拦截
     *
     * @return true 拦截跳转
     */
    fun interceptByActivity(url: String, callback: RouterCallback?): Boolean
}
