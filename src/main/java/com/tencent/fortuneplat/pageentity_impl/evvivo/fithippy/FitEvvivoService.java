/*
 * Sets up the page SDK once, when the service is initialised, by building an SdEnvironmentConfig
 * and passing it with the context to the SdConfig singleton. The config holds fixed preload ids,
 * SDK and app versions, channel, the release environment and an EvvivoNetworkAdapter as
 * downloader. When the login cookie is valid, it also carries the user id as an extra parameter.
 * It needs the login service to be reachable through ServiceLocator by the time init runs.
 */
package com.tencent.fortuneplat.pageentity_impl.evvivo.fithippy;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.fithippy.pagemap.model.FiTEnvironmentType;
import com.tencent.fortuneplat.login_api.ILoginService;
import com.tencent.fortuneplat.login_api.LCTCookie;

import common.Logger2;
import app.evvivo.network.EvvivoNetworkAdapter;
import router2.ServiceLocator;
import app.evvivo.bundle.SdConfig;
import app.core.sdk.hippy.config.SdEnvironmentConfig;
import app.core.service.BaseService;

/**
 * Registered with ARouter under this path and looked up through IFitEvvivoService.
 */
@Route(path = "/pageentity/service/fithippy")
public class FitEvvivoService extends BaseService implements IFitEvvivoService{
    private static final String TAG = "FitEvvivoService";
    @Override
    public void init(Context context) {
        super.init(context);
        Logger2.info(TAG, "FitEvvivoService initialize...");

        SdEnvironmentConfig environmentConfig = new SdEnvironmentConfig();
        environmentConfig.setPreloadPageIds(new String[]{"*"});
        environmentConfig.setSdVersion("2.0.0");
        environmentConfig.setAppVersion("1.0.0");
        environmentConfig.setAppChannel("lct");
        // The uid is read only here, at init time, from the current login cookie.
        LCTCookie cookie = ServiceLocator.getService(ILoginService.class).loginKey().getCookie();

        if (cookie.isvalide()){
            environmentConfig.addExtraParam("uid",cookie.user_id());
        }
        environmentConfig.setEnvironmentType(FiTEnvironmentType.RELEASE);
        environmentConfig.setDownloader(new EvvivoNetworkAdapter());
        // Every setting above is applied before this call, so the SDK receives the finished
        // config.
        SdConfig.getInstance().init(context, environmentConfig);
    }
}
