/*
 * Builds the settings screen for a shortcut widget, where the user picks a category and then a
 * tool for each entry slot. The chosen category ID and the entry tool IDs live as strings under
 * "mode" and "entries" in extra. getOptions reads both keys and resolves the IDs against the tools
 * of every category, with the current category's tools placed first. Category data comes from a
 * JSON cache in storage, or from the built-in defaults when the cache is absent or cannot be
 * parsed. Each menu click writes the new IDs back through saveEntries, which then calls
 * updateShow.
 */
package com.tencent.fennovex.app_widget.componets.setting

import android.view.View
import com.tencent.fennovex.app_widget.WidgetHelper
import com.tencent.fennovex.app_widget.shortcut.QuickEntryCategoryList
import com.tencent.fennovex.app_widget.shortcut.ToolCategoryInfo
import com.tencent.fennovex.app_widget.shortcut.ToolInfo
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import log.Logger
import app.settings.SettingItem
import storage.ResultFactory

/**
 * 导航快捷组件设置编辑界面
 */
class ShortcutWidgetSettingsActivity : BaseWidgetSettingsActivity() {
    /**
     * Returns one category row followed by one row per resolved entry, in slot order.
     */
    override fun getOptions(): List<SettingItem> {
        val list = mutableListOf<SettingItem>()

        // 获取当前选中的分类模式
        val currentMode = extra?.get("mode") ?: DEFAULT_CATEGORY_ID
        // The category list is fetched again on every call, so changes written through saveConfigs
        // appear the next time the options are built.
        val categories = getSavedCategories()
        val currentCategory =
            categories.firstOrNull { it.category_info.category_id == currentMode }

        // 获取当前模式下可用的工具列表
        val tools = getToolsForMode(currentMode)

        // Null when no category matches currentMode; the row is still added, with a null value.
        val modeDisplayName = currentCategory?.category_info?.category_name

        // 组件类型选择
        list.add(SettingItem("组件类型", modeDisplayName) { _ ->
            showCategoryMenu(categories)
        })

        // 当前保存的条目ID
        val savedEntries = try {
            // A JSON null or a parse failure both leave savedEntries null, so the code falls back
            // to the first four tools below.
            extra?.get("entries")?.let { WidgetHelper.json.decodeFromString<List<String>?>(it) }
        } catch (e: Exception) {
            Logger.e("parse info error: $e")
            e.printStackTrace()
            null
        }
        // An empty saved list is handled the same as a missing one.
        val entries = if (savedEntries != null && savedEntries.isNotEmpty()) {
            // If two categories share a tool_id, associateBy keeps the last one. Saved IDs not
            // found in the map are dropped by mapNotNull, so fewer than four rows can appear.
            val toolIdMap = tools.associateBy { it.tool_id }
            savedEntries.mapNotNull { toolIdMap[it] }
        } else {
            // Because getToolsForMode puts the current category first, these four come from that
            // category if it has at least four tools. For example, with no cache and the default
            // mode, the slots are asset, self_chosen, deep_seek and community.
            tools.take(4)
        }
        // Copied into a val so each click lambda keeps the mode that was in effect when the rows
        // were built.
        val mode = currentMode
        // Each row's lambda captures its slot index and the whole entries list, so a replacement
        // keeps the other slots as they are.
        entries.forEachIndexed { i, e ->
            list.add(SettingItem("选择入口", e.tool_name) { _ ->
                showToolMenu(i, e, entries, getToolsForMode(mode))
            })
        }
        return list
    }

    /**
     * 保存条目
     */
    private fun saveEntries(list: List<String>) {
        // Encodes with the default Json instance, while reads go through WidgetHelper.json. The
        // stored value is a JSON array of tool_id strings.
        extra?.put("entries", Json.encodeToString(list))
        updateShow()
    }

    /**
     * 显示组件分类菜单
     */
    private fun showCategoryMenu(categories: List<QuickEntryCategoryList>?) {
        // Each menu label is a category_name, and clicking it applies that whole category.
        if (categories != null) {
            val list = categories.map { cat ->
                cat.category_info.category_name to View.OnClickListener { v ->
                    applyCategory(cat)
                }
            }
            showOptionMenu(list)
        }
    }

    /**
     * 应用组件分类的工具
     */
    private fun applyCategory(category: QuickEntryCategoryList) {
        // The mode is written before saveEntries, so the updateShow that saveEntries triggers
        // already sees the new category.
        extra?.put("mode", category.category_info.category_id)
        // 取对应分类的前4个工具，保存其ID
        val entries = category.tool_info_list.take(4).map { it.tool_id }
        // Switching category replaces every slot with that category's first four tool IDs, or
        // fewer if it has fewer tools.
        saveEntries(entries)
        updateShow()
    }

    /**
     * 显示二级菜单
     */
    private fun showToolMenu(
        index: Int, module: ToolInfo, entries: List<ToolInfo>, modules: List<ToolInfo>
    ) {
        // The comparator only moves the tool in the current slot to the front. sortedWith is
        // stable, so every other tool keeps its order from getToolsForMode.
        val sortedModules = modules.sortedWith(ToolIdComparator(module))
        val list = sortedModules.map { m ->
            ((m.tool_name) to View.OnClickListener { v ->
                // 用所选工具替换对应位置的条目并保存
                val newEntries = ArrayList(entries)
                // The copy leaves the list captured by getOptions unchanged. Nothing stops the
                // same tool from being chosen for two slots, and a tool from another category can
                // be chosen.
                newEntries[index] = m
                saveEntries(newEntries.map { it.tool_id })
            })
        }
        showOptionMenu(list)
    }

    /**
     * Ranks a ToolInfo with the same tool_id as current at -1 and every other one at 1. Two
     * matches, or two non-matches, compare as 0.
     */
    class ToolIdComparator(private val current: ToolInfo) : Comparator<ToolInfo> {
        override fun compare(a: ToolInfo?, b: ToolInfo?): Int {
            val aPriority = if (current?.tool_id == a?.tool_id) -1 else 1
            val bPriority = if (current?.tool_id == b?.tool_id) -1 else 1
            return compareValues(aPriority, bPriority)
        }
    }

    companion object {
        /**
         * Storage key under which the category list is kept as a JSON string, shared by
         * getSavedCategories, getToolsForMode and saveConfigs.
         */
        const val CACHE_KEY_CONFIGS = "widget_shortcut_configs"

        // 默认分类ID
        private const val DEFAULT_CATEGORY_ID = "financial_management"
        /**
         * Falls back to the defaults when the key is missing, the JSON fails to parse, or it
         * decodes to null. A cached empty list is returned as it is.
         */
        fun getSavedCategories(): List<QuickEntryCategoryList> {
            val cachedJson = ResultFactory.getStorage().getString2(CACHE_KEY_CONFIGS, null)
            if (cachedJson != null) {
                val categories = try {
                    WidgetHelper.json.decodeFromString<List<QuickEntryCategoryList>?>(cachedJson)
                } catch (e: Exception) {
                    Logger.e("parse info error: $e")
                    e.printStackTrace()
                    null
                }
                if (categories != null) {
                    return categories
                }
            }
            return getDefaultCategories()
        }

        fun getDefaultCategories(): List<QuickEntryCategoryList> {
            return DEFAULT_CATEGORIES
        }

        /**
         * Flattens the tool lists of all categories into one list, with the category whose ID
         * equals modeId first. Unlike getSavedCategories, this method also falls back to the
         * defaults when the cached list is empty.
         */
        fun getToolsForMode(modeId: String): List<ToolInfo> {
            val cachedJson = ResultFactory.getStorage().getString2(CACHE_KEY_CONFIGS, null)
            var list: List<QuickEntryCategoryList>? = null
            if (cachedJson != null) {
                list = try {
                    WidgetHelper.json.decodeFromString<List<QuickEntryCategoryList>?>(cachedJson)
                } catch (e: Exception) {
                    Logger.e("parse info error: $e")
                    e.printStackTrace()
                    null
                }
            }
            // The cache is decoded again here instead of calling getSavedCategories, because this
            // method needs its own empty-list rule.
            val categories =
                if (list != null && list.isNotEmpty()) list else getDefaultCategories()

            // 将当前模式的分类排在最前面
            val sortedCategories = categories.sortedWith(ModeComparator(modeId))

            // 合并所有分类的工具
            val allTools = mutableListOf<ToolInfo>()
            // Tools keep their order within each category. If modeId matches no category, the
            // stable sort leaves the categories in their stored order.
            sortedCategories.forEach { category ->
                allTools.addAll(category.tool_info_list)
            }

            return allTools
        }

        /**
         * Passing null deletes the cached configuration, so both readers return to
         * DEFAULT_CATEGORIES.
         */
        fun saveConfigs(json: String?) {
            if (json == null) {
                ResultFactory.getStorage().remove2(CACHE_KEY_CONFIGS)
            } else {
                ResultFactory.getStorage().putString2(CACHE_KEY_CONFIGS, json)
            }
        }

        /**
         * Gives a category whose ID equals currentModeId priority -1 and every other category 1.
         * With a stable sort, this only moves the matching category to the front.
         */
        private class ModeComparator(private val currentModeId: String?) :
            Comparator<QuickEntryCategoryList> {
            override fun compare(
                o1: QuickEntryCategoryList?, o2: QuickEntryCategoryList?
            ): Int {
                val priority1 =
                    if (o1?.category_info?.category_id == currentModeId) -1 else 1
                val priority2 =
                    if (o2?.category_info?.category_id == currentModeId) -1 else 1
                return compareValues(priority1, priority2)
            }
        }

        /**
         * Built-in fallback with two categories: lifestyle_services with seven tools, and
         * financial_management, the default mode, with fourteen. Each redirect_url is passed along
         * as it stands.
         */
        private val DEFAULT_CATEGORIES: List<QuickEntryCategoryList> = listOf(
            QuickEntryCategoryList(
                ToolCategoryInfo(
                    "lifestyle_services", "生活服务"
                ), listOf(
                    ToolInfo(
                        "scan", "扫一扫", redirect_url = "lct://thirdApp?url=weixin%3A%2F%2Fscanqrcode&app_widget=shfw&app_widget_target=scan"
                    ), ToolInfo(
                        "payment_code", "付款码", redirect_url = "lct://thirdApp?url=weixin%3A%2F%2Fwidget%2Fpay&app_widget=shfw&app_widget_target=fkm"
                    ), ToolInfo(
                        "ride_code", "乘车码", redirect_url = "lct://miniprogram?userName=RIDE_CODE_MINIPROGRAM_ID&app_widget=shfw&app_widget_target=ccm"
                    ), ToolInfo(
                        "account_book", "记账本", redirect_url = "lct://miniprogram?userName=ACCOUNT_BOOK_MINIPROGRAM_ID&app_widget=shfw&app_widget_target=jzb"
                    ), ToolInfo(
                        "mobile_charge", "手机充值", redirect_url = "lct://miniprogram?userName=MOBILE_CHARGE_MINIPROGRAM_ID&app_widget=shfw&app_widget_target=sjcz"
                    ), ToolInfo(
                        "living_expenses", "生活缴费", redirect_url = "lct://miniprogram?userName=LIVING_EXPENSES_MINIPROGRAM_ID&app_widget=shfw&app_widget_target=shjf"
                    ), ToolInfo(
                        "health_care", "医疗健康", redirect_url = "lct://miniprogram?userName=HEALTH_CARE_MINIPROGRAM_ID&app_widget=shfw&app_widget_target=yljk"
                    )
                )
            ), QuickEntryCategoryList(
                ToolCategoryInfo(
                    "financial_management", "金融理财"
                ), listOf(
                    ToolInfo(
                        "asset", "资产", redirect_url = "lct://webview?url=https%3A%2F%2Fwww.wealth-portal.example%2Fh5%2Fv6%2Fpages%2Fhold%2Flist%2Ftotal%2Findex&app_widget=jrlc&app_widget_target=zc"
                    ), ToolInfo(
                        "self_chosen", "自选", redirect_url = "lct://webview?url=https%3A%2F%2Fwww.wealth-portal.example%2Fh5%2Fv6%2Fpages%2Fentry%2Fmy-chosen%2Fmain%2Findex&app_widget=jrlc&app_widget_target=zx"
                    ), ToolInfo(
                        "deep_seek", "DeepSeek", redirect_url = "lct://webview?url=https%3A%2F%2Fwww.wealth-portal.example%2Flily%2Fchat.html&app_widget=jrlc&app_widget_target=zc"
                    ), ToolInfo(
                        "community", "社区", redirect_url = "lct://webview?url=https%3A%2F%2Fwww.wealth-portal.example%2Fh5%2Fv6%2Fpages%2Fdiscussion%2Fmain%2Fmycomment%2Findex&app_widget=jrlc&app_widget_target=sq"
                    ), ToolInfo(
                        "search", "搜索", redirect_url = "lct://webview?url=https%3A%2F%2Fwww.wealth-portal.example%2Fh5%2Fv6%2Fpages%2Fentry%2Fsearch%2Findex&app_widget=jrlc&app_widget_target=ss"
                    ), ToolInfo(
                        "box", "理财工具箱", redirect_url = "lct://webview?url=https%3A%2F%2Fwww.wealth-portal.example%2Fh5%2Fv6%2Fpages%2Ffinance-tools%2Fapp-tools%2Fdetail&app_widget=jrlc&app_widget_target=gjx"
                    ), ToolInfo(
                        "stock_market_quotes", "股市行情", redirect_url = "lct://webview?url=https%3A%2F%2Fwww.wealth-portal.example%2Fh5%2Fv6%2Fpages%2Fhangqing%2Findex%2Findex&app_widget=jrlc&app_widget_target=hq"
                    ), ToolInfo(
                        "bond_quotes", "债市", redirect_url = "lct://webview?url=https%3A%2F%2Fwww.wealth-portal.example%2Fh5%2Fv6%2Fpages%2Ffinance-tools%2Fmarket%2Fbond%2Findex%3FnavigationBarBackgroundColor%3Dffffffff%26app_navigationBarTextStyle%3Dffffff%26dynamicNavigationBarTitleText%3D%2525E5%252580%2525BA%2525E5%2525B8%252582%2525E6%252599%2525B4%2525E9%25259B%2525A8%26app_navigationBarStyle%3Dauto%26app_dynamicNavigationTextColor%3Dff000000%26topBounces%3Dfalse&app_widget=jrlc&app_widget_target=db"
                    ), ToolInfo(
                        "message", "消息", redirect_url = "lct://evvivo?business=message&app_widget=jrlc&app_widget_target=xx"
                    ), ToolInfo(
                        "integral", "积分", redirect_url = "lct://webview?url=https%3A%2F%2Fwww.wealth-portal.example%2Fh5%2Fv6%2Fpages%2Faction%2Fpoints-mall%2Findex%2Findex&app_widget=jrlc&app_widget_target=jf"
                    ), ToolInfo(
                        "vip", "会员", redirect_url = "lct://webview?url=https%3A%2F%2Fwww.wealth-portal.example%2Fh5%2Fv6%2Fpages%2Fvip%2Findex%2Findex&app_widget=jrlc&app_widget_target=hy"
                    ), ToolInfo(
                        "stock", "股票", redirect_url = "lct://miniprogram?appId=STOCK_MINIPROGRAM_APP_ID&pagePath=%2Fpages%2Fwebview%2Findex2%3Furl%3Dhttps%253A%252F%252Fstocks.pay-portal.example%252Fmp%252Fv2%252Findex.html%253Fsrcsite%253Dlct%2523%252F%253F__transist_flag__%253D1%2526channel%253Dlct%2526type%253Dasset%2526stat_data%253DOfw53p00gf157%2526srcsite%253Dlct%26cancel_double_skip%3D1&app_widget=jrlc&app_widget_target=gp"
                    ), ToolInfo(
                        "credit_card", "信用卡", redirect_url = "lct://webview?url=https%3A%2F%2Fwww.wealth-portal.example%2Fh5%2Fv6%2Fpages%2Flife%2Fcredit%2Findex%2Findex&app_widget=jrlc&app_widget_target=xyk"
                    ), ToolInfo(
                        "insurance", "保险", redirect_url = "lct://webview?url=https%3A%2F%2Fwww.wealth-portal.example%2Fresources%2Faction_yxzt%2F1godg1ikqnc7l1bz82czodf%2Findex.html&app_widget=jrlc&app_widget_target=bx"
                    )
                )
            )
        )
    }
}
