package com.tencent.fennovex.url_impl

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * An ARouter provider, so implementations also supply init(context).
 */
interface IUriService : IProvider {
    /**
     * 比较两个 uri 是否相同
     * 只需 scheme + host + path 相同则认为相同路由，忽略 query 参数差异
     */
    fun compareUri(uri1: String, uri2: String) : Boolean

    /**
     * 比较两个 uri 是否相同
     */
    fun compareLctUri(uri1: String, uri2: String) : Boolean
}
