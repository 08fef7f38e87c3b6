/*
 * ARouter provider that exposes a PluginManager and a registry of Extension instances keyed by
 * class; lookups may return null.
 */
package com.tencent.fennovex.api

import com.alibaba.android.arouter.facade.template.IProvider
import plugin.Extension
import app.event2.PluginManager

interface IContainerService : IProvider {

    fun getPluginManager(): PluginManager

    fun <T : Extension> getExtension(key: Class<out T>): T?

    fun <T : Extension> registerExtension(key: Class<out T>, extension: T)

}
