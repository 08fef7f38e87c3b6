/*
 * Defines the two page loading strategies and their string codes.
 */
package com.tencent.shiplycs.nativeaegis.bean

enum class PageLoadStrategy (val value:String) {
    CacheFetchLatest("0"),		//使用缓存并启用后台更新策略
    NetworkFetchLatest  ("1"), //忽略缓存直接使用最新内容

}
