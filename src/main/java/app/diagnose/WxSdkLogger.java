package app.diagnose;

import com.cybelio.kmm.kreporter.KModule;
import com.tencent.mm.opensdk.utils.ILog;

import analytics.ReporterHub;

import app.attrs2.AppState;

import logging.Logger3;

/**
 * Sends WeChat SDK log calls to Logger3 by level. Errors are not written to Logger3; they go to
 * ReporterHub under module wx, tagged "WxSDK".
 */
public final class WxSdkLogger implements ILog {

    @Override
    public void d(String str, String str2) {
        Logger3.debug("[" + str + "]:" + str2);
    }

    @Override
    public void e(String str, String str2) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(str);
        sb.append("]:");
        sb.append(str2);
        sb.append(", url: ");
        sb.append(AppState.getVersion());
        ReporterHub.reportInfo(KModule.wx, "WxSDK", sb.toString());
    }

    @Override
    public void i(String str, String str2) {
        Logger3.info("[" + str + "]:" + str2);
    }

    @Override
    public void v(String str, String str2) {
        Logger3.verbose("[" + str + "]:" + str2);
    }

    @Override
    public void w(String str, String str2) {
        Logger3.info("[" + str + "]:" + str2);
    }
}
