/*
 * Builds the bottom tab bar description (a TabbarMeta) from three inputs: a per-app meta template,
 * a user tab list saved as a JSON string, and a filter of allowed group ids. It also caches the
 * merged result for each user. saveUserTabList stores the raw list, and resolveTabBarMeta reads it
 * back through loadUserTabPair, checks it, and passes it with the getTabBarMeta and getTabFilter
 * results to mergeMetaWithCgi. fetchAndCacheMeta writes the merged meta to a per-user store only
 * when the saved list was accepted, and getMetaFromDbFirst later reapplies that cached tab order
 * to a freshly loaded meta. Each stage falls back to built-in JSON on missing or unparseable
 * input, so callers always receive a meta, and the Boolean in each returned Pair tells whether it
 * came from accepted or cached data rather than a fallback.
 */
package app.tabbar

import analytics.ReporterHub
import com.cybelio.kmm.business.api.tabbar.MetaItem
import com.cybelio.kmm.business.api.tabbar.TabbarMeta
import com.cybelio.kmm.business.api.tabbar.UserTab
import com.cybelio.kmm.business.api.tabbar.UserTabList
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kreporter.KModule
import app.json.JsonArray
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import logging.LogUtil
import logging.Logger
import logging.LoggerFactory
import app.jsbridge.TalbelorModule
import storage.ResultFactory

/**
 * Holds no mutable state apart from the two lazy fields, so every call rereads storage and config
 * and reflects whatever was saved or cached last.
 */
object TabService {

    /**
     * Storage key for the raw user tab list written by saveUserTabList. loadUserTabPair and
     * hasUserTabList read the same key through the literal "currentUserTabList", so this constant
     * and those literals must stay equal.
     */
    private const val KEY_USER_TABLIST = "currentUserTabList"

    /**
     * Key of the merged TabbarMeta JSON inside the store that ResultFactory.createWithMessage
     * returns for a userId. fetchAndCacheMeta writes it and getMetaFromDbFirst reads it.
     */
    private const val DB_KEY_META = "key_stored_meta"

    /**
     * Fallback user list: switch 0 and the four codes home, steady, advanced and mine. It
     * therefore passes the 4..5 size check in loadUserTabPair and, under the default filter,
     * merges into four tabs.
     */
    private const val DEFAULT_USER_TAB_LIST =
        "{\"self_chosen_tab_switch\":0,\"user_tab_list\":[{\"tab_code\":\"home\",\"tab_name\":\"今日\"},{\"tab_code\":\"steady\",\"tab_name\":\"稳健理财\"},{\"tab_code\":\"advanced\",\"tab_name\":\"基金\"},{\"tab_code\":\"mine\",\"tab_name\":\"我的\"}]}"

    /**
     * Meta template used by fetchAndCacheMeta after an exception. Its seven items carry the
     * groupIds home, steady, advanced, chosen, chosenNative, message and mine, the same seven
     * codes that the default filter in getTabFilter allows.
     */
    private const val JSON_TEMP_FOR_ERROR = "{\n" +
            "    \"version\": 1,\n" +
            "    \"style\": {\n" +
            "        \"normalColor\": \"#A6000000\",\n" +
            "        \"highlightColor\": \"#ff2470EB\",\n" +
            "        \"bgColor\": \"#ffffffff\",\n" +
            "        \"bgImage\": \"\",\n" +
            "        \"divideLine\": 1\n" +
            "    },\n" +
            "    \"styleDark\": {\n" +
            "        \"normalColor\": \"#28ffffff\",\n" +
            "        \"highlightColor\": \"#ff2470EB\",\n" +
            "        \"bgColor\": \"#ff171717\",\n" +
            "        \"bgImage\": \"\",\n" +
            "        \"divideLine\": 1\n" +
            "    },\n" +
            "    \"themeSuffix\": {\n" +
            "        \"light\": \"\",\n" +
            "        \"dark\": \"_dark\"\n" +
            "    },\n" +
            "    \"items\": [\n" +
            "        {\n" +
            "            \"icon\": \"tab_home.png\",\n" +
            "            \"iconSelected\": \"tab_home_selected.png\",\n" +
            "            \"text\": \"今日\",\n" +
            "            \"scheme\": \"lct://evvivo?business=index\",\n" +
            "            \"groupId\": \"home\",\n" +
            "            \"whatsNewId\": \"\",\n" +
            "            \"pageKey\": \"/h5/v6/pages/index/index\",\n" +
            "            \"elementKey\": \"public.botm_tab.today\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"icon\": \"tab_steady.png\",\n" +
            "            \"iconSelected\": \"tab_steady_selected.png\",\n" +
            "            \"text\": \"稳健理财\",\n" +
            "            \"scheme\": \"https://www.wealth-app.example/h5/v6/pages/entry/list/steady/index?app_navigationBarStyle=fullscreen\",\n" +
            "            \"groupId\": \"steady\",\n" +
            "            \"whatsNewId\": \"8.100000000196.1000000001960008.steady\",\n" +
            "            \"pageKey\": \"/h5/v6/pages/entry/list/steady/index\",\n" +
            "            \"elementKey\": \"public.botm_tab.fixincome\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"icon\": \"tab_advance.png\",\n" +
            "            \"iconSelected\": \"tab_advance_selected.png\",\n" +
            "            \"text\": \"基金\",\n" +
            "            \"scheme\": \"https://www.wealth-app.example/h5/v6/pages/entry/list/advanced/index?app_navigationBarStyle=fullscreen\",\n" +
            "            \"groupId\": \"advanced\",\n" +
            "            \"whatsNewId\": \"8.100000000196.1000000001960002.advanced\",\n" +
            "            \"pageKey\": \"/h5/v6/pages/entry/list/advanced/index\",\n" +
            "            \"elementKey\": \"public.botm_tab.fund\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"icon\": \"tab_chosen.png\",\n" +
            "            \"iconSelected\": \"tab_chosen_selected.png\",\n" +
            "            \"text\": \"自选\",\n" +
            "            \"scheme\": \"https://www.wealth-app.example/h5/v6/pages/entry/my-chosen/main/index?app_navigationBarStyle=fullscreen\",\n" +
            "            \"groupId\": \"chosen\",\n" +
            "            \"whatsNewId\": \"\",\n" +
            "            \"pageKey\": \"/h5/v6/pages/entry/app-my-chosen/main/index\",\n" +
            "            \"elementKey\": \"public.botm_tab.watchlist\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"icon\": \"tab_chosen.png\",\n" +
            "            \"iconSelected\": \"tab_chosen_selected.png\",\n" +
            "            \"text\": \"自选\",\n" +
            "            \"scheme\": \"lct://evvivo?business=chosen&vendor=iosVendorV2.ios&app_navigationBarStyle=fullscreen\",\n" +
            "            \"groupId\": \"chosenNative\",\n" +
            "            \"whatsNewId\": \"\",\n" +
            "            \"pageKey\": \"/h5/v6/pages/entry/app-my-chosen/main/index\",\n" +
            "            \"elementKey\": \"public.botm_tab.watchlist\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"icon\": \"tab_message.png\",\n" +
            "            \"iconSelected\": \"tab_message_selected.png\",\n" +
            "            \"text\": \"消息\",\n" +
            "            \"scheme\": \"lct://evvivo?business=message&vendor=iosVendorV2.ios&app_navigationBarStyle=fullscreen\",\n" +
            "            \"groupId\": \"message\",\n" +
            "            \"whatsNewId\": \"\",\n" +
            "            \"pageKey\": \"/h5/v6/pages/entry/list/message/index\",\n" +
            "            \"elementKey\": \"public.botm_tab.message\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"icon\": \"tab_mine.png\",\n" +
            "            \"iconSelected\": \"tab_mine_selected.png\",\n" +
            "            \"text\": \"我的\",\n" +
            "            \"scheme\": \"lct://evvivo?business=mine\",\n" +
            "            \"groupId\": \"mine\",\n" +
            "            \"whatsNewId\": \"8.100000000196.1000000001960009.mine\",\n" +
            "            \"pageKey\": \"/h5/v6/pages/entry/mine/index/index\",\n" +
            "            \"elementKey\": \"public.botm_tab.mine\"\n" +
            "        }\n" +
            "    ]\n" +
            "}\n"

    /**
     * Created on first use rather than when TabService is initialized.
     */
    val logger: Logger by lazy {
        createLogger()
    }

    /**
     * Shared instance for every decode and encode in this object; by lazy builds it once on first
     * access, synchronized by default.
     */
    val json: Json by lazy {
        createJson()
    }

    private fun createJson() = Json {
        configureJson(this)
    }

    private fun configureJson(builder: JsonBuilder) {
        // Extra keys in stored or remote JSON are skipped instead of failing the decode, so
        // payloads with added fields still parse into TabbarMeta and UserTabList.
        builder.ignoreUnknownKeys = true
        // A null for a non-nullable property that has a default, or an unknown enum value, is
        // replaced by the property's default instead of raising an error.
        builder.coerceInputValues = true
    }

    private fun createLogger() = LoggerFactory.create(
        category = "tab.service"
    )

    /**
     * Reads the saved user tab list, removes repeated tab_codes and checks the size. It returns
     * true with the cleaned list when 4 or 5 tabs remain; otherwise it returns false with
     * DEFAULT_USER_TAB_LIST, plus "chosen" when the saved switch is 1. Example: saved codes home,
     * steady, home, mine become home, steady, mine; that is 3 tabs, so the result is false with
     * the default list.
     */
    private fun loadUserTabPair(): Pair<Boolean, UserTabList> {
        val pair = if(hasUserTabList()) {
            // The key is removed right after its value is read, through a store from
            // ResultFactory.createEmpty(). The !! relies on getString returning the supplied
            // default rather than null.
            ResultFactory.createEmpty().getString("currentUserTabList",DEFAULT_USER_TAB_LIST)!!.apply { ResultFactory.createEmpty().remove("currentUserTabList") }.also {
                logger.i("getTabBarCgiList(KEY_CURRENT_USER_TABLIST exist): " + " " + it)
            }
        } else { null.also{
            logger.i("getTabBarCgiList(KEY_CURRENT_USER_TABLIST not exist):  null")
        } }

        // pair is null only when hasUserTabList found no non-empty saved list; in that case the
        // default list is returned with false.
        if (pair == null) {
            logger.i("getTabBarCgiList(featureConfig is null)")
            // A fresh decode of the constant on each call, so callers never share one default
            // object.
            return false to json.decodeFromString(UserTabList.serializer(), DEFAULT_USER_TAB_LIST)
        }

        return try {
            val userTabList = try {
                // The inner try lets a decode failure return straight out of the function, so this
                // path never adds "chosen", even when the raw text had the switch on.
                json.decodeFromString(UserTabList.serializer(), pair)
            } catch (e: Exception) {
                // The raw text goes into the error report before the default list replaces it.
                ReporterHub.reportError(KModule.tabbar, "tab.service.cgi", "json: $pair")
                return false to json.decodeFromString(UserTabList.serializer(), DEFAULT_USER_TAB_LIST)
            }

            // Keeps the first tab for each tab_code in original order; each later duplicate is
            // dropped.
            val outUserTabList = mutableListOf<UserTab>().apply {
                repeat(userTabList.user_tab_list.size) {
                    val tab = userTabList.user_tab_list[it]
                    if (find { i -> i.tab_code == tab.tab_code } == null) {
                        add(tab)
                    } else {
                        // One info report per dropped duplicate, each carrying the whole raw list.
                        ReporterHub.reportInfo(KModule.tabbar, "tab.service.cgiduplicate", pair)
                    }
                }
            }

            // Inclusive range counted after duplicates are removed: only 4 or 5 distinct tabs are
            // accepted, and 3 or 6 falls to the default branch.
            if (outUserTabList.size in 4..5) {
                (true to UserTabList(
                    self_chosen_tab_switch = userTabList.self_chosen_tab_switch,
                    user_tab_list = outUserTabList
                ))
            } else {
                // A list outside the range is reported with its raw text and is never shown; the
                // default list is shown instead.
                ReporterHub.reportError(KModule.tabbar, "tab.service.cginum", pair)
                // Decoded anew here, so inserting "chosen" below changes only this result.
                val defUserTabList = json.decodeFromString(UserTabList.serializer(), DEFAULT_USER_TAB_LIST)
                // With the switch on, "chosen" is added at index 3 if absent. The default never
                // contains it, so the result is home, steady, advanced, chosen, mine. This needs
                // user_tab_list to be mutable (UserTabList holds a MutableList).
                if(userTabList.self_chosen_tab_switch == 1) {
                    defUserTabList.user_tab_list.find { it.tab_code == "chosen" } ?: also { defUserTabList.user_tab_list.add(3, UserTab("自选", "chosen")) }
                }
                // Still false even after "chosen" was inserted. resolveTabBarMeta therefore merges
                // this list with its built-in template, and fetchAndCacheMeta does not cache the
                // result.
                false to defUserTabList
            }
        } catch (e: Exception) {
            ReporterHub.reportInfo(KModule.tabbar, "tab.service.cgierror", "cgi: $pair")
            LogUtil.error("${KModule.tabbar}, tab.service.cgierror: ${e.message}, cgi: $pair")
            false to json.decodeFromString(UserTabList.serializer(), DEFAULT_USER_TAB_LIST)
        }
    }

    /**
     * Picks the meta template and user list to merge. With a saved list, the app's meta from
     * getTabBarMeta is merged only if loadUserTabPair accepted the list; otherwise the built-in
     * template is merged with the fallback list. Without a saved list, the built-in template and
     * DEFAULT_USER_TAB_LIST are merged. Only the first case returns true.
     */
    private fun resolveTabBarMeta(): Pair<Boolean, TabbarMeta> {
        if (hasUserTabList()) {
            // appId is used only in the report below.
            val appId = AppInfo.getAppId()
            val meta = getTabBarMeta()
            // loadUserTabPair asks storage to remove the saved list after reading it. A later
            // resolve may therefore find no list and take the default branch until saveUserTabList
            // runs again.
            val (rightFlag, userTabList ) = loadUserTabPair()
            // The filter is read here for the merge and the report; the rejected-list branch reads
            // it again.
            val tabFilter = getTabFilter()
            // One report per resolve. It records the app id, the raw meta, the list actually used
            // (the fallback when rejected) and the filter, which shows why tabs ended up missing.
            ReporterHub.reportInfo(
                module = KModule.tabbar,
                business = "tab.service.parse",
                info = "meta: $appId, $meta, cgi: ${userTabList.user_tab_list}, filter: $tabFilter"
            )
            // if the cgi list is not usable, then offer default config.
            return if (rightFlag) {
                // Accepted list: each code is looked up in the app's own meta, so codes that meta
                // lacks are dropped and reported inside mergeMetaWithCgi.
                true to mergeMetaWithCgi(meta = meta, cgiList = userTabList, filter = tabFilter)
            } else {
                // Local copy of the seven-item built-in template; it is decoded again on every
                // call that reaches this branch.
                val fullDefaultTemp = "{\n" +
                    "    \"version\": 1,\n" +
                    "    \"style\": {\n" +
                    "        \"normalColor\": \"#A6000000\",\n" +
                    "        \"highlightColor\": \"#ff2470EB\",\n" +
                    "        \"bgColor\": \"#ffffffff\",\n" +
                    "        \"bgImage\": \"\",\n" +
                    "        \"divideLine\": 1\n" +
                    "    },\n" +
                    "    \"styleDark\": {\n" +
                    "        \"normalColor\": \"#28ffffff\",\n" +
                    "        \"highlightColor\": \"#ff2470EB\",\n" +
                    "        \"bgColor\": \"#ff171717\",\n" +
                    "        \"bgImage\": \"\",\n" +
                    "        \"divideLine\": 1\n" +
                    "    },\n" +
                    "    \"themeSuffix\": {\n" +
                    "        \"light\": \"\",\n" +
                    "        \"dark\": \"_dark\"\n" +
                    "    },\n" +
                    "    \"items\": [\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_home.png\",\n" +
                    "            \"iconSelected\": \"tab_home_selected.png\",\n" +
                    "            \"text\": \"今日\",\n" +
                    "            \"scheme\": \"lct://evvivo?business=index\",\n" +
                    "            \"groupId\": \"home\",\n" +
                    "            \"whatsNewId\": \"\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/index/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.today\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_steady.png\",\n" +
                    "            \"iconSelected\": \"tab_steady_selected.png\",\n" +
                    "            \"text\": \"稳健理财\",\n" +
                    "            \"scheme\": \"https://www.wealth-app.example/h5/v6/pages/entry/list/steady/index?app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"steady\",\n" +
                    "            \"whatsNewId\": \"8.100000000196.1000000001960008.steady\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/list/steady/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.fixincome\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_advance.png\",\n" +
                    "            \"iconSelected\": \"tab_advance_selected.png\",\n" +
                    "            \"text\": \"基金\",\n" +
                    "            \"scheme\": \"https://www.wealth-app.example/h5/v6/pages/entry/list/advanced/index?app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"advanced\",\n" +
                    "            \"whatsNewId\": \"8.100000000196.1000000001960002.advanced\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/list/advanced/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.fund\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_chosen.png\",\n" +
                    "            \"iconSelected\": \"tab_chosen_selected.png\",\n" +
                    "            \"text\": \"自选\",\n" +
                    "            \"scheme\": \"https://www.wealth-app.example/h5/v6/pages/entry/my-chosen/main/index?app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"chosen\",\n" +
                    "            \"whatsNewId\": \"\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/app-my-chosen/main/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.watchlist\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_chosen.png\",\n" +
                    "            \"iconSelected\": \"tab_chosen_selected.png\",\n" +
                    "            \"text\": \"自选\",\n" +
                    "            \"scheme\": \"lct://evvivo?business=chosen&vendor=iosVendorV2.ios&app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"chosenNative\",\n" +
                    "            \"whatsNewId\": \"\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/app-my-chosen/main/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.watchlist\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_message.png\",\n" +
                    "            \"iconSelected\": \"tab_message_selected.png\",\n" +
                    "            \"text\": \"消息\",\n" +
                    "            \"scheme\": \"lct://evvivo?business=message&vendor=iosVendorV2.ios&app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"message\",\n" +
                    "            \"whatsNewId\": \"\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/list/message/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.message\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_mine.png\",\n" +
                    "            \"iconSelected\": \"tab_mine_selected.png\",\n" +
                    "            \"text\": \"我的\",\n" +
                    "            \"scheme\": \"lct://evvivo?business=mine\",\n" +
                    "            \"groupId\": \"mine\",\n" +
                    "            \"whatsNewId\": \"8.100000000196.1000000001960009.mine\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/mine/index/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.mine\"\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}\n"
                // The built-in template, not the app's meta, is used whenever the saved list was
                // rejected.
                val defaultMeta = json.decodeFromString(TabbarMeta.serializer(), fullDefaultTemp)
                // This is the fallback list that loadUserTabPair already built, so "chosen"
                // appears here when the saved switch was 1.
                val defUserTabList = userTabList
                false to mergeMetaWithCgi(defaultMeta, defUserTabList, getTabFilter())
            }
        } else {
            // No saved list: merging the built-in template with the default four codes gives home,
            // steady, advanced and mine, as far as the filter allows them.
            val fullDefaultTemp = "{\n" +
                    "    \"version\": 1,\n" +
                    "    \"style\": {\n" +
                    "        \"normalColor\": \"#A6000000\",\n" +
                    "        \"highlightColor\": \"#ff2470EB\",\n" +
                    "        \"bgColor\": \"#ffffffff\",\n" +
                    "        \"bgImage\": \"\",\n" +
                    "        \"divideLine\": 1\n" +
                    "    },\n" +
                    "    \"styleDark\": {\n" +
                    "        \"normalColor\": \"#28ffffff\",\n" +
                    "        \"highlightColor\": \"#ff2470EB\",\n" +
                    "        \"bgColor\": \"#ff171717\",\n" +
                    "        \"bgImage\": \"\",\n" +
                    "        \"divideLine\": 1\n" +
                    "    },\n" +
                    "    \"themeSuffix\": {\n" +
                    "        \"light\": \"\",\n" +
                    "        \"dark\": \"_dark\"\n" +
                    "    },\n" +
                    "    \"items\": [\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_home.png\",\n" +
                    "            \"iconSelected\": \"tab_home_selected.png\",\n" +
                    "            \"text\": \"今日\",\n" +
                    "            \"scheme\": \"lct://evvivo?business=index\",\n" +
                    "            \"groupId\": \"home\",\n" +
                    "            \"whatsNewId\": \"\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/index/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.today\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_steady.png\",\n" +
                    "            \"iconSelected\": \"tab_steady_selected.png\",\n" +
                    "            \"text\": \"稳健理财\",\n" +
                    "            \"scheme\": \"https://www.wealth-app.example/h5/v6/pages/entry/list/steady/index?app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"steady\",\n" +
                    "            \"whatsNewId\": \"8.100000000196.1000000001960008.steady\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/list/steady/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.fixincome\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_advance.png\",\n" +
                    "            \"iconSelected\": \"tab_advance_selected.png\",\n" +
                    "            \"text\": \"基金\",\n" +
                    "            \"scheme\": \"https://www.wealth-app.example/h5/v6/pages/entry/list/advanced/index?app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"advanced\",\n" +
                    "            \"whatsNewId\": \"8.100000000196.1000000001960002.advanced\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/list/advanced/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.fund\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_chosen.png\",\n" +
                    "            \"iconSelected\": \"tab_chosen_selected.png\",\n" +
                    "            \"text\": \"自选\",\n" +
                    "            \"scheme\": \"https://www.wealth-app.example/h5/v6/pages/entry/my-chosen/main/index?app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"chosen\",\n" +
                    "            \"whatsNewId\": \"\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/app-my-chosen/main/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.watchlist\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_chosen.png\",\n" +
                    "            \"iconSelected\": \"tab_chosen_selected.png\",\n" +
                    "            \"text\": \"自选\",\n" +
                    "            \"scheme\": \"lct://evvivo?business=chosen&vendor=iosVendorV2.ios&app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"chosenNative\",\n" +
                    "            \"whatsNewId\": \"\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/app-my-chosen/main/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.watchlist\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_message.png\",\n" +
                    "            \"iconSelected\": \"tab_message_selected.png\",\n" +
                    "            \"text\": \"消息\",\n" +
                    "            \"scheme\": \"lct://evvivo?business=message&vendor=iosVendorV2.ios&app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"message\",\n" +
                    "            \"whatsNewId\": \"\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/list/message/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.message\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_mine.png\",\n" +
                    "            \"iconSelected\": \"tab_mine_selected.png\",\n" +
                    "            \"text\": \"我的\",\n" +
                    "            \"scheme\": \"lct://evvivo?business=mine\",\n" +
                    "            \"groupId\": \"mine\",\n" +
                    "            \"whatsNewId\": \"8.100000000196.1000000001960009.mine\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/mine/index/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.mine\"\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}\n"
            val defaultMeta = json.decodeFromString(TabbarMeta.serializer(), fullDefaultTemp)
            val defUserTabList = json.decodeFromString(UserTabList.serializer(), DEFAULT_USER_TAB_LIST)
            // Returns false, so fetchAndCacheMeta writes nothing to the cache for this result.
            return false to mergeMetaWithCgi(defaultMeta, defUserTabList, getTabFilter())
        }
    }

    // merge cgi result to tab json.
    fun mergeMetaWithCgi(meta: TabbarMeta, cgiList: UserTabList, filter: List<String>): TabbarMeta {
        // Builds tabs in the order of cgiList, not meta.items. For each tab_code, the first meta
        // item with that groupId is copied, but only when filter also contains the code. Example:
        // codes home, mine, steady, with every group allowed and present in meta, give three items
        // ordered home, mine, steady.
        val metaList = mutableListOf<MetaItem>()
        repeat(cgiList.user_tab_list.size) { index ->
            val tabName = cgiList.user_tab_list[index].tab_code
            // The filter test sits inside the predicate, so a code missing from filter matches
            // nothing and is reported as an unknown tab code, just like a code with no meta item.
            meta.items.firstOrNull { filter.contains(tabName) && it.groupId == tabName }?.also {
                // The copy keeps icon, scheme and keys from meta and takes its text from the
                // list's tab_name, unless that name is empty.
                metaList.add(
                    it.copy(
                        text = cgiList.user_tab_list[index].tab_name.ifEmpty { it.text }
                    )
                )
            } ?: also {
                // The tab is skipped, so the merged bar can have fewer tabs than the list; no
                // minimum count is enforced here.
                ReporterHub.reportError(KModule.tabbar, "tab.service.cgitabcode", tabName.toString())
            }
        }
        // meta.defaultIndex must be a valid index into meta.items, because plain indexing throws
        // otherwise and the exception reaches the caller.
        val selectedGroupName = meta.items[meta.defaultIndex].groupId
        // The selected tab is carried over by groupId, because merging can drop or reorder items.
        // Example: if meta selects group "chosen" and the merged list is home, steady, advanced,
        // chosen, mine, the new index is 3. If "chosen" was dropped, indexOfFirst gives -1 and the
        // first tab becomes selected.
        val defaultIndex = metaList.indexOfFirst { it.groupId == selectedGroupName }
        return meta.copy(defaultIndex = if(defaultIndex == -1) 0 else defaultIndex, items = metaList)
    }

    /**
     * Returns the group ids allowed on the tab bar, taken from the "all" array of the first object
     * in the AppTabBarFilter config. A parse error or a null first object falls back to the seven
     * built-in codes.
     */
    fun getTabFilter(): List<String> {
        val talbelorModule = TalbelorModule()
        val default = "[{\"all\":[\"home\",\"steady\",\"advanced\",\"chosen\",\"chosenNative\",\"message\",\"mine\"]}]"
        // The default text lists the same seven codes as the final fallback, so a missing config
        // and a broken one give the same filter.
        val tabFilter = talbelorModule.getString("AppTabBarFilter", default)
        try {
            val jsonArray = JsonArray(tabFilter)
            // Only the first array element is consulted; later elements are ignored.
            val jsonObject = jsonArray.getJsonObject(0)
            if (jsonObject != null) {
                // Because generic types are erased, the cast checks only that the value is a List,
                // not the element type.
                return jsonObject.getList("all") as List<String>
            }
        } catch (e: Exception) {
            LogUtil.error("${KModule.tabbar}, tab.service.filter: ${e.message}, tabFilter: $tabFilter")
            // The raw config text goes into the report so the bad value can be seen.
            ReporterHub.reportError(KModule.tabbar, "tab.service.filter", tabFilter)
        }
        return listOf("home","steady","advanced","chosen","chosenNative","message","mine")
    }

    /**
     * Loads the app's meta JSON from the "tabbarv2" resource for this app id. It uses the built-in
     * template when that text is null or empty, and again when the text fails to decode, so it
     * always returns a TabbarMeta.
     */
    fun getTabBarMeta(): TabbarMeta {
        val appId = AppInfo.getAppId()
        val talbelorModule = TalbelorModule()
        val defaultTemp = talbelorModule.getResourceFileContent("tabbarv2", appId)
        // A null or empty resource is replaced by the built-in template below before decoding.
        var result: String = defaultTemp ?: ""
        LogUtil.debug("parseMetaByCgiJson111: $defaultTemp")
        // isNullOrEmpty covers both a null lookup result and empty content.
        if (defaultTemp.isNullOrEmpty()) {
            // Missing content is only logged, while a decode failure below is also reported.
            logger.i("talbelor get meta is empty, use default!")
            val fullDefaultTemp = "{\n" +
                    "    \"version\": 1,\n" +
                    "    \"style\": {\n" +
                    "        \"normalColor\": \"#A6000000\",\n" +
                    "        \"highlightColor\": \"#ff2470EB\",\n" +
                    "        \"bgColor\": \"#ffffffff\",\n" +
                    "        \"bgImage\": \"\",\n" +
                    "        \"divideLine\": 1\n" +
                    "    },\n" +
                    "    \"styleDark\": {\n" +
                    "        \"normalColor\": \"#28ffffff\",\n" +
                    "        \"highlightColor\": \"#ff2470EB\",\n" +
                    "        \"bgColor\": \"#ff171717\",\n" +
                    "        \"bgImage\": \"\",\n" +
                    "        \"divideLine\": 1\n" +
                    "    },\n" +
                    "    \"themeSuffix\": {\n" +
                    "        \"light\": \"\",\n" +
                    "        \"dark\": \"_dark\"\n" +
                    "    },\n" +
                    "    \"items\": [\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_home.png\",\n" +
                    "            \"iconSelected\": \"tab_home_selected.png\",\n" +
                    "            \"text\": \"今日\",\n" +
                    "            \"scheme\": \"lct://evvivo?business=index\",\n" +
                    "            \"groupId\": \"home\",\n" +
                    "            \"whatsNewId\": \"\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/index/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.today\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_steady.png\",\n" +
                    "            \"iconSelected\": \"tab_steady_selected.png\",\n" +
                    "            \"text\": \"稳健理财\",\n" +
                    "            \"scheme\": \"https://www.wealth-app.example/h5/v6/pages/entry/list/steady/index?app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"steady\",\n" +
                    "            \"whatsNewId\": \"8.100000000196.1000000001960008.steady\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/list/steady/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.fixincome\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_advance.png\",\n" +
                    "            \"iconSelected\": \"tab_advance_selected.png\",\n" +
                    "            \"text\": \"基金\",\n" +
                    "            \"scheme\": \"https://www.wealth-app.example/h5/v6/pages/entry/list/advanced/index?app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"advanced\",\n" +
                    "            \"whatsNewId\": \"8.100000000196.1000000001960002.advanced\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/list/advanced/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.fund\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_chosen.png\",\n" +
                    "            \"iconSelected\": \"tab_chosen_selected.png\",\n" +
                    "            \"text\": \"自选\",\n" +
                    "            \"scheme\": \"https://www.wealth-app.example/h5/v6/pages/entry/my-chosen/main/index?app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"chosen\",\n" +
                    "            \"whatsNewId\": \"\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/app-my-chosen/main/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.watchlist\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_chosen.png\",\n" +
                    "            \"iconSelected\": \"tab_chosen_selected.png\",\n" +
                    "            \"text\": \"自选\",\n" +
                    "            \"scheme\": \"lct://evvivo?business=chosen&vendor=iosVendorV2.ios&app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"chosenNative\",\n" +
                    "            \"whatsNewId\": \"\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/app-my-chosen/main/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.watchlist\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_message.png\",\n" +
                    "            \"iconSelected\": \"tab_message_selected.png\",\n" +
                    "            \"text\": \"消息\",\n" +
                    "            \"scheme\": \"lct://evvivo?business=message&vendor=iosVendorV2.ios&app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"message\",\n" +
                    "            \"whatsNewId\": \"\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/list/message/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.message\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_mine.png\",\n" +
                    "            \"iconSelected\": \"tab_mine_selected.png\",\n" +
                    "            \"text\": \"我的\",\n" +
                    "            \"scheme\": \"lct://evvivo?business=mine\",\n" +
                    "            \"groupId\": \"mine\",\n" +
                    "            \"whatsNewId\": \"8.100000000196.1000000001960009.mine\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/mine/index/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.mine\"\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}\n"
            result = fullDefaultTemp
        }

        return try {
            // Uses the lenient json settings, so unknown keys do not count as failures here.
            json.decodeFromString(TabbarMeta.serializer(),result)
        } catch (e: Exception) {
            // The failing JSON is included in the report, and the built-in template is then
            // decoded in its place.
            ReporterHub.reportError(KModule.tabbar, "tab.service.meta", "json: $result")
            val fullDefaultTemp = "{\n" +
                    "    \"version\": 1,\n" +
                    "    \"style\": {\n" +
                    "        \"normalColor\": \"#A6000000\",\n" +
                    "        \"highlightColor\": \"#ff2470EB\",\n" +
                    "        \"bgColor\": \"#ffffffff\",\n" +
                    "        \"bgImage\": \"\",\n" +
                    "        \"divideLine\": 1\n" +
                    "    },\n" +
                    "    \"styleDark\": {\n" +
                    "        \"normalColor\": \"#28ffffff\",\n" +
                    "        \"highlightColor\": \"#ff2470EB\",\n" +
                    "        \"bgColor\": \"#ff171717\",\n" +
                    "        \"bgImage\": \"\",\n" +
                    "        \"divideLine\": 1\n" +
                    "    },\n" +
                    "    \"themeSuffix\": {\n" +
                    "        \"light\": \"\",\n" +
                    "        \"dark\": \"_dark\"\n" +
                    "    },\n" +
                    "    \"items\": [\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_home.png\",\n" +
                    "            \"iconSelected\": \"tab_home_selected.png\",\n" +
                    "            \"text\": \"今日\",\n" +
                    "            \"scheme\": \"lct://evvivo?business=index\",\n" +
                    "            \"groupId\": \"home\",\n" +
                    "            \"whatsNewId\": \"\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/index/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.today\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_steady.png\",\n" +
                    "            \"iconSelected\": \"tab_steady_selected.png\",\n" +
                    "            \"text\": \"稳健理财\",\n" +
                    "            \"scheme\": \"https://www.wealth-app.example/h5/v6/pages/entry/list/steady/index?app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"steady\",\n" +
                    "            \"whatsNewId\": \"8.100000000196.1000000001960008.steady\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/list/steady/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.fixincome\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_advance.png\",\n" +
                    "            \"iconSelected\": \"tab_advance_selected.png\",\n" +
                    "            \"text\": \"基金\",\n" +
                    "            \"scheme\": \"https://www.wealth-app.example/h5/v6/pages/entry/list/advanced/index?app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"advanced\",\n" +
                    "            \"whatsNewId\": \"8.100000000196.1000000001960002.advanced\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/list/advanced/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.fund\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_chosen.png\",\n" +
                    "            \"iconSelected\": \"tab_chosen_selected.png\",\n" +
                    "            \"text\": \"自选\",\n" +
                    "            \"scheme\": \"https://www.wealth-app.example/h5/v6/pages/entry/my-chosen/main/index?app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"chosen\",\n" +
                    "            \"whatsNewId\": \"\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/app-my-chosen/main/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.watchlist\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_chosen.png\",\n" +
                    "            \"iconSelected\": \"tab_chosen_selected.png\",\n" +
                    "            \"text\": \"自选\",\n" +
                    "            \"scheme\": \"lct://evvivo?business=chosen&vendor=iosVendorV2.ios&app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"chosenNative\",\n" +
                    "            \"whatsNewId\": \"\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/app-my-chosen/main/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.watchlist\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_message.png\",\n" +
                    "            \"iconSelected\": \"tab_message_selected.png\",\n" +
                    "            \"text\": \"消息\",\n" +
                    "            \"scheme\": \"lct://evvivo?business=message&vendor=iosVendorV2.ios&app_navigationBarStyle=fullscreen\",\n" +
                    "            \"groupId\": \"message\",\n" +
                    "            \"whatsNewId\": \"\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/list/message/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.message\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"icon\": \"tab_mine.png\",\n" +
                    "            \"iconSelected\": \"tab_mine_selected.png\",\n" +
                    "            \"text\": \"我的\",\n" +
                    "            \"scheme\": \"lct://evvivo?business=mine\",\n" +
                    "            \"groupId\": \"mine\",\n" +
                    "            \"whatsNewId\": \"8.100000000196.1000000001960009.mine\",\n" +
                    "            \"pageKey\": \"/h5/v6/pages/entry/mine/index/index\",\n" +
                    "            \"elementKey\": \"public.botm_tab.mine\"\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}\n"
            json.decodeFromString(TabbarMeta.serializer(), fullDefaultTemp)
        }
    }

    /**
     * True only when the key exists and holds a non-empty string. An entry saved as an empty
     * string counts as no list and sends resolveTabBarMeta down its default branch.
     */
    fun hasUserTabList(): Boolean {
        val hasList = ResultFactory.createEmpty().contains("currentUserTabList")
        if (hasList) {
            val listEnter = ResultFactory.createEmpty().getString("currentUserTabList", "")!!
            if (listEnter.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Resolves the meta and, only when it came from an accepted saved list, writes it as JSON
     * under DB_KEY_META in the store for the current userId. Any exception during resolving or
     * writing is reported, and the JSON_TEMP_FOR_ERROR template merged with the default list is
     * returned with false instead.
     */
    fun fetchAndCacheMeta(): Pair<Boolean, TabbarMeta> {
        try {
            val result = resolveTabBarMeta()
            // Fallback results are not written. So while no cache exists, each getMetaFromDbFirst
            // call resolves again until an accepted list produces one.
            if (result.first) {
                logger.i( "meta parse finish, cache json 2 db: " + result.second)
                // The store is chosen by the cookie's userId, so each user keeps a separate cache,
                // and getMetaFromDbFirst must look it up with the same id.
                val store = ResultFactory
                    .createWithMessage(KCookieHelper.getCookieInfo().userId)
                // Encoded with the same lenient json instance that getMetaFromDbFirst decodes
                // with.
                store.putString(DB_KEY_META, json.encodeToString(TabbarMeta.serializer(), result.second))
            }
            return result
        } catch (e: Exception) {
            // The exception is logged and reported, and control then falls through to the fallback
            // below.
            LogUtil.error("${KModule.tabbar}, tab.service.jsonerror: ${e.message}")
            ReporterHub.reportError(
                KModule.tabbar,
                "tab.service.jsonerror",
                "json error: ${e.message}"
            )
        }
        // Reached only after the catch; both inputs are constants, so this path reads no saved
        // list or cache.
        val defaultMeta = json.decodeFromString(TabbarMeta.serializer(), JSON_TEMP_FOR_ERROR)
        val defUserTabList = json.decodeFromString(UserTabList.serializer(), DEFAULT_USER_TAB_LIST)
        return false to mergeMetaWithCgi(defaultMeta, defUserTabList, getTabFilter())
    }

    /**
     * Stores the raw string without checking it and reports it. The duplicate removal and the 4..5
     * size rule apply later, when loadUserTabPair reads it during resolveTabBarMeta.
     */
    fun saveUserTabList(tabList: String) {
        ReporterHub.reportInfo(KModule.tabbar, "tab.service.cgiset", "uinfo: $tabList")
        ResultFactory.createEmpty().putString(KEY_USER_TABLIST, tabList)
    }

    /**
     * Builds the meta from the per-user cache when one exists; otherwise it resolves, and possibly
     * caches, through fetchAndCacheMeta. On a cache hit the saved user list is not read and only
     * the cached groupId order is kept. Icons, texts and schemes come from a fresh getTabBarMeta,
     * so resource changes show while the cached order stays.
     */
    fun getMetaFromDbFirst(): Pair<Boolean, TabbarMeta> {
        val cookieInfo = KCookieHelper.getCookieInfo()
        logger.i( "uin: ${cookieInfo.uin} get meta fron db first")
        val store = ResultFactory.createWithMessage(cookieInfo.userId)
        // With the empty default plus isNullOrEmpty below, a missing key and an empty value are
        // handled alike.
        val metaDb: String? = store.getString(DB_KEY_META, "")
        LogUtil.debug("syncGetMetaFromDbFirst11$metaDb")
        if (metaDb.isNullOrEmpty()) {
            logger.i( "uin: ${cookieInfo.uin} cache not exist, parse and cache json 2 db")
            return fetchAndCacheMeta()
        } else {
            logger.i("uin: ${cookieInfo.uin} cache exist, decode from cache")
            // Decodes the cache only to recover its groupId order. If decoding fails or the cache
            // holds no items, the filter list becomes the order; under the default filter that
            // shows all seven template tabs.
            val cacheTabStrategy = kotlin.runCatching {
                json.decodeFromString(TabbarMeta.serializer(), metaDb).items.map { it.groupId }
            }.onFailure {
                logger.e("uin: ${cookieInfo.uin} cache exist, decode from cache error: $it")
            }.getOrElse { getTabFilter() }.ifEmpty { getTabFilter() }
            logger.i( "uin: ${cookieInfo.uin} cache tabStrategy: $cacheTabStrategy")
            // A fresh meta, so current resource content replaces the cached item details.
            val metaFromCache = getTabBarMeta()
            val result = metaFromCache.items
                .associateBy { it.groupId }
                .run {
                    buildList {
                        // Walks the cached order and keeps only ids the fresh meta still has.
                        // Example: a cached order of home, steady, advanced, chosen, mine against
                        // the seven-item template yields those five in that order, without
                        // chosenNative and message.
                        cacheTabStrategy.forEach {
                            this@run[it]?.also { meta -> add(meta) }
                        }
                    }
                }
            // Replaces items in place on the fresh meta object; defaultIndex is moved by groupId
            // into the rebuilt list, falling to the first tab when the selected group is absent.
            val selectedGroupName = metaFromCache.items.getOrNull(metaFromCache.defaultIndex)?.groupId
            // TabbarMeta.items is assignable, so the object getTabBarMeta just returned is changed
            // here before being copied.
            metaFromCache.items = result.toMutableList()
            val defaultIndex = result.indexOfFirst { it.groupId == selectedGroupName }
            // Always true on this path, even when the order came from the filter fallback.
            return true to metaFromCache.copy(defaultIndex = if (defaultIndex == -1) 0 else defaultIndex)
        }
    }
}
