/*
 * Sends events as log items to a CLS topic through an AsyncProducerClient. initClient must run
 * first: it marks the reporter initialized and builds the client. onEvent then, when the report
 * flag is false and the producer class can be loaded, turns the params map into one LogItem and
 * queues it with a SendCallback. updateSecurityToken replaces the credentials on the live client's
 * config.
 */
package report;

import android.content.Context;

import logging.LogHandler;

import com.tencentcloudapi.cls.android.producer.AsyncProducerClient;
import com.tencentcloudapi.cls.android.producer.AsyncProducerConfig;
import com.tencentcloudapi.cls.android.producer.common.LogItem;
import com.tencentcloudapi.cls.android.producer.errors.ProducerException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClsReporter extends BaseReporter {
    private String topic;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private AsyncProducerClient producerClient;

    /**
     * Looks the producer class up by name, so onEvent skips sending when the CLS library is not on
     * the classpath.
     */
    public static boolean isClsAvailable() {
        try {
            Class.forName("com.tencentcloudapi.cls.android.producer.AsyncProducerClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private void sendLog(String code, Map params) {
        List logGroupList = new ArrayList();
        LogItem logItem = new LogItem();

        String key;
        // Each map entry becomes one field of a single LogItem; values are cast to String, so
        // other types throw ClassCastException. An empty map yields an item with no fields.
        for(Iterator keyIterator = params.keySet().iterator(); keyIterator.hasNext(); logItem.PushBack(key, (String)params.get(key))) {
            key = (String)keyIterator.next();
        }

        logGroupList.add(logItem);

        try {
            // putLogs is asynchronous, and its result reaches SendCallback. Producer errors are
            // only printed; interruption is printed and the thread's interrupt status restored.
            this.producerClient.putLogs(this.topic, logGroupList, new SendCallback(this, params, code));
        } catch (InterruptedException | ProducerException e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            ((Exception) e).printStackTrace();
        }

    }

    @Override
    public void onEvent(String code, Map params) {
        if (!this.isReportEnabled() && this.initialized && isClsAvailable()) {
            this.sendLog(code, params);
        }

    }

    public void setLogCallback(LogHandler logHandler) {
    }

    public void initClient(Context context, String topic, String endpoint) {
        this.initialized = true;
        this.topic = topic;
        // The config is built from the application context rather than the context that was passed
        // in.
        AsyncProducerConfig config = new AsyncProducerConfig(context.getApplicationContext(), endpoint, "secretId", "secretKey", "", null);
        this.producerClient = new AsyncProducerClient(config);
    }

    public void updateSecurityToken(String secretId, String secretKey) {
        // Must follow initClient; before it producerClient is null and this throws
        // NullPointerException.
        this.producerClient.getProducerConfig().resetSecurityToken(secretId, secretKey, "");
    }
}
