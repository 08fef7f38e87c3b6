/*
 * Builds configured HippyEngine instances for page schemas. createEngine fills one
 * EngineInitParams with the caller's context and image loader, fixed third-party, monitor and HTTP
 * adapters, debug settings, a logger-backed exception handler and the single given API provider,
 * then hands it to HippyEngine.create. The schema prefix picks the default core script, and
 * isInsideAssets vets a vendor override so it stays a relative path with no parent-directory step.
 * Engine log forwarding through logEvvivoEvent is switched on only when the configured environment
 * counts as debug or local.
 */
package app.evvivo;

import app.display.UriParamParser;
import app.dorvomex.EvvivoEngineMonitor;
import app.dorvomex.EvvivoThirdPartyAdapter;
import app.evvivo.providers.EvvivoProviderBase;
import app.evvivo.okhttp.EvvivoOkHttpAdapter;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.adapter.exception.HippyExceptionHandlerAdapter;
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader;
import com.tencent.mtt.hippy.common.HippyJsException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.ConfigCenter;

import envcheck.EnvChecker;

import log.Logger;

public class EvvivoEngineFactory {


    /**
     * Builds a Evvivo engine for one page schema. The core bundle comes from the schema and its
     * query, and logging depends on the "env_evvivo" config value, which defaults to "prod".
     */
    public static HippyEngine createEngine(Context context, boolean isDebug,
            String schema,HippyImageLoader imageLoader,
            EvvivoProviderBase apiProvider) {
        Logger.info("init evvivo engine: " + schema);
        HippyEngine.EngineInitParams params = new HippyEngine.EngineInitParams();
        params.context = context;
        String env = ConfigCenter.Companion.getInstance()
                .getString("env_evvivo", "prod");
        // The same environment check sets enableLog below, so the log adapter and the logging flag
        // are always switched together.
        if (EnvChecker.isDebugOrLocal(env)){
            params.logAdapter = EvvivoEngineFactory::logEvvivoEvent;
        }
        params.imageLoader = imageLoader;
        params.thirdPartyAdapter = new EvvivoThirdPartyAdapter();
        params.engineMonitor = new EvvivoEngineMonitor();
        params.debugServerHost = "localhost:38989";
        params.debugMode = isDebug;
        params.enableTurbo = true;
        params.httpAdapter = new EvvivoOkHttpAdapter();
        params.enableLog = EnvChecker.isDebugOrLocal(env);
        Map<?, ?> queryParams = UriParamParser.parseQueryParams(schema);
        // For a standard Map a missing vendor key gives null, which TextUtils.isEmpty treats as
        // empty, so the default bundle stays.
        String vendor = (String) queryParams.get("vendor");
        String jsAssetsPath;
        if(schema.startsWith("lct://voltron")){
            jsAssetsPath = "newVendorNative.ios.js";
        }else{
            jsAssetsPath = "vendor.ios.js";
        }
        // A "vendor" query parameter overrides the default core bundle
        if(!TextUtils.isEmpty(vendor) && isInsideAssets(vendor)){
            // Example: vendor=page/main gives page/main.js, while vendor=../x fails isInsideAssets
            // and the default path stays.
            jsAssetsPath = vendor + ".js";
        }
        Logger.info("schema: " + schema + ", vender: " + jsAssetsPath);
        params.coreJSAssetsPath = jsAssetsPath;
        params.codeCacheTag = "common";
        params.exceptionHandler = new HippyExceptionHandlerAdapter() {
            @Override
            public void handleJsException(HippyJsException evvivoJsException) {
                Logger.error(evvivoJsException.getMessage() + evvivoJsException.getStack());
            }

            @Override
            public void handleNativeException(Exception e, boolean haveCaught) {
                Logger.error(e.getMessage());
            }

            @Override
            public void handleBackgroundTracing(String details) {
                Logger.error(details);
            }
        };
        // The engine's provider list holds only the caller's provider.
        List<HippyAPIProvider> list = new ArrayList<>();
        list.add(apiProvider);
        params.providers = list;
        return HippyEngine.create(params);
    }

    /**
     * Accepts a name only if it is relative and has no backslash, NUL character or ".." segment:
     * "a/b" passes, "/a" and "a/../b" fail. It checks text only, not whether such an asset exists.
     */
    private static boolean isInsideAssets(String name) {
        if (name.startsWith("/") || name.indexOf('\\') >= 0 || name.indexOf('\0') >= 0) {
            return false;
        }
        // Splitting on "/" compares whole segments, so "..x" still passes while a bare ".." in any
        // position fails.
        for (String segment : name.split("/")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches the log adapter's callback shape; level and tag are dropped and every message is
     * logged at info level.
     */
    private static void logEvvivoEvent(int level, String tag, String message) {
       Logger.info("evvivo log: " + message);
    }
}
