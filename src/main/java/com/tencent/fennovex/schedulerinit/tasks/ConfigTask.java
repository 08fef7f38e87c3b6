/*
 * Startup task that prepares remote configuration. It initializes the config service and wipes all
 * stored config when the app version differs from the version recorded in the key-value store. It
 * then syncs the term list and the domain config, and reads the JPEG compression rate. Domain
 * config sync walks the app's domain list in order and moves to the next domain only when the
 * current sync reports failure, so the first domain that succeeds ends the chain.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.url_impl.IUrlService;

import b2.KvHolder;

import router2.ServiceLocator;

import j1.RequestContext;

import l2.AppInfoUtils;

import l9.ClickCallback;

import n9.ConfigResponseHandler;

import o1.RpcClient;

import o7.ProcessScope;

import tf.ImageCompression;

import x9.ConfigInitParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ProcessScope(process = "")
public class ConfigTask extends BaseTask {

    /**
     * Key-value entry holding "versionName.versionCode" as written by the last version change this
     * task saw.
     */
    private static final String LAST_CONFIG_VERSION = "last_config_version";

    @Override
    @Nullable
    public Object doOnCreate(@NonNull Context context) {

        ConfigInitParams param = new ConfigInitParams();

        // Initialization comes first, because deleteAll, the syncs and the reads below all go
        // through this service.
        ServiceLocator.get(IConfigService.class).initialize(param);
        String lastVersion = KvHolder.Companion.getInstance().getString(LAST_CONFIG_VERSION, null);
        String currentVersion = AppInfoUtils.getVersionName(context) + '.' +
                AppInfoUtils.getVersionCode(context);
        if (!TextUtils.equals(lastVersion, currentVersion)) {
            //app更新后，删除已有的所有配置文件
            ServiceLocator.get(IConfigService.class).deleteAll();
            KvHolder.Companion.getInstance().putString(LAST_CONFIG_VERSION, currentVersion);
        }
        param.baseUrl = ServiceLocator.get(IUrlService.class).domainUrl(param.baseUrl);

        //init termList data
        updateTermListData();

        // Starts at index 0. An empty array makes updateDomainConfig return at once.
        String[] domains = ServiceLocator.get(IConfigService.class).app().domains;
        updateDomainConfig(domains, 0);

        // Converts a whole percent to a fraction: the default 20 gives 0.2. The cast to float
        // happens before the division, so 25 gives 0.25 rather than integer division's 0.
        float rate = (float) ServiceLocator.get(IConfigService.class).getInt("compressRateIfJPG", 20) / 100;
        ImageCompression.compressRate = rate;
        return null;
    }

    /**
     * Syncs domains[index] under the domainConfig key and file. On failure it recurses with index
     * + 1 until the array ends. For example, with three domains where the first fails, the second
     * is tried next, and the third only if the second fails too.
     */
    private void updateDomainConfig(String[] domains, int index) {
        if (index >= domains.length) return;
        String domain = domains[index];
        ServiceLocator.get(IConfigService.class).sync(domain,
                "domainConfig",
                "domainConfig.json",
                new IConfigService.SyncCallback<String>() {
                    @Override
                    public void request(ClickCallback<String> callback) {
                        // Fetches the domain URL itself with a GET and passes the raw response,
                        // together with the sync callback, to
                        // ConfigResponseHandler.handleDomainConfig.
                        RpcClient.Companion.getInstance()
                                .setReportModule(KModule.configuration, "domainConfig")
                                .get(domain, (statusCode, headers, response) -> {
                                    onResponse(callback, statusCode, headers, response);
                                });
                    }

                    private static void onResponse(ClickCallback callback, int statusCode, Map headers, String response) {
                        ConfigResponseHandler handler = new ConfigResponseHandler(callback);
                        handler.handleDomainConfig(statusCode, response);
                    }
                }, new ClickCallback<String>() {
                    @Override
                    public void onResult(boolean isSuccess, int errCode, @Nullable String errMsg, @Nullable String data) {
                        // Only a failure moves on to the next domain. After a success, the
                        // remaining domains are never requested.
                        if (!isSuccess) {
                            updateDomainConfig(domains, index + 1);
                        }
                    }
                });
    }

    @Override
    public String getTaskName() {
        return "ConfigTask";
    }


    /**
     * Stores the term list under the term key in term_data.json. Its result callback ignores the
     * outcome, so a failed sync is not retried here.
     */
    private void updateTermListData() {
        ServiceLocator.get(IConfigService.class).sync(
                "/fbp/fund/v1/fund.fuitem_query_vo.FuitemQueryVo.QueryItemProtocolList",
                "term",
                "term_data.json", new IConfigService.SyncCallback<String>() {
                    @Override
                    public void request(ClickCallback<String> callback) {
                        Map<String, Object> reqBody = new HashMap<>();
                        List<Map<String, Object>> list = new ArrayList<>();

                        // The request body's protocol_query_list holds a single query item with
                        // type 1, scene_type 23 and platform 2.
                        Map<String, Object> protocolItem = new HashMap<>();
                        protocolItem.put("type", 1);
                        protocolItem.put("scene_type", 23);
                        protocolItem.put("platform", 2);
                        list.add(protocolItem);

                        reqBody.put("protocol_query_list", list);

                        RpcClient.Companion.getInstance()
                                .setContext(RequestContext.getDefault())
                                .setReportModule(KModule.configuration, "termList")
                                .post("/fbp/fund/v1/fund.fuitem_query_vo.FuitemQueryVo.QueryItemProtocolList", reqBody, (statusCode, headers, response) -> {
                                    // Passes the response, together with the sync callback, to
                                    // ConfigResponseHandler.handleTermList.
                                    onResponse(callback, statusCode, headers, response);
                                });
                    }

                    private static void onResponse(ClickCallback callback, int statusCode, Map headers, String response) {
                        ConfigResponseHandler handler = new ConfigResponseHandler(callback);
                        handler.handleTermList(statusCode, response);
                    }
                }, new ClickCallback<String>() {
                    @Override
                    public void onResult(boolean isSuccess, int errCode, @Nullable String errMsg, @Nullable String data) {
                    }
                });
    }
}
