/*
 * Turns a tab-list JSON string into tab bar metadata, and falls back to built-in defaults when the
 * input is empty, cannot be decoded or has the wrong number of tabs. parseMetaAndCache is the
 * public entry point. It calls parseMeta, which calls parseTabList and then passes the result to
 * TabService.mergeMetaWithCgi together with the current tab filter. Each step returns a Boolean
 * flag with its result, and the flag is true only when the tab list came from the input and passed
 * every check. Only then is the merged meta written to the store. The JSON instance, logger,
 * filter and current meta all come from TabService.
 */
package app.tabbar

import com.cybelio.kmm.business.api.tabbar.TabbarMeta
import com.cybelio.kmm.business.api.tabbar.UserTab
import com.cybelio.kmm.business.api.tabbar.UserTabList
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kreporter.KModule
import analytics.ReporterHub
import logging.Logger3
import storage.ResultFactory

/**
 * Parses UserTabList JSON into TabbarMeta, applying filter logic.
 * Returns a pair of (isFromCgi, TabbarMeta).
 */
object TabbarMetaParser {

    /**
     * Parse user tab list json, possibly produce a default one.
     * Returns Pair<isValid, UserTabList>
     */
    private fun parseTabList(tabListJson: String): Pair<Boolean, UserTabList> {
        // An empty string is treated as no config. The default list is returned flagged invalid,
        // with only an info log and no report, unlike a decode failure below.
        if (tabListJson.isEmpty()) {
            TabService.logger.i("getTabListFromJson: empty config")
            return Pair(false, TabService.json.decodeFromString<UserTabList>("{\"self_chosen_tab_switch\":0,\"user_tab_list\":[{\"tab_code\":\"home\",\"tab_name\":\"\u4eca\u65e5\"},{\"tab_code\":\"steady\",\"tab_name\":\"\u7a33\u5065\u7406\u8d22\"},{\"tab_code\":\"advanced\",\"tab_name\":\"\u57fa\u91d1\"},{\"tab_code\":\"mine\",\"tab_name\":\"\u6211\u7684\"}]}"))
        }

        // This log runs before the try, so it appears for every non-empty input, even one that
        // then fails to decode.
        TabService.logger.i("getTabListFromJson: parsing config")
        try {
            // A decode failure ends parsing. The built-in four-tab list is returned in its place,
            // marked invalid, so it is not cached.
            val userTabListRet: UserTabList = try {
                // Decoding goes through the shared TabService.json instance, so that instance's
                // settings decide which inputs reach the checks below.
                TabService.json.decodeFromString<UserTabList>(tabListJson)
            } catch (e: Exception) {
                // The whole input JSON goes into the error report. The return on the next line
                // exits parseTabList directly from inside the try expression.
                ReporterHub.reportError(KModule.tabbar, "tab.service.cgi", "json: $tabListJson")
                return Pair(false, TabService.json.decodeFromString<UserTabList>("{\"self_chosen_tab_switch\":0,\"user_tab_list\":[{\"tab_code\":\"home\",\"tab_name\":\"\u4eca\u65e5\"},{\"tab_code\":\"steady\",\"tab_name\":\"\u7a33\u5065\u7406\u8d22\"},{\"tab_code\":\"advanced\",\"tab_name\":\"\u57fa\u91d1\"},{\"tab_code\":\"mine\",\"tab_name\":\"\u6211\u7684\"}]}"))
            }

            // Deduplicates by tab_code, keeping the first occurrence and its position. For
            // example, the codes home, home, steady, advanced, mine give newList home, steady,
            // advanced, mine, plus one duplicate report.
            val newList = ArrayList<UserTab>()
            for (fromCgi in userTabListRet.user_tab_list) {
                // A linear search over the tabs kept so far; a match means this tab_code was
                // already seen earlier in the input.
                val filtered = newList.find { it.tab_code == fromCgi.tab_code }
                if (filtered == null) {
                    newList.add(fromCgi)
                } else {
                    // Sends one info report for each dropped duplicate, each carrying the full
                    // input. The input is not rejected for having duplicates.
                    ReporterHub.reportInfo(KModule.tabbar, "tab.service.cgiduplicate", tabListJson)
                }
            }

            // a usable tab bar has 4 or 5 distinct tabs
            if (newList.size < 4 || newList.size > 5) {
                // The count is taken after deduplication. Six entries with one duplicate (five
                // distinct) pass. Three distinct tabs or six distinct tabs fail and take this
                // fallback.
                ReporterHub.reportError(KModule.tabbar, "tab.service.cginum", tabListJson)
                // A fresh copy of the default list is decoded here because the code below may
                // insert into it.
                var default = TabService.json.decodeFromString<UserTabList>("{\"self_chosen_tab_switch\":0,\"user_tab_list\":[{\"tab_code\":\"home\",\"tab_name\":\"\u4eca\u65e5\"},{\"tab_code\":\"steady\",\"tab_name\":\"\u7a33\u5065\u7406\u8d22\"},{\"tab_code\":\"advanced\",\"tab_name\":\"\u57fa\u91d1\"},{\"tab_code\":\"mine\",\"tab_name\":\"\u6211\u7684\"}]}")

                // The input's self_chosen_tab_switch still applies in this fallback. When it is 1
                // and the default has no tab with code chosen, one is added.
                if (userTabListRet.self_chosen_tab_switch == 1) {
                    if (default.user_tab_list.find { it.tab_code == "chosen" } == null) {
                        // Inserting at index 3 of the four-element default puts the new tab just
                        // before the last one: [a, b, c, d] becomes [a, b, c, chosen, d], five
                        // tabs in all.
                        default.user_tab_list.add(3, UserTab("自选", "chosen"))
                    }
                }
                // The list is flagged invalid even when a fifth tab was added, so it is never
                // cached. parseMeta still includes it in its parse report.
                return Pair(false, default)
            }

            // A new UserTabList is built so that the deduplicated list replaces the decoded one
            // while the input's switch value is kept.
            val ret = UserTabList(userTabListRet.self_chosen_tab_switch, newList)
            return Pair(true, ret)
        } catch (e: Exception) {
            // Reached only for exceptions thrown after decoding succeeded, that is, in the
            // deduplication, count or fallback code. The exception is reported at info level and
            // logged, then control falls through to the default return below.
            ReporterHub.reportInfo(KModule.tabbar, "tab.service.cgierror", "cgi: $tabListJson")
            Logger3.logError("${KModule.tabbar}, tab.service.cgierror: ${e.message}, cgi: $tabListJson")
        }

        // Returns the same default four-tab list as the other fallbacks, flagged invalid.
        return Pair(false, TabService.json.decodeFromString<UserTabList>("{\"self_chosen_tab_switch\":0,\"user_tab_list\":[{\"tab_code\":\"home\",\"tab_name\":\"\u4eca\u65e5\"},{\"tab_code\":\"steady\",\"tab_name\":\"\u7a33\u5065\u7406\u8d22\"},{\"tab_code\":\"advanced\",\"tab_name\":\"\u57fa\u91d1\"},{\"tab_code\":\"mine\",\"tab_name\":\"\u6211\u7684\"}]}"))
    }

    /**
     * Builds the tab bar meta from the cgi tab list, falling back to the default meta.
     */
    private fun parseMeta(tabListJson: String): Pair<Boolean, TabbarMeta> {
        // An empty input skips parseTabList entirely. No parse report is sent and the current meta
        // is not read.
        if (tabListJson.isEmpty()) {
            TabService.logger.i("parseMetaByCgiJson: empty tabListJson, use default")
            // The built-in meta has light and dark styles and seven items keyed by groupId, more
            // entries than the default tab list names. It is handed to mergeMetaWithCgi below
            // together with the default tab list and the current filter.
            val part = TabService.json.decodeFromString<TabbarMeta>("{\n    \"version\": 1,\n    \"style\": {\n        \"normalColor\": \"#A6000000\",\n        \"highlightColor\": \"#ff2470EB\",\n        \"bgColor\": \"#ffffffff\",\n        \"bgImage\": \"\",\n        \"divideLine\": 1\n    },\n    \"styleDark\": {\n        \"normalColor\": \"#28ffffff\",\n        \"highlightColor\": \"#ff2470EB\",\n        \"bgColor\": \"#ff171717\",\n        \"bgImage\": \"\",\n        \"divideLine\": 1\n    },\n    \"themeSuffix\": {\n        \"light\": \"\",\n        \"dark\": \"_dark\"\n    },\n    \"items\": [\n        {\n            \"icon\": \"tab_home.png\",\n            \"iconSelected\": \"tab_home_selected.png\",\n            \"text\": \"\u4eca\u65e5\",\n            \"scheme\": \"lct://evvivo?business=index\",\n            \"groupId\": \"home\",\n            \"whatsNewId\": \"\",\n            \"pageKey\": \"/h5/v6/pages/index/index\",\n            \"elementKey\": \"public.botm_tab.today\"\n        },\n        {\n            \"icon\": \"tab_steady.png\",\n            \"iconSelected\": \"tab_steady_selected.png\",\n            \"text\": \"\u7a33\u5065\u7406\u8d22\",\n            \"scheme\": \"https://www.fund-portal.example/h5/v6/pages/entry/list/steady/index?app_navigationBarStyle=fullscreen\",\n            \"groupId\": \"steady\",\n            \"whatsNewId\": \"8.100000000196.1000000001960008.steady\",\n            \"pageKey\": \"/h5/v6/pages/entry/list/steady/index\",\n            \"elementKey\": \"public.botm_tab.fixincome\"\n        },\n        {\n            \"icon\": \"tab_advance.png\",\n            \"iconSelected\": \"tab_advance_selected.png\",\n            \"text\": \"\u57fa\u91d1\",\n            \"scheme\": \"https://www.fund-portal.example/h5/v6/pages/entry/list/advanced/index?app_navigationBarStyle=fullscreen\",\n            \"groupId\": \"advanced\",\n            \"whatsNewId\": \"8.100000000196.1000000001960002.advanced\",\n            \"pageKey\": \"/h5/v6/pages/entry/list/advanced/index\",\n            \"elementKey\": \"public.botm_tab.fund\"\n        },\n        {\n            \"icon\": \"tab_chosen.png\",\n            \"iconSelected\": \"tab_chosen_selected.png\",\n            \"text\": \"\u81ea\u9009\",\n            \"scheme\": \"https://www.fund-portal.example/h5/v6/pages/entry/my-chosen/main/index?app_navigationBarStyle=fullscreen\",\n            \"groupId\": \"chosen\",\n            \"whatsNewId\": \"\",\n            \"pageKey\": \"/h5/v6/pages/entry/app-my-chosen/main/index\",\n            \"elementKey\": \"public.botm_tab.watchlist\"\n        },\n        {\n            \"icon\": \"tab_chosen.png\",\n            \"iconSelected\": \"tab_chosen_selected.png\",\n            \"text\": \"\u81ea\u9009\",\n            \"scheme\": \"lct://evvivo?business=chosen&vendor=iosVendorV2.ios&app_navigationBarStyle=fullscreen\",\n            \"groupId\": \"chosenNative\",\n            \"whatsNewId\": \"\",\n            \"pageKey\": \"/h5/v6/pages/entry/app-my-chosen/main/index\",\n            \"elementKey\": \"public.botm_tab.watchlist\"\n        },\n        {\n            \"icon\": \"tab_message.png\",\n            \"iconSelected\": \"tab_message_selected.png\",\n            \"text\": \"\u6d88\u606f\",\n            \"scheme\": \"lct://evvivo?business=message&vendor=iosVendorV2.ios&app_navigationBarStyle=fullscreen\",\n            \"groupId\": \"message\",\n            \"whatsNewId\": \"\",\n            \"pageKey\": \"/h5/v6/pages/entry/list/message/index\",\n            \"elementKey\": \"public.botm_tab.message\"\n        },\n        {\n            \"icon\": \"tab_mine.png\",\n            \"iconSelected\": \"tab_mine_selected.png\",\n            \"text\": \"\u6211\u7684\",\n            \"scheme\": \"lct://evvivo?business=mine\",\n            \"groupId\": \"mine\",\n            \"whatsNewId\": \"8.100000000196.1000000001960009.mine\",\n            \"pageKey\": \"/h5/v6/pages/entry/mine/index/index\",\n            \"elementKey\": \"public.botm_tab.mine\"\n        }\n    ]\n}\n")
            return Pair(false, TabService.mergeMetaWithCgi(part, TabService.json.decodeFromString<UserTabList>("{\"self_chosen_tab_switch\":0,\"user_tab_list\":[{\"tab_code\":\"home\",\"tab_name\":\"\u4eca\u65e5\"},{\"tab_code\":\"steady\",\"tab_name\":\"\u7a33\u5065\u7406\u8d22\"},{\"tab_code\":\"advanced\",\"tab_name\":\"\u57fa\u91d1\"},{\"tab_code\":\"mine\",\"tab_name\":\"\u6211\u7684\"}]}"), TabService.getTabFilter()))
        }

        // The summary is used only in the parse report below.
        val metaSummary = TabbarMetaInfo.summary()
        // On the valid path, the current meta is the base passed to mergeMetaWithCgi. A good tab
        // list is therefore merged onto what is already in use, not onto the defaults.
        val oldMeta = TabService.getTabBarMeta()
        val tabListRet = parseTabList(tabListJson)
        // The filter is fetched once here for the report and the valid-path merge. The fallback
        // branch fetches it again.
        val filter = TabService.getTabFilter()

        // Logs the list parseTabList returned. On the invalid path this is its fallback list,
        // including any tab added because of self_chosen_tab_switch.
        ReporterHub.reportInfo(KModule.tabbar, "tab.service.parse", "meta: $metaSummary, cgi: ${tabListRet.second.user_tab_list}, filter: $filter")

        if (tabListRet.first) {
            // valid
            val part = oldMeta
            // The flag from parseTabList is passed through unchanged, and parseMetaAndCache stores
            // only results where it is true.
            return Pair(tabListRet.first, TabService.mergeMetaWithCgi(part, tabListRet.second, filter))
        } else {
            // Invalid input gives the built-in meta merged with the built-in four-tab list and a
            // freshly fetched filter, flagged false.
            var part = TabService.json.decodeFromString<TabbarMeta>("{\n    \"version\": 1,\n    \"style\": {\n        \"normalColor\": \"#A6000000\",\n        \"highlightColor\": \"#ff2470EB\",\n        \"bgColor\": \"#ffffffff\",\n        \"bgImage\": \"\",\n        \"divideLine\": 1\n    },\n    \"styleDark\": {\n        \"normalColor\": \"#28ffffff\",\n        \"highlightColor\": \"#ff2470EB\",\n        \"bgColor\": \"#ff171717\",\n        \"bgImage\": \"\",\n        \"divideLine\": 1\n    },\n    \"themeSuffix\": {\n        \"light\": \"\",\n        \"dark\": \"_dark\"\n    },\n    \"items\": [\n        {\n            \"icon\": \"tab_home.png\",\n            \"iconSelected\": \"tab_home_selected.png\",\n            \"text\": \"\u4eca\u65e5\",\n            \"scheme\": \"lct://evvivo?business=index\",\n            \"groupId\": \"home\",\n            \"whatsNewId\": \"\",\n            \"pageKey\": \"/h5/v6/pages/index/index\",\n            \"elementKey\": \"public.botm_tab.today\"\n        },\n        {\n            \"icon\": \"tab_steady.png\",\n            \"iconSelected\": \"tab_steady_selected.png\",\n            \"text\": \"\u7a33\u5065\u7406\u8d22\",\n            \"scheme\": \"https://www.fund-portal.example/h5/v6/pages/entry/list/steady/index?app_navigationBarStyle=fullscreen\",\n            \"groupId\": \"steady\",\n            \"whatsNewId\": \"8.100000000196.1000000001960008.steady\",\n            \"pageKey\": \"/h5/v6/pages/entry/list/steady/index\",\n            \"elementKey\": \"public.botm_tab.fixincome\"\n        },\n        {\n            \"icon\": \"tab_advance.png\",\n            \"iconSelected\": \"tab_advance_selected.png\",\n            \"text\": \"\u57fa\u91d1\",\n            \"scheme\": \"https://www.fund-portal.example/h5/v6/pages/entry/list/advanced/index?app_navigationBarStyle=fullscreen\",\n            \"groupId\": \"advanced\",\n            \"whatsNewId\": \"8.100000000196.1000000001960002.advanced\",\n            \"pageKey\": \"/h5/v6/pages/entry/list/advanced/index\",\n            \"elementKey\": \"public.botm_tab.fund\"\n        },\n        {\n            \"icon\": \"tab_chosen.png\",\n            \"iconSelected\": \"tab_chosen_selected.png\",\n            \"text\": \"\u81ea\u9009\",\n            \"scheme\": \"https://www.fund-portal.example/h5/v6/pages/entry/my-chosen/main/index?app_navigationBarStyle=fullscreen\",\n            \"groupId\": \"chosen\",\n            \"whatsNewId\": \"\",\n            \"pageKey\": \"/h5/v6/pages/entry/app-my-chosen/main/index\",\n            \"elementKey\": \"public.botm_tab.watchlist\"\n        },\n        {\n            \"icon\": \"tab_chosen.png\",\n            \"iconSelected\": \"tab_chosen_selected.png\",\n            \"text\": \"\u81ea\u9009\",\n            \"scheme\": \"lct://evvivo?business=chosen&vendor=iosVendorV2.ios&app_navigationBarStyle=fullscreen\",\n            \"groupId\": \"chosenNative\",\n            \"whatsNewId\": \"\",\n            \"pageKey\": \"/h5/v6/pages/entry/app-my-chosen/main/index\",\n            \"elementKey\": \"public.botm_tab.watchlist\"\n        },\n        {\n            \"icon\": \"tab_message.png\",\n            \"iconSelected\": \"tab_message_selected.png\",\n            \"text\": \"\u6d88\u606f\",\n            \"scheme\": \"lct://evvivo?business=message&vendor=iosVendorV2.ios&app_navigationBarStyle=fullscreen\",\n            \"groupId\": \"message\",\n            \"whatsNewId\": \"\",\n            \"pageKey\": \"/h5/v6/pages/entry/list/message/index\",\n            \"elementKey\": \"public.botm_tab.message\"\n        },\n        {\n            \"icon\": \"tab_mine.png\",\n            \"iconSelected\": \"tab_mine_selected.png\",\n            \"text\": \"\u6211\u7684\",\n            \"scheme\": \"lct://evvivo?business=mine\",\n            \"groupId\": \"mine\",\n            \"whatsNewId\": \"8.100000000196.1000000001960009.mine\",\n            \"pageKey\": \"/h5/v6/pages/entry/mine/index/index\",\n            \"elementKey\": \"public.botm_tab.mine\"\n        }\n    ]\n}\n")
            return Pair(false, TabService.mergeMetaWithCgi(part, TabService.json.decodeFromString<UserTabList>("{\"self_chosen_tab_switch\":0,\"user_tab_list\":[{\"tab_code\":\"home\",\"tab_name\":\"\u4eca\u65e5\"},{\"tab_code\":\"steady\",\"tab_name\":\"\u7a33\u5065\u7406\u8d22\"},{\"tab_code\":\"advanced\",\"tab_name\":\"\u57fa\u91d1\"},{\"tab_code\":\"mine\",\"tab_name\":\"\u6211\u7684\"}]}"), TabService.getTabFilter()))
        }
    }

    /**
     * Parse meta result and store into DB.
     * Returns Pair<isValid, TabbarMeta>
     */
    fun parseMetaAndCache(tabListJson: String): Pair<Boolean, TabbarMeta> {
        // The try covers both parsing and storing. A failure while writing the cache therefore
        // discards a valid result, and the default is returned instead.
        try {
            val parseRet = parseMeta(tabListJson)
            // Only a valid result is stored. Fallbacks are returned without writing, so whatever
            // was stored under the key before is left as it was.
            if (parseRet.first) {
                TabService.logger.i("meta parse finish, cache json 2 db: ${parseRet.second}")
                // The store is created on each call from the user id in the current cookie info.
                val db = ResultFactory.FACTORY.createStore(KCookieHelper.getCookieInfo().userId)
                // The merged meta is serialised with the same TabService.json instance used for
                // decoding and stored under the fixed key key_stored_meta.
                db.putString2("key_stored_meta", TabService.json.encodeToString(parseRet.second))
            }
            // Returned whether or not it was cached; the flag tells the caller which case applied.
            return parseRet
        } catch (e: Exception) {
            // Exceptions from both parsing and storage end here. The message is logged and also
            // sent as an error report.
            Logger3.logError("${KModule.tabbar}, tab.service.jsonerror: ${e.message}")
            ReporterHub.reportError(KModule.tabbar, "tab.service.jsonerror", "json error: ${e.message}")
            // The fallback rebuilt here matches parseMeta's invalid branch: built-in meta,
            // built-in four-tab list and the current filter.
            var part = TabService.json.decodeFromString<TabbarMeta>("{\n    \"version\": 1,\n    \"style\": {\n        \"normalColor\": \"#A6000000\",\n        \"highlightColor\": \"#ff2470EB\",\n        \"bgColor\": \"#ffffffff\",\n        \"bgImage\": \"\",\n        \"divideLine\": 1\n    },\n    \"styleDark\": {\n        \"normalColor\": \"#28ffffff\",\n        \"highlightColor\": \"#ff2470EB\",\n        \"bgColor\": \"#ff171717\",\n        \"bgImage\": \"\",\n        \"divideLine\": 1\n    },\n    \"themeSuffix\": {\n        \"light\": \"\",\n        \"dark\": \"_dark\"\n    },\n    \"items\": [\n        {\n            \"icon\": \"tab_home.png\",\n            \"iconSelected\": \"tab_home_selected.png\",\n            \"text\": \"\u4eca\u65e5\",\n            \"scheme\": \"lct://evvivo?business=index\",\n            \"groupId\": \"home\",\n            \"whatsNewId\": \"\",\n            \"pageKey\": \"/h5/v6/pages/index/index\",\n            \"elementKey\": \"public.botm_tab.today\"\n        },\n        {\n            \"icon\": \"tab_steady.png\",\n            \"iconSelected\": \"tab_steady_selected.png\",\n            \"text\": \"\u7a33\u5065\u7406\u8d22\",\n            \"scheme\": \"https://www.fund-portal.example/h5/v6/pages/entry/list/steady/index?app_navigationBarStyle=fullscreen\",\n            \"groupId\": \"steady\",\n            \"whatsNewId\": \"8.100000000196.1000000001960008.steady\",\n            \"pageKey\": \"/h5/v6/pages/entry/list/steady/index\",\n            \"elementKey\": \"public.botm_tab.fixincome\"\n        },\n        {\n            \"icon\": \"tab_advance.png\",\n            \"iconSelected\": \"tab_advance_selected.png\",\n            \"text\": \"\u57fa\u91d1\",\n            \"scheme\": \"https://www.fund-portal.example/h5/v6/pages/entry/list/advanced/index?app_navigationBarStyle=fullscreen\",\n            \"groupId\": \"advanced\",\n            \"whatsNewId\": \"8.100000000196.1000000001960002.advanced\",\n            \"pageKey\": \"/h5/v6/pages/entry/list/advanced/index\",\n            \"elementKey\": \"public.botm_tab.fund\"\n        },\n        {\n            \"icon\": \"tab_chosen.png\",\n            \"iconSelected\": \"tab_chosen_selected.png\",\n            \"text\": \"\u81ea\u9009\",\n            \"scheme\": \"https://www.fund-portal.example/h5/v6/pages/entry/my-chosen/main/index?app_navigationBarStyle=fullscreen\",\n            \"groupId\": \"chosen\",\n            \"whatsNewId\": \"\",\n            \"pageKey\": \"/h5/v6/pages/entry/app-my-chosen/main/index\",\n            \"elementKey\": \"public.botm_tab.watchlist\"\n        },\n        {\n            \"icon\": \"tab_chosen.png\",\n            \"iconSelected\": \"tab_chosen_selected.png\",\n            \"text\": \"\u81ea\u9009\",\n            \"scheme\": \"lct://evvivo?business=chosen&vendor=iosVendorV2.ios&app_navigationBarStyle=fullscreen\",\n            \"groupId\": \"chosenNative\",\n            \"whatsNewId\": \"\",\n            \"pageKey\": \"/h5/v6/pages/entry/app-my-chosen/main/index\",\n            \"elementKey\": \"public.botm_tab.watchlist\"\n        },\n        {\n            \"icon\": \"tab_message.png\",\n            \"iconSelected\": \"tab_message_selected.png\",\n            \"text\": \"\u6d88\u606f\",\n            \"scheme\": \"lct://evvivo?business=message&vendor=iosVendorV2.ios&app_navigationBarStyle=fullscreen\",\n            \"groupId\": \"message\",\n            \"whatsNewId\": \"\",\n            \"pageKey\": \"/h5/v6/pages/entry/list/message/index\",\n            \"elementKey\": \"public.botm_tab.message\"\n        },\n        {\n            \"icon\": \"tab_mine.png\",\n            \"iconSelected\": \"tab_mine_selected.png\",\n            \"text\": \"\u6211\u7684\",\n            \"scheme\": \"lct://evvivo?business=mine\",\n            \"groupId\": \"mine\",\n            \"whatsNewId\": \"8.100000000196.1000000001960009.mine\",\n            \"pageKey\": \"/h5/v6/pages/entry/mine/index/index\",\n            \"elementKey\": \"public.botm_tab.mine\"\n        }\n    ]\n}\n")
            // Always flagged false, so a result produced after an exception is never cached.
            return Pair(false, TabService.mergeMetaWithCgi(part, TabService.json.decodeFromString<UserTabList>("{\"self_chosen_tab_switch\":0,\"user_tab_list\":[{\"tab_code\":\"home\",\"tab_name\":\"\u4eca\u65e5\"},{\"tab_code\":\"steady\",\"tab_name\":\"\u7a33\u5065\u7406\u8d22\"},{\"tab_code\":\"advanced\",\"tab_name\":\"\u57fa\u91d1\"},{\"tab_code\":\"mine\",\"tab_name\":\"\u6211\u7684\"}]}"), TabService.getTabFilter()))
        }
    }
}
