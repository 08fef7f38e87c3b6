/*
 * Routes a monitored API call through one shared engine: runOrFallback returns the config's
 * default value when MonitorUtil refuses the call, and monitorInvoke wraps engine.invoke between
 * MonitorReporter calls that build a task, take a result that is passed into the invoke, and then
 * finish with that task.
 */
package app.util4;

import com.tencent.qmethod.pandoraex.core.MonitorReporter;

import java.util.HashMap;

import core.MonitorResult;
import core.MonitorUtil;

import cache3.CacheConfig;
import cache3.MonitorTask;

import reporter.DefaultReporter;

public class MonitorEngine {

    private final ReportHandler engine;

    public static Object runOrFallback(CacheConfig cacheConfig, Object... args) {
        if (!MonitorUtil.canInvoke(cacheConfig)) {
            return cacheConfig.defaultValue;
        }
        return MonitorUtil.invoke(cacheConfig, args);
    }

    public static MonitorEngine getInstance() {
        return MonitorEngineHolder.INSTANCE;
    }

    public Object monitorInvoke(CacheConfig cacheConfig, MethodCache methodCache, HashMap methodResultCache, Object... args) throws InterruptedException {
        MonitorTask monitorTask = MonitorReporter.f(cacheConfig.module, cacheConfig.apiName, cacheConfig, methodResultCache);
        MonitorResult callApi = MonitorReporter.e(monitorTask);
        Object c = engine.invoke(cacheConfig, methodCache, args, callApi);
        // Runs only after engine.invoke returns; a throw from it skips both trailing reporter
        // calls.
        MonitorReporter.l(monitorTask, cacheConfig, callApi);
        MonitorReporter.p(monitorTask);
        return c;
    }

    public String resolveName(String className, String methodName) {
        return engine.resolveName(className, methodName);
    }

    public void release() {
        engine.release();
    }

    private MonitorEngine() {
        this.engine = new DefaultReporter();
    }

    /**
     * The holder is initialised on the first getInstance call, which builds the
     * DefaultReporter-backed instance once under JVM class-initialisation locking.
     */
    private static abstract class MonitorEngineHolder {
        private static final MonitorEngine INSTANCE = new MonitorEngine();
    }
}
