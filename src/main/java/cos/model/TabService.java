package cos.model;

import com.cybelio.kmm.business.api.tabbar.TabbarMeta;

import abtest.AbTestInfo;

/**
 * The KMM tab service that the app finds under "kmm/tabService" or "kmm/tabServiceV2": the tab
 * bar's meta for the current user, kept in step with the server's tab list.
 */
public interface TabService {
    TabbarMeta getTabbarMeta();

    boolean isMetaChanged(TabbarMeta showingMeta);

    void notifyScene(String scene, String userFeatureConfJson);

    void refreshIfChanged();

    /** The user's A/B test results with the trace id of the request that brought them. */
    AbTestInfo getAbTestInfo();

    void saveTabList(String tabList);

    /** The signed-in user whose tab bar this is (set when a login fetched the user info). */
    void setUserId(String userId);

    /** The A/B module codes and experiment ids that a page sets for the user info; the first tab service takes none. */
    default void setAbTestParams(java.util.List<String> moduleCodeList, java.util.List<String> expIdList) {
    }
}
