/*
 * Startup task that sets up the configuration service and then starts four refreshes of config
 * data: the router package with its item packages, the term list, common native data and domain
 * config. Each refresh is a sync call on IConfigService whose outcome comes back through a
 * ResultCallback. Failures are reported through Reporter under the configuration module.
 * Initialization has to come first because every refresh goes through that same service, and two
 * of them read values from its app() config. The domain config refresh walks a list of URLs and
 * moves to the next one only after the previous one fails.
 */
package com.tencent.fortune.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.config_impl.model.Router;
import com.tencent.fennovex.report.Reporter;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.baseservice_impl.interfaces.IThreadService;
import com.tencent.fennovex.url_impl.IUrlService;

import router2.ServiceLocator;
import net.garrobex.ResponseCallback;
import app.net.log.HttpClientFactory;
import config.AppConfig;
import fbp.api.ApiClient;
import fbp.fund.api.ItemProtocolApi;
import shared.platform.foundation.env.BaseUrlProvider;
import app.system.ResultCallback;
import shared.startup.core.annotation.TaskInfo;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TaskInfo(process = "")
public class ConfigTask extends BaseTask {

    /**
     * Builds an AppConfig, passes its baseUrl through IUrlService.domainUrl and hands it to
     * initialize before any sync call below. The update methods only start their requests, so
     * create returns null without waiting for any of them; the domain config chain starts at index
     * 0.
     */
    @Nullable
    @Override
    public Object create(@NonNull Context context) {
        // 初始化配置中心
        AppConfig config = new AppConfig();
        config.baseUrl = ServiceLocator.getService(IUrlService.class).domainUrl(config.baseUrl);
        ServiceLocator.getService(IConfigService.class).initialize(config);

        // update router data
        updateRouter();

        // update term list data
        updateTermListData();

        // update common native data
        updateCommonNative();

        // update domain config
        updateDomainConfig(ServiceLocator.getService(IConfigService.class).app().domainConfigUrls, 0);

        return null;
    }

    /**
     * Syncs the router package, then compares its router/router.json with the router taken before
     * the sync to decide which item packages to sync. With local version 3 and remote 5, replace
     * is true and every remote item is synced anew. With 5 and 5, or local 6 and remote 5, replace
     * is false and only local items whose package is not cached get synced.
     */
    private void updateRouter() {
        // Taken before the sync starts, so the comparison uses the router as it was at that point.
        Router localRouter = ServiceLocator.getService(IConfigService.class).router();

        String routerUrl = "https://assets.example/router.tar.gz";
        ServiceLocator.getService(IConfigService.class).sync(routerUrl, new ResultCallback() {
            @Override
            public void onResult(boolean success, int code, String message, Object data) {
                if (success) {
                    Router remoteRouter = ServiceLocator
                            .getService(IConfigService.class)
                            .get(routerUrl)
                            .readJson("router" + File.separator + "router.json", Router.class);

                    // replace is true exactly when src is the remote router, since both come from
                    // the same comparison and a tie goes to the local router.
                    boolean replace = remoteRouter.version > localRouter.version;
                    Router src = localRouter.version >= remoteRouter.version ? localRouter : remoteRouter;
                    if (null != src.items && src.items.length > 0) {
                        for (Router.Item item : src.items) {
                            if (replace) {
                                // Item syncs pass a null callback, so their results are never
                                // checked here.
                                ServiceLocator.getService(IConfigService.class).sync(item.url, null);
                            } else if (!ServiceLocator.getService(IConfigService.class).get(item.url).isCached()) {
                                ServiceLocator.getService(IConfigService.class).sync(item.url, null);
                            }
                        }
                    }

                } else {
                    // On this path no item package is touched; only the code and message are
                    // logged.
                    Reporter.logError(
                            "ConfigTask",
                            Reporter.Module.configuration,
                            "router",
                            "update error, code:" + code + " message:" + message
                    );
                }
            }
        });
    }

    /**
     * Passes the API path with the names "term" and "term_data.json" to sync, together with a
     * DataSource that fetches the list through ItemProtocolApi; the last callback only logs a
     * failure.
     */
    private void updateTermListData() {
        ServiceLocator.getService(IConfigService.class)
                .sync(
                        "/fbp/fund/v1/fund.fuitem_query_vo.FuitemQueryVo.QueryItemProtocolList",
                        "term",
                        "term_data.json",
                        new IConfigService.DataSource<String>() {

                            @Override
                            public void load(ResultCallback<String> callback) {
                                // The body built below is
                                // {"protocol_query_list":[{"type":1,"scene_type":23,"platform":2}]},
                                // a single query object inside an array.
                                ItemProtocolApi api = ApiClient.create(BaseUrlProvider.getBaseUrl(), ItemProtocolApi.class);
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    JSONObject itemObject = new JSONObject();
                                    itemObject.put("type", 1);
                                    itemObject.put("scene_type", 23);
                                    itemObject.put("platform", 2);
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(itemObject);
                                    jsonObject.put("protocol_query_list", jsonArray);
                                } catch (JSONException e) {
                                    // The catch only prints the trace, so the request is still
                                    // sent with whatever fields were put before the failure.
                                    e.printStackTrace();
                                }
                                // ResponseCallback is built around the callback that sync passed
                                // to load, which is how this data source reports its outcome.
                                api.getRequestCall(jsonObject.toString()).enqueue(new ResponseCallback(callback));
                            }

                        }, new ResultCallback() {
                            @Override
                            public void onResult(boolean success, int code, String message, Object data) {
                                if (!success) {
                                    Reporter.logError(
                                            "ConfigTask",
                                            Reporter.Module.configuration,
                                            "termList",
                                            "update error, code:" + code + " message:" + message
                                    );
                                }
                            }
                        });
    }

    /**
     * Syncs common native data from the app config's baseUrl, passed through domainUrl, using a
     * hand-built OkHttp GET run on the network thread; the outer callback only logs failures.
     */
    private void updateCommonNative() {
        String baseUrl = ServiceLocator.getService(IConfigService.class).app().baseUrl;
        final String url = ServiceLocator.getService(IUrlService.class).domainUrl(baseUrl);
        ServiceLocator.getService(IConfigService.class).sync(url, "commonNative", "commonNative.json",
                new IConfigService.DataSource<String>() {
                    @Override
                    public void load(ResultCallback<String> callback) {
                        OkHttpClient client = ((HttpClientFactory) null).create(null).buildClient();

                        // Request.Builder defaults to GET, so this fetches the URL with no body
                        // and no extra headers.
                        Request request = new Request.Builder()
                                .url(url)
                                .build();
                        ResponseCallback responseCallback = new ResponseCallback(callback);

                        // execute blocks until the reply arrives, which is why the call is posted
                        // to the network thread instead of running inside load.
                        ServiceLocator.getService(IThreadService.class).executeOnNetWorkThread(new Runnable() {
                            @Override
                            public void run() {
                                // try-with-resources closes the Response after the handler has
                                // read it, even when the handler throws.
                                try (Response response = client.newCall(request).execute()) {
                                    responseCallback.handleOkHttpResponse(response);
                                } catch (IOException e) {
                                    // An I/O failure becomes a failed result with code -5 and the
                                    // exception text, and is also logged here; the null check
                                    // covers a load called without a callback.
                                    if (callback != null) {
                                        callback.onResult(false, -5, e.toString(), null);
                                    }
                                    Reporter.logError(
                                            "ConfigTask",
                                            Reporter.Module.configuration,
                                            "commonNative",
                                            "update client error, code:-5 message:" + e.toString()
                                    );
                                }
                            }
                        });
                    }
                }, new ResultCallback() {
                    @Override
                    public void onResult(boolean success, int code, String message, Object data) {
                        if (!success) {
                            Reporter.logError(
                                    "ConfigTask",
                                    Reporter.Module.configuration,
                                    "commonNative",
                                    "update error, code:" + code + " message:" + message
                            );
                        }
                    }
                });
    }

    /**
     * Tries domainUrls in order, syncing each with the names "domainConfig" and
     * "domainConfig.json". It moves to the next index only from the failure branch of the result
     * callback. With urls [a, b], a failing leads to b, and b failing calls back with index 2,
     * which returns at once; a success ends the chain. The array must not be null, and an empty
     * array syncs nothing.
     */
    private void updateDomainConfig(final String[] domainUrls, final int index) {
        if (index >= domainUrls.length) {
            return;
        }

        final String url = domainUrls[index];
        ServiceLocator.getService(IConfigService.class).sync(url, "domainConfig", "domainConfig.json",
                new IConfigService.DataSource<String>() {
                    @Override
                    public void load(ResultCallback<String> callback) {
                        OkHttpClient client = ((HttpClientFactory) null).create(null).buildClient();

                        // Fetched the same way as in updateCommonNative: a GET on a freshly built
                        // client, run on the network thread.
                        Request request = new Request.Builder()
                                .url(url)
                                .build();
                        ResponseCallback responseCallback = new ResponseCallback(callback);

                        ServiceLocator.getService(IThreadService.class).executeOnNetWorkThread(new Runnable() {
                            @Override
                            public void run() {
                                try (Response response = client.newCall(request).execute()) {
                                    responseCallback.handleOkHttpResponse(response);
                                } catch (IOException e) {
                                    // Same -5 handling as in updateCommonNative.
                                    if (callback != null) {
                                        callback.onResult(false, -5, e.toString(), null);
                                    }
                                    Reporter.logError(
                                            "ConfigTask",
                                            Reporter.Module.configuration,
                                            "domainConfig",
                                            "update client error, code:-5 message:" + e.toString()
                                    );
                                }
                            }
                        });
                    }
                }, new ResultCallback() {
                    @Override
                    public void onResult(boolean success, int code, String message, Object data) {
                        if (!success) {
                            // The next attempt starts before this failure is logged; the index
                            // check at the top ends the chain once every URL has failed.
                            updateDomainConfig(domainUrls, index + 1);
                            Reporter.logError(
                                    "ConfigTask",
                                    Reporter.Module.configuration,
                                    "domainConfig",
                                    "update error, code:" + code + " message:" + message
                            );
                        }
                    }
                });

    }
}
