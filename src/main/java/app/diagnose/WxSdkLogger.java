/*
 * Routes the SDK's log calls into the app. Debug, info, verbose and warning messages go to Logger3
 * as "[tag]:msg", and warnings are written at info level. Errors are instead sent as a report
 * under the wx module.
 */
package app.diagnose;

import com.cybelio.kmm.kreporter.KModule;
import com.tencent.mm.opensdk.utils.ILog;

import analytics.ReporterHub;

import app.attrs2.AppState;

import logging.Logger3;

public final class WxSdkLogger implements ILog {

    @Override
    public void d(String tag, String msg) {
        Logger3.debug("[" + tag + "]:" + msg);
    }

    @Override
    public void e(String tag, String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(tag);
        sb.append("]:");
        sb.append(msg);
        sb.append(", url: ");
        sb.append(AppState.getVersion());
        ReporterHub.reportInfo(KModule.wx, "WxSDK", sb.toString());
    }

    @Override
    public void i(String tag, String msg) {
        Logger3.info("[" + tag + "]:" + msg);
    }

    @Override
    public void v(String tag, String msg) {
        Logger3.verbose("[" + tag + "]:" + msg);
    }

    @Override
    public void w(String tag, String msg) {
        Logger3.info("[" + tag + "]:" + msg);
    }
}
