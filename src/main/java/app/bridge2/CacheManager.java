/*
 * Clears and measures the app's on-disk caches and also acts as a small typed key-value store.
 * clearCacheAsync and calculateCacheAsync post their work through MainThreadExecutor. The private
 * workers delete or size the Glide photo cache directory, the Evvivo bundle cache and the mini
 * program cache files, and the clear also wipes the EVVIVO_DOM store. Each step is logged through
 * ReporterHub, and the outcome goes back through ResultCallback. When a size check finds a total
 * above the configured limit, it posts a clear that has no callback. The instance methods get, put
 * and remove work on the store named by the current cookie info.
 */
package app.bridge2;

import analytics.ReporterHub;
import app.common2.AppContext;
import app.storage.MmkvStore;
import app.system.MainThreadExecutor;
import app.system.ResultCallback;
import app.util5.ZipUtils;
import com.bumptech.glide.Glide;
import com.cybelio.kmm.business.helper.KCookieHelper;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.hippymanager.MapJsonManager;
import com.tencent.fennovex.wxmininprogram.IWXMiniProgramService;
import logging.Logger3;
import router2.ServiceLocator;
import storage.ResultFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManager {

    /**
     * 通过 MainThreadExecutor 执行清除缓存
     */
    public static void clearCacheAsync(final ResultCallback resultCallback) {
        // The clear runs later, inside the posted task, so this method returns at once. A null
        // callback is allowed and simply receives no result.
        MainThreadExecutor.post(() -> {
            clearCache(resultCallback);
        });
    }

    /**
     * 通过 MainThreadExecutor 执行缓存大小计算
     */
    public static void calculateCacheAsync(final ResultCallback resultCallback) {
        MainThreadExecutor.post(() -> {
            calculateCacheSize(resultCallback);
        });
    }

    /**
     * 清除缓存（Glide缓存目录；Hippy旧Bundle；EVVIVO_DOM存储；小程序缓存文件）
     */
    private static void clearCache(ResultCallback resultCallback) {
        // success stays false unless every step ran without throwing and a callback was given. The
        // finally block reports it either way.
        boolean success = false;
        try {
            File cacheDir = Glide.getPhotoCacheDir(AppContext.getApplication());
            if (cacheDir != null) {
                // The delete result is only logged, so a partial Glide failure does not turn the
                // overall result into a failure.
                boolean glideCleared = ZipUtils.delete(cacheDir);
                ReporterHub.reportInfo(KModule.base, "cache", "clearAppCache Glide=> " + glideCleared);
            }

            MapJsonManager.INSTANCE.clearBundleCache();
            ReporterHub.reportInfo(KModule.base, "cache", "clearAppCache Evvivo Old Bundle");

            ResultFactory.FACTORY.createWithMessage("EVVIVO_DOM").clear2();
            ReporterHub.reportInfo(KModule.base, "cache", "clearAppCache EvvivoDom");

            IWXMiniProgramService wxMiniProgramService = ServiceLocator.getService(IWXMiniProgramService.class);
            // An empty list skips both the deletes and the log line. A throw from the service
            // lookup or from the list lands in the catch below.
            List<File> cacheFiles = wxMiniProgramService.getCacheFiles();
            if (!cacheFiles.isEmpty()) {
                Map<String, Object> map = new HashMap<>();
                for (File file : cacheFiles) {
                    boolean r = ZipUtils.delete(file);
                    // Each file name maps to its delete result, so the log shows which entries
                    // failed. Files that share a name overwrite each other in the map.
                    map.put(file.getName(), r);
                }
                ReporterHub.reportInfo(KModule.base, "cache", "clearAppCache wxa luggage cache => " + map);
            }
            // With no callback, the method returns before marking success. The finally block still
            // runs but has no one to notify.
            if (resultCallback == null) {
                return;
            }
            success = true;
        } catch (Throwable throwable) {
            ReporterHub.reportError(KModule.base, "cache", throwable);
        } finally {
            if (resultCallback != null) {
                // The callback gets success as both the flag and the value, with code 0 and no
                // message. After any Throwable it gets false.
                resultCallback.onResult(success, 0, null, success);
            }
        }
    }

    /**
     * Caches the auto-clean threshold in bytes, where -1 means it has not been read yet. A config
     * value of 0 is kept and disables auto-clean. A negative value leaves the field unread, so the
     * config is asked again on the next size check.
     */
    private static long autoCleanLimit = -1;

    private static void calculateCacheSize(ResultCallback resultCallback) {
        // The total is Glide plus the Evvivo bundle plus the mini program cache files. The
        // EVVIVO_DOM store is cleared but not counted here.
        long totalSize = 0;
        // Holds per-source sizes that are sent as one report. The Glide entry is present only when
        // its directory exists.
        Map<String, Long> m = new HashMap<>();
        try {
            File cacheDir = Glide.getPhotoCacheDir(AppContext.getApplication());
            if (cacheDir != null) {
                // The Glide size seeds totalSize. If the directory is null, the total starts at 0.
                totalSize = ZipUtils.getSize(cacheDir.getAbsolutePath());
                m.put("Glide", totalSize);
            }
            long bundleSize = MapJsonManager.INSTANCE.getBundleCacheSize();
            m.put("Evvivo", bundleSize);
            totalSize += bundleSize;
            IWXMiniProgramService wxMiniProgramService = ServiceLocator.getService(IWXMiniProgramService.class);
            List<File> cacheFiles = wxMiniProgramService.getCacheFiles();
            if (!cacheFiles.isEmpty()) {
                Map<String, Long> map = new HashMap<>();
                long wxaSize = 0;
                for (File file : cacheFiles) {
                    // Each file's size is added both to the grand total and to the wxa subtotal,
                    // which is reported as wxa_luggage_cache.
                    long duration = ZipUtils.getSize(file.getPath());
                    totalSize += duration;
                    wxaSize += duration;
                    map.put(file.getName(), duration);
                }
                m.put("wxa_luggage_cache", wxaSize);
            }
            ReporterHub.reportInfo(KModule.base, "cache", m);
            //自动清理缓存功能 超过配置上限（默认500mb）清理一次
            if (autoCleanLimit < 0) {
                IConfigService configServiceImpl = ServiceLocator.getService(IConfigService.class);
                // The default is 500 * 1024 * 1024 = 524,288,000 bytes. That product still fits in
                // an int before it widens to long.
                autoCleanLimit = configServiceImpl.getLong("autoCleanCacheLimit", 500 * 1024 * 1024);
            }

            // Example: with the default limit, a total of 600 MB (629,145,600 bytes) posts a clear
            // with a null callback. The caller below still receives the size measured before that
            // clear.
            if (autoCleanLimit > 0 && totalSize > autoCleanLimit) {
                clearCacheAsync(null);
            }

            if (resultCallback == null) {
                return;
            }
        } catch (Throwable throwable) {
            ReporterHub.reportError(KModule.base, "cache", throwable);
        } finally {
            if (resultCallback != null) {
                // Always reports true with whatever total was reached. After a throw, the caller
                // therefore receives a partial sum rather than a failure.
                resultCallback.onResult(true, 0, null, totalSize);
            }
        }
    }


    /**
     * Reads a value of unknown type by probing the store one type at a time: a string with "" as
     * default, then float -1f, long -1L, int -1 and finally boolean false. A step runs only when
     * the previous lookup returned its sentinel. A stored value equal to a sentinel, such as an
     * int -1, therefore ends up as the boolean lookup's result.
     */
    private Object getStoredValue(String name, String key) {
        MmkvStore preferences = ResultFactory.FACTORY.createWithMessage(name);
        Object value = preferences.getString2(key, "");
        // The == operator tests identity, so only the identical "" default object counts as a
        // miss, not any equal string.
        if (value == "") {
            value = preferences.getFloat2(key, -1f);
        }
        if (Float.valueOf(-1f).equals(value)) {
            value = preferences.getLong2(key, -1L);
        }
        if (Long.valueOf(-1L).equals(value)) {
            value = preferences.getInt2(key, -1);
        }
        if (Integer.valueOf(-1).equals(value)) {
            value = preferences.getBoolean2(key, false);
        }
        return value;
    }

    /**
     * Stores the value by its runtime type. A null value removes the key instead of storing
     * anything.
     */
    private void putStoredValue(String name, String key, Object value) {
        if (value == null) {
            ResultFactory.FACTORY.createWithMessage(name).remove2(key);
        } else if (value instanceof Integer) {
            ResultFactory.FACTORY.createWithMessage(name).putInt2(key, (Integer) value);
        } else if (value instanceof Float) {
            ResultFactory.FACTORY.createWithMessage(name).putFloat2(key, (Float) value);
        } else if (value instanceof Long) {
            ResultFactory.FACTORY.createWithMessage(name).putLong2(key, (Long) value);
        } else if (value instanceof String) {
            String newValue = (String) value;
            ResultFactory.FACTORY.createWithMessage(name).putString2(key, newValue);
        } else if (value instanceof Boolean) {
            ResultFactory.FACTORY.createWithMessage(name).putBoolean2(key, (Boolean) value);
        } else {
            try {
                // Every String was handled above, so any value reaching here fails this cast with
                // ClassCastException. The exception is caught and logged, and nothing is written.
                ResultFactory.FACTORY.createWithMessage(name).putString2(key, (String) value);
            } catch (Exception e) {
                Logger3.error(e.toString());
            }
        }
    }

    public Object get(String key) {
        // Each call resolves the store name again from the current cookie info, so reads go to
        // whichever store that info names at the time.
        String name = KCookieHelper.getCookieInfo().getStoreName();
        boolean isContains = ResultFactory.FACTORY.createWithMessage(name).contains2(key);
        if (isContains) {
            // Checking contains first lets get return null for an absent key, rather than the last
            // probe's false.
            return getStoredValue(name, key);
        }
        return null;
    }


    public void remove(String key) {
        String name = KCookieHelper.getCookieInfo().getStoreName();
        ResultFactory.FACTORY.createWithMessage(name).remove2(key);
    }

    public void put(String key, Object value) {
        String name = KCookieHelper.getCookieInfo().getStoreName();
        putStoredValue(name, key, value);
    }
}
