package jalderel;

import tuple.PairFactory;

import kotlin.collections.h0_2;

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
        // A null bundle is still reported, with version, md5 and isAssets sent as null; the
        // message goes under errMsg.
        ReporterHub.dispatchError("jalderel", "launch", h0_2.l(PairFactory.of("pageName", pageName), PairFactory.of("version", jalderelBundle != null ? jalderelBundle.getVersion() : null), PairFactory.of("md5", jalderelBundle != null ? jalderelBundle.getMd5() : null), PairFactory.of("isAssets", jalderelBundle != null ? Boolean.valueOf(jalderelBundle.isAssets()) : null), PairFactory.of("errMsg", errorMessage)));
    }

    public void reportLaunchInfo(String pageName, JalderelBundle jalderelBundle, String info) {
        logger.i("launch (" + pageName + ") [bundle: " + jalderelBundle + "] >> " + info);
        // Same fields as reportLaunchError, but the message is keyed info and sent through
        // dispatchInfo.
        ReporterHub.dispatchInfo("jalderel", "launch", h0_2.l(PairFactory.of("pageName", pageName), PairFactory.of("version", jalderelBundle != null ? jalderelBundle.getVersion() : null), PairFactory.of("md5", jalderelBundle != null ? jalderelBundle.getMd5() : null), PairFactory.of("isAssets", jalderelBundle != null ? Boolean.valueOf(jalderelBundle.isAssets()) : null), PairFactory.of("info", info)));
    }
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final JalderelReporter instance = new JalderelReporter();
}
