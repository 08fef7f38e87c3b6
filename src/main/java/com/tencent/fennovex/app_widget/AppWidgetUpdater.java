/*
 * Contract for widget updaters, with one method per display state: JSON data, refresh on or off,
 * logged out, full update and network error.
 */
package com.tencent.fennovex.app_widget;

import app.json.JsonObject;

public interface AppWidgetUpdater {
    public void updateWidget(JsonObject json);

    public void setRefresh(boolean state);

    public void updateUnLogin();

    public void fullUpdate();

    public void updateNetError();

    abstract class AppWidgetUpdaterUtil {
        public static void applyRefresh(AppWidgetUpdater updater, boolean state) {
        }
    }

}
