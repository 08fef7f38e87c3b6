/*
 * Keeps extensions in a map keyed by their class and returns one lazily created event dispatcher
 * as the plugin manager; lookups see only what was registered before them.
 */
package com.tencent.fennovex.container

import android.content.Context
import plugin.Extension
import app.event2.PluginManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.api.IContainerService
import event.dispatch.EventDispatcher2

/**
 * 容器服务
 */
@Route(path = "/container/service/container")
class LctContainerService : IContainerService {

    private val extensionsMap: MutableMap<Class<out Extension>, Any> by lazy { mutableMapOf() }
    private val pluginManager by lazy { EventDispatcher2() }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Extension> getExtension(key: Class<out T>): T? {
        val result = extensionsMap[key]
        // Yields null, not a cast failure, when the key is absent or the stored value is not of
        // that type.
        if (result != null && key.isInstance(result)) {
            return result as T
        }
        return null
    }

    override fun <T : Extension> registerExtension(key: Class<out T>, extension: T) {
        // A second registration under the same key replaces the first.
        extensionsMap[key] = extension
    }

    override fun getPluginManager(): PluginManager {
        return pluginManager
    }

    override fun init(context: Context?) {
    }
}
