/*
 * Maps page schemas to tab groups using pagegroup.json, which is read once, lazily, on the first
 * lookup. The config maps each group id to an array of schema strings. Each string is parsed and
 * flattened into an ordered list of (groupId, uri) pairs. findGroupIdBySchema searches that list,
 * and getTabIndexBySchema turns the group it finds into an index in the tabbar metadata, falling
 * back to the schema's gotoTab parameter.
 */
package com.tencent.fennovex.scheduler_impl

import com.tencent.fennovex.config_impl.IConfigService
import router2.ServiceLocator
import logging.Logger3
import lct.uri.LctUri
import lct.uri.LctUriHelper
import tabs.TabServiceProvider
import java.io.File

/**
 * pagegroup.json 辅助类
 */
object PageGroupHelper {
    private val pageGroup by lazy {
        parsePageGroupConfig()
    }

    private fun parsePageGroupConfig(): List<Pair<String, LctUri>> {
        val cfgFile = ServiceLocator.get(IConfigService::class.java).getFile("tabbarv2")
        val result = arrayListOf<Pair<String, LctUri>>()
        val json = cfgFile.readJsonObject("tabbarv2${File.separator}pagegroup.json")
        // A schema listed under two keys yields two pairs; their order follows keys() iteration,
        // and the first match wins in findGroupIdBySchema.
        json.keys().forEach { key ->
            val ja = json.getJSONArray(key)
            for (index in 0 until ja.length()) {
                val value = ja.getString(index)
                val lctUri = LctUriHelper.parse(value)
                result.add((key to lctUri))
            }
        }
        return result
    }

    fun findGroupIdBySchema(schema: String): String? {
        val lctUri = LctUriHelper.parse(schema)
        // First match wins. Evvivo schemas match on host and business param; others match when the
        // config's path param equals the schema's path.
        return pageGroup.firstOrNull {
            if (lctUri.host == "evvivo") {
                lctUri.host == it.second.host && lctUri.params["business"] == it.second.params["business"]
            } else {
                // For example, a config entry whose path param is "/a" matches any non-evvivo
                // schema whose path is "/a", whatever its host.
                it.second.params["path"] == lctUri.path
            }
        }?.first
    }

    fun getTabIndexBySchema(schema: String): Int {
        val solution = TabServiceProvider.getTabService().getTabbarMeta()
        val tabGroupId = findGroupIdBySchema(schema)
        // A group found in the config but missing from the tabbar items gives -1 without trying
        // gotoTab.
        if (tabGroupId != null) { // 有分组
            return solution.items.indexOfFirst {
                it.groupId == tabGroupId
            }
        }
        // 未分组，按 gotoTab 参数查找
        val lctUri = LctUriHelper.parse(schema)
        val gotoTab = lctUri.params["gotoTab"]
        Logger3.log("getTabIndexByGroupId: gotoTab[$gotoTab]")
        // This returns -1 when gotoTab is absent or no item's groupId equals it.
        return solution.items.indexOfFirst {
            gotoTab == it.groupId
        }
    }
}
