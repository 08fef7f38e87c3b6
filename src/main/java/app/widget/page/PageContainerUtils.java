/*
 * Static helpers over a WidgetPage's container flag map, plus an empty JSON page description and
 * the shared default animator holder.
 */
package app.widget.page;

import log.Logger;

import org.json.JSONObject;

public final class PageContainerUtils {

    public static void setContainerFlag(WidgetPage page, String key, Object value) {
        page.getContainerMapIfNotExist().put(key, value);
        Logger.debug("setContainerFlag key:" + key + "=" + value);
    }

    public static Object getContainerFlag(WidgetPage page, String key) {
        // Goes through the page's two-argument getContainerFlag with a null default, so an absent
        // key yields null.
        return page.getContainerFlag(key, null);
    }

    public static Object getContainerFlagOrDefault(WidgetPage page, String key, Object defaultValue) {
        Object result;
        // A key present in the map wins; an absent key returns defaultValue.
        if (page .getContainerMapIfNotExist().containsKey(key)) {
            result = page.getContainerMapIfNotExist().get(key);
        } else {
            result = defaultValue;
        }

        return result;
    }

    /**
     * Ignores the page and returns a new empty object on each call.
     */
    public static JSONObject createPageJson(WidgetPage page) {
        return new JSONObject();
    }

    /**
     * Returns the one shared holder whatever page is passed.
     */
    public static WidgetPage.AnimatorHolder getAnimatorHolder(WidgetPage page) {
        return WidgetPage.defaultHolder;
    }
}
