/*
 * Runs launch attribution and scheme handling for a page. On construction it either waits for the
 * listener registered through KAppUtils (login not expired) or handles the launch intent at once.
 * Launch handling clears "custom_ochannel" and, on first open only, chains async steps: fetch the
 * IP, load "touristPageWhitelist", load "hostConfiguration", then pass the URI, login flag and IP
 * to the attribution service and invoke the returned record on success. Each onShow separately
 * passes the same intent URI to schemaParseAndRun.
 */
package com.tencent.fennovex.main_impl.activityplugins;

import android.net.Uri;

import account.LoginInfoHolder;
import com.cybelio.kmm.business.helper.KAppUtils;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.operating_impl.IOperatingService;
import com.tencent.fennovex.operating_impl.attribution.AttributionLog;
import app.config.ConfigCenter;
import app.deviceid.DeviceInfoCollector;
import login.LoginInfo;
import app.widget.page.WidgetPage;
import app.event.BaseEventHandler;
import reporter.ReporterRegistry;
import router.Router;
import app.runtime.ProcessHelper;

public class AttributionPlugin extends BaseEventHandler {
    /**
     * The page this plugin runs on; its activity supplies the intent URI and it is the target of
     * attribution invoke.
     */
    private final WidgetPage host5;

    public AttributionPlugin(WidgetPage page) {
        super(page);
        host5 = page;
        // A login that is not expired defers launch handling to the listener callback; an expired
        // one handles the intent right away, inside the constructor.
        if (!LoginInfoHolder.isLoginExpired()) {
            KAppUtils.addListener(this, this::onStartCheck);
        } else {
            handleLaunchIntent();
        }
    }

    private Boolean onStartCheck(LoginInfo info) {
        handleLaunchIntent();
        return true;
    }

    @Override
    public void onShow() {
        super.onShow();
        runSchemeWork();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * Runs on show, so the same intent data is parsed each time the page shows. The data may be
     * null when the intent has no URI.
     */
    private void runSchemeWork() {
        Uri uri = host5.getPageActivity().getIntent().getData();
        Router.getService(IOperatingService.class).schemaParseAndRun(uri);
        AttributionLog.Companion.log("before doSchemeWork");
    }

    private void handleLaunchIntent() {
        Uri uri = host5.getPageActivity().getIntent().getData();
        // This removal runs on every call, before and whatever the first-open check returns.
        ConfigCenter.getInstance().remove("custom_ochannel");
        if (ProcessHelper.isFirstOpen()) {
            // Attribution is only attempted on first open, and this path always passes fromLogin
            // as false.
            handleUri(uri, false);
        }
    }

    // Loads both configs one after the other before running attribution
    private void handleUri(Uri uri, boolean fromLogin) {
        // Each later step starts inside the previous step's callback, so the IP is known before
        // either config is requested.
        DeviceInfoCollector.fetchIpAddress((ip) -> {
           fetchTouristWhitelist(uri, fromLogin, ip);
        });
    }

    private void fetchTouristWhitelist(Uri uri, boolean fromLogin, String ip) {
        Router.getService(IConfigService.class).getResource("touristPageWhitelist", (isSuccess, config, duration, md5) -> {
            // The whitelist result is only logged by the next step; a failed load does not stop
            // the chain.
            fetchHostConfig(uri, fromLogin, ip, isSuccess, config, duration);
        });
    }

    private void fetchHostConfig(Uri uri, boolean fromLogin, String ip, boolean b, String s, long l) {
            ReporterRegistry.debug(KModule.business, "attribution", "getConfig:touristPageWhitelist " + b + " " + s);
            Router.getService(IConfigService.class).getResource("hostConfiguration", (isSuccess, config, duration, md5) -> {
            fetchAttributionConfig(uri, fromLogin, ip, isSuccess, config, duration);
        });
    }

    private void fetchAttributionConfig(Uri uri, boolean fromLogin, String ip, boolean b, String s, long l) {
            ReporterRegistry.debug(KModule.business, "attribution", "getConfig:hostConfiguration " + b + " " + s);
            // Parsing starts only after hostConfiguration has answered, and its outcome, whether
            // success or failure, is only logged.
            Router.getService(IOperatingService.class).attribution().parse(uri, fromLogin, ip, (result, errorCode, msg, record) -> {
            onAttributionResult(result, errorCode, msg, record);
        });
    }

    private void onAttributionResult(boolean result, int errorCode, String msg, String record) {
        ReporterRegistry.debug(KModule.business, "attribution", "analysis: " + result + " " + errorCode + " " + msg);
        // Only a successful parse invokes the record against the host page; a failure just writes
        // a log line.
        if (result) {
            Router.getService(IOperatingService.class).attribution().invoke(host5, record);
            AttributionLog.Companion.log("invoke");
        } else {
            AttributionLog.Companion.log("invoke fail");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
