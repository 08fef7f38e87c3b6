/*
 * Builds the tab bar for the current login state and maps URLs to tab groups. getMeta picks a meta
 * JSON file by login type, and loadMeta then passes it through applyStrategy, filterByEvvivoBundle
 * and filterChosenTab, each replacing metaData.items in place. The result is cached per login
 * type, so a login change causes a fresh load on the next call. getGroupId, getSchemeForUrl and
 * compareGroups resolve URLs to group ids through a gotoTab parameter or the pagegroup.json URL
 * lists, and getGroupId calls getMeta, so it can itself trigger a load.
 */
package com.tencent.fennovex.widget_impl.confighelper;

import android.net.Uri;
import android.text.TextUtils;

import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.LoginTypes;
import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.hippymanager.MapJsonManager;
import com.tencent.fennovex.url_impl.IUrlService;
import com.tencent.fennovex.url_impl.model.UniqueId;
import com.tencent.fennovex.widget_impl.base.page.widget.tabbar.TabbarMeta;

import router2.ServiceLocator;

import logging.ModuleLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import report.ReportLogger;

import kotlin.Pair;

import login.LoginState;

import login.LoginManager;

import session.LoginSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import urlparams.UrlParams;

import log.Logger2;

import account.TokenSource;

public class Tabbar {

    /**
     * Used both as the name passed to getFile and as the folder prefix of every JSON path below.
     */
    private final static String fileName = "tabbarv2";

    private final static String META_NORMAL = fileName + File.separator + "meta.json";
    private final static String META_LOGIN_VISITOR = fileName + File.separator + "meta_logined_visitor.json";
    private final static String META_VISITOR = fileName + File.separator + "meta_visitor.json";

    private ModuleLogger logger = new ModuleLogger(KModule.business, "tabbar", "RobinTabbar", true);

    /**
     * Pairs the login type with the meta built for it; the -1 seed makes getMeta load on its first
     * call for any other login type.
     */
    private Pair<Integer, TabbarMeta> metaCache = new Pair(-1, null);

    /**
     * Read once per instance; getGroupId expects it to map each group id to an array of URLs.
     */
    private final JSONObject pageGroupConfig = ServiceLocator.get(IConfigService.class).getFile("tabbarv2").readJsonObject(fileName + File.separator + "pagegroup.json");

    /**
     * Gets one rule {"all": defaultGroupIds} in the constructor; its string form is the default
     * for tabBarStrategy and the fallback when the configured value cannot be parsed.
     */
    private JSONArray allTabs = new JSONArray();

    private JSONArray defaultGroupIds = new JSONArray() {
        {
            put("home");
            put("steady");
            put("advanced");
            put("mine");
        }
    };

    public Tabbar() {
        JSONArray array = allTabs;
        array.put(new JSONObject() {
            {
                try {
                    put("all", defaultGroupIds);
                } catch (JSONException e) {
                }
            }
        });
    }

    // 过滤 + 排序
    private void applyStrategy(TabbarMeta metaData) {

        // Reorders and trims items to one group id list. A parse failure falls back to allTabs; a
        // failure during the reorder is logged and leaves items unchanged.
        IConfigService service = ServiceLocator.get(IConfigService.class);

        JSONArray strategy = null;
        try {
            String value = service.getString("tabBarStrategy", allTabs.toString());
            strategy = new JSONArray(value);
        } catch (JSONException e) {
            logger.log("tabBarStrategy error:" + e, "RobinTabbar");
            strategy = allTabs; // 不应该异常，这里为了改善异常情况
        }

        JSONArray uidStrategy = null;
        JSONArray allStrategy = null;
        if (strategy != null) {
            try {
                // Rules are scanned in order: the first key containing the uid's last character
                // wins and ends the whole scan, while an "all" key only records a fallback, so a
                // later "all" replaces an earlier one. An error mid-scan keeps what was recorded
                // before it.
                search:
                for (int i = 0; i < strategy.length(); i++) {
                    JSONObject item = strategy.getJSONObject(i);
                    // An empty or null uid matches no tail-digit rule, so only "all" rules apply.
                    String uid = TokenSource.getUid();
                    // 尾号
                    String lastUidNum = TextUtils.isEmpty(uid) ? null : uid.substring(uid.length() - 1);
                    Iterator<String> keys = item.keys();
                    while (keys.hasNext()) {
                        String groupKey = keys.next();
                        JSONArray sort = item.getJSONArray(groupKey);
                        // Substring test: for uid "12346" the tail is "6", so keys "2,6" and "16"
                        // both match.
                        if (lastUidNum != null && groupKey.contains(lastUidNum)) {
                            uidStrategy = sort;
                            break search;
                        }
                        if (TextUtils.equals(groupKey, "all")) {
                            allStrategy = sort;
                        }
                    }
                }
            } catch (Exception e) {
                logger.log("tabBarStrategy error0:" + e, "RobinTabbar");
            }
        }

        try {
            JSONArray suitableStrategy = null;
            // Priority is tail rule, then "all", then defaultGroupIds; the last is never null, so
            // a list is always chosen.
            JSONArray[] check = { uidStrategy, allStrategy, defaultGroupIds };
            for (int i = 0; i < check.length; i++) {
                if (check[i] != null) {
                    suitableStrategy = check[i];
                    break;
                }
            }
            if (suitableStrategy != null) {
                List<TabbarMeta.Item> items = new ArrayList<>();
                // Output follows the strategy order: ["mine","home"] over items home, steady, mine
                // yields mine, home, and steady is dropped. Ids with no item are skipped, and an
                // id listed twice adds its item twice.
                for (int i = 0; i < suitableStrategy.length(); i++) {
                    String key = suitableStrategy.getString(i);
                    for (int j = 0; j < metaData.items.length; j++) {
                        if (TextUtils.equals(key, metaData.items[j].groupId)) {
                            items.add(metaData.items[j]);
                            break;
                        }
                    }
                }
                TabbarMeta.Item[] newItems = items.toArray(new TabbarMeta.Item[items.size()]);
                metaData.items = newItems;
            }
        } catch (Exception e) {
            logger.log("tabBarStrategy error1:" + e, "RobinTabbar");
        }


    }

    /**
     * Runs on the list applyStrategy produced and keeps its order.
     */
    private void filterByEvvivoBundle(TabbarMeta metaData) {
        List<TabbarMeta.Item> newItems = new ArrayList<>();
        for (int i = 0; i < metaData.items.length; i++) {
            TabbarMeta.Item item = metaData.items[i];
            String url = item.scheme();
            // Evvivo pages stay only if the domain-resolved URL has a non-empty "business"
            // parameter with a loaded bundle. Other pages always stay.
            if (ServiceLocator.get(IUrlService.class).isEvvivoPage(url)) {
                String business = Uri.parse(url).getQueryParameter("business");
                if (!TextUtils.isEmpty(business) && MapJsonManager.getBundle(business) != null) {
                    newItems.add(item);
                }
            } else {
                newItems.add(item);
            }
        }
        TabbarMeta.Item[] newItems2 = newItems.toArray(new TabbarMeta.Item[newItems.size()]);
        metaData.items = newItems2;
    }

    private void filterChosenTab(TabbarMeta metaData) {
        // 精选
        LoginSession loginSession = LoginManager.getSession();
        // Tabs whose groupId contains "chosen" go when the user is logged out or the flag is
        // exactly "0"; any other flag, including null, keeps them for a logged-in user.
        boolean isDisableChosen = "0".equals(loginSession.getUserInfo().getChosenFlag());
        boolean filterChosen = isDisableChosen || !loginSession.isLoggedIn();
        if (filterChosen) {
            List<TabbarMeta.Item> newItemsLess = new ArrayList<>();
            for (int i = 0; i < metaData.items.length; i++) {
                TabbarMeta.Item pre = metaData.items[i];
                if (!pre.groupId.contains("chosen")) {
                    newItemsLess.add(pre);
                }
            }
            TabbarMeta.Item[] newItems3 = newItemsLess.toArray(new TabbarMeta.Item[newItemsLess.size()]);
            metaData.items = newItems3;
        }
    }

    /**
     * Login type 2 reads meta.json, 1 reads meta_logined_visitor.json, and any other value reads
     * meta_visitor.json.
     */
    private TabbarMeta loadMeta(int loginType) {
        String configfileName = META_VISITOR;
        if (LoginTypes.isKnown(loginType)) {
            if (loginType == 2) {
                configfileName = META_NORMAL;
            } else if (loginType == 1) {
                configfileName = META_LOGIN_VISITOR;
            }
        }
        IConfigService service = ServiceLocator.get(IConfigService.class);
        TabbarMeta metaData = service.getFile(fileName).readObject(configfileName, TabbarMeta.class);

        // The three filters run in this fixed order, and each report logs the tab texts left after
        // that step.
        this.applyStrategy(metaData);
        ReportLogger.report(KModule.business, "showingTab", "filt by config: " + metaData);

        this.filterByEvvivoBundle(metaData);
        ReportLogger.report(KModule.business, "showingTab", "filt by evvivo bundle exist: " + metaData);

        this.filterChosenTab(metaData);
        ReportLogger.report(KModule.business, "showingTab", "final: " + metaData);

        return metaData;
    }

    /**
     * An explicit gotoTab wins when the current meta has that tab; otherwise the first
     * pagegroup.json group holding a URL the URL service does not rate NOT is returned, or null if
     * none.
     */
    public String getGroupId(String goToUrl) {
        Logger2.info("getGroupId url: " + goToUrl);

        String goToGroupId = new UrlParams(goToUrl).getParam("gotoTab");

        if (!TextUtils.isEmpty(goToGroupId)) {
            if (this.getMeta().contansTab(goToGroupId)) {
                Logger2.info("params matched, goto tab:  " + goToGroupId);
                return goToGroupId;
            }
            // A gotoTab naming no current tab is reported, then ignored in favour of URL matching.
            ReportLogger.report(KModule.router, "gotoTab", goToUrl);
        }

        UniqueId order = ServiceLocator.get(IUrlService.class).getUniqueId(goToUrl);
        // Groups are tried in key iteration order and URLs in array order; a malformed group is
        // logged and skipped.
        for (Iterator it = this.pageGroupConfig.keys(); it.hasNext(); ) {
            String groupKey = (String)it.next();
            try {
                JSONArray groupUrls = this.pageGroupConfig.getJSONArray(groupKey);
                for (int i = 0; i < groupUrls.length(); i++) {
                    String groupUrl = groupUrls.getString(i);
                    UniqueId preOrder = ServiceLocator.get(IUrlService.class).getUniqueId(groupUrl);
                    IUrlService.UniqueIdMatch match = ServiceLocator.get(IUrlService.class).checkMatch(order, preOrder);
                    if (match != IUrlService.UniqueIdMatch.NOT) {
                        Logger2.info("url matched, goto tab: " + match + " " + groupKey);
                        return groupKey;
                    }
                }
            } catch (JSONException e) {
                Logger2.error(e.toString());
            }
        }
        return null;
    }

    /**
     * Returns the resolved scheme of the first item in the given meta whose groupId equals the
     * URL's group, or null.
     */
    public String getSchemeForUrl(TabbarMeta metaData, String url) {
        String groupId = this.getGroupId(url);

        int hit = 0;
        while (hit < metaData.items.length) {
            TabbarMeta.Item item = metaData.items[hit];
            // TextUtils.equals treats two nulls as equal, so a null group picks an item with a
            // null groupId.
            if (TextUtils.equals(item.groupId, groupId)) {
                break;
            }
            hit++;
        }

        String gotoScheme = null;
        if (hit < metaData.items.length) {
            gotoScheme = metaData.items[hit].scheme();
        }
        return gotoScheme;
    }

    public TabbarMeta getMeta() {
        int loginType = LoginTypes.getLoginType(LoginState.getCurrent());
        // Reloads only on a login type change, so config read by loadMeta is not re-read while the
        // login type stays the same.
        if (this.metaCache.getFirst() != loginType) {
            this.metaCache = new Pair<>(loginType, this.loadMeta(loginType));
        }
        return this.metaCache.getSecond();
    }

    public enum GroupCheck {
        NOT_EQUAL,
        SAME,
        SAME_BUT_NOT_EQUAL,
    }

    /**
     * Group equality decides NOT_EQUAL versus the other two; only a full MATCH of the unique ids
     * gives SAME. Two URLs with no group (null) count as the same group.
     */
    public GroupCheck compareGroups(String serverTabUrl, String clientTabUrl) {

        UniqueId serverOrder = ServiceLocator.get(IUrlService.class).getUniqueId(serverTabUrl);
        UniqueId clientOrder = ServiceLocator.get(IUrlService.class).getUniqueId(clientTabUrl);

        String serverGroupId = this.getGroupId(serverTabUrl);
        String clientGroupId = this.getGroupId(clientTabUrl);

        IUrlService.UniqueIdMatch match = ServiceLocator.get(IUrlService.class).checkMatch(serverOrder, clientOrder);
        if (TextUtils.equals(serverGroupId, clientGroupId)) {
            if (match == IUrlService.UniqueIdMatch.MATCH) {
                return GroupCheck.SAME;
            }
            return GroupCheck.SAME_BUT_NOT_EQUAL;
        }
        return GroupCheck.NOT_EQUAL;
    }
}
