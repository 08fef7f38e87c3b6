/*
 * Builds a display style for a path by layering three sources on a clone of the global style from
 * the "app" config: first the style of a configured page whose path matches, then the URI's query
 * parameters. The App config is loaded lazily on first use and cached in a field.
 */
package app.style;

import android.net.Uri;

import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.config_impl.model.App;
import com.tencent.fennovex.url_impl.IUrlService;
import com.tencent.fennovex.url_impl.model.UniqueId;

import java.util.Arrays;
import java.util.Set;

import router2.ServiceLocator;

import logging.Logger3;

public class StyleResolver {

    /**
     * Cached config. Once loadApp has run it is never null, so the config file is read at most
     * once per resolver unless this field is reset.
     */
    public App appConfig;


    private App loadApp() {
        if (appConfig == null) {
            IConfigService configService = ServiceLocator.get(IConfigService.class);
            appConfig = configService.getFile("app")
                    .readJson(String.format("%s.json", "app"), App.class);
        }
        // A failed or empty read still leaves a default App in the cache, so later calls don't
        // retry the file.
        if (appConfig == null) {
            appConfig = new App();
        }
        return appConfig;
    }

    /**
     * Every page is compared, so when several pages match, the last one in the array wins. Any
     * checkMatch result other than NOT counts as a match.
     */
    private void applyPageStyle(String path, App.Page[] pages, App.Style s) {
        UniqueId uniqueId = ServiceLocator.get(IUrlService.class).getUniqueId(path);
        App.Page matchPage = null;
        for (int i = 0; i < pages.length; i++) {
            UniqueId uniqueId1 = ServiceLocator.get(IUrlService.class).getUniqueId(pages[i].path);
            IUrlService.UniqueIdMatch match = ServiceLocator.get(IUrlService.class).checkMatch(uniqueId, uniqueId1);
            if (match != IUrlService.UniqueIdMatch.NOT) {
                matchPage = pages[i];
            }
        }
        if (matchPage != null && matchPage.style != null) {
            s.overwriteStyle(matchPage.style);
        }
    }

    /**
     * Query pairs are applied to a clone and then merged back in one overwrite. A parse failure is
     * logged and leaves s unchanged, and so does a non-hierarchical URI such as "mailto:x", since
     * it has no query to read.
     */
    private void applyQueryStyle(String fullPath, App.Style s) {
        Uri uri = null;
        try {
            uri = Uri.parse(fullPath);
        } catch (Exception e) {
            Logger3.error("Uri parse error: " + e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
        }
        if (uri != null && uri.isHierarchical()) {
            Set<String> keys = uri.getQueryParameterNames();
            App.Style tempStyle = s.clone();
            for (String key : keys) {
                String value = uri.getQueryParameter(key);
                tempStyle.applyData(key, value);
            }
            s.overwriteStyle(tempStyle);
        }
    }

    /**
     * Returns a fresh style on each call, so callers may change it without touching the cached
     * globalStyle.
     */
    public App.Style resolveStyle(String path) {
        App.Style s = loadApp().globalStyle.clone();
        applyPageStyle(path, loadApp().pages, s);
        // A null path still goes through page matching, but the query step is skipped.
        if (path != null) {
            applyQueryStyle(path, s);

        }
        return s;
    }
}
