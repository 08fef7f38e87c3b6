/*
 * A singleton that logs launch errors or launch info for a page and its bundle, then dispatches
 * the same data to ReporterHub under category "jalderel" and event "launch". Both methods send the
 * page name, version, md5 and isAssets, then errMsg or info as the last key.
 */
package jalderel;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import analytics.ReporterHub;
import bundle.JalderelBundle;
import logging.Logger2;
import logging.LoggerFactory;

public final class JalderelReporter {

    private static final Logger2 logger = LoggerFactory.create("JalderelReporter");

    private JalderelReporter() {
    }

    public void reportLaunchError(String pageName, JalderelBundle jalderelBundle, String errorMessage) {
        logger.e("launch (" + pageName + ") [bundle: " + jalderelBundle + "] >> " + errorMessage);
        // A null bundle turns version, md5 and isAssets into null values, so the report is still
        // sent; in the log line, string concatenation prints "null".
        ReporterHub.dispatchError("jalderel", "launch", MapsKt.mapOf(TuplesKt.to("pageName", pageName), TuplesKt.to("version", jalderelBundle != null ? jalderelBundle.getVersion() : null), TuplesKt.to("md5", jalderelBundle != null ? jalderelBundle.getMd5() : null), TuplesKt.to("isAssets", jalderelBundle != null ? Boolean.valueOf(jalderelBundle.isAssets()) : null), TuplesKt.to("errMsg", errorMessage)));
    }

    public void reportLaunchInfo(String pageName, JalderelBundle jalderelBundle, String info) {
        logger.i("launch (" + pageName + ") [bundle: " + jalderelBundle + "] >> " + info);
        ReporterHub.dispatchInfo("jalderel", "launch", MapsKt.mapOf(TuplesKt.to("pageName", pageName), TuplesKt.to("version", jalderelBundle != null ? jalderelBundle.getVersion() : null), TuplesKt.to("md5", jalderelBundle != null ? jalderelBundle.getMd5() : null), TuplesKt.to("isAssets", jalderelBundle != null ? Boolean.valueOf(jalderelBundle.isAssets()) : null), TuplesKt.to("info", info)));
    }
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    public static final JalderelReporter instance = new JalderelReporter();
}
