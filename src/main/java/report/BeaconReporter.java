/*
 * Sends events through the Beacon SDK under an app key fixed by the first init call. onEvent
 * follows one of two paths. Before init, when isKeyConfigured is false, the event is saved to
 * EventStore on ReportExecutor. After init, with the report flag false, any cached events are
 * flushed on that executor and the current event is sent directly. setAppContext has to come
 * first, since saving and flushing pass that context to EventStore.
 */
package report;

import android.content.Context;
import android.util.Log;

import storage.EventStore;

import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventResult;
import com.tencent.beacon.event.open.EventType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import reporter.ReportExecutor;

public class BeaconReporter extends BaseReporter {
    private String appKey;
    private Context context;

    /**
     * Builds a NORMAL event for appKey and reports it. When logging is on, every param value is
     * cast to String, so a non-String value throws ClassCastException.
     */
    private void reportEvent(String eventCode, Map params) {
        BeaconEvent.Builder builder = BeaconEvent.builder()
                .withAppKey(this.appKey)
                .withCode(eventCode)
                .withType(EventType.NORMAL)
                .withParams(params);
        EventResult result = BeaconReport.getInstance().report(builder.build());
        if (this.isLogEnabled()) {
            // Example: for a=1 and b=2 the loop gives "{a=1, b=2, ", and the trim plus brace give
            // "{a=1, b=2}"; an empty map gives "{}".
            StringBuilder paramsBuffer = new StringBuilder("{");
            Iterator keyIterator = params.keySet().iterator();

            while(keyIterator.hasNext()) {
                String key = (String)keyIterator.next();
                paramsBuffer.append(key + "=" + (String)params.get(key) + ", ");
            }

            // strip the trailing ", " only when at least one entry was appended
            if (paramsBuffer.length() > 1) {
                paramsBuffer.delete(paramsBuffer.length() - 2, paramsBuffer.length());
            }
            paramsBuffer.append("}");
            Log.d("BeaconReporter", String.format("beaconKey: %s, eventCode: %s, params: %s => result{ eventID: %s, errorCode: %d, errorMsg: %s}", this.appKey, eventCode, paramsBuffer, result.eventID, result.errorCode, result.errMsg));
        }

    }

    public static boolean isBeaconAvailable() {
        return true;
    }

    private boolean isKeyConfigured() {
        return "BEACON_APP_KEY_PLACEHOLDER".equals(this.appKey);
    }

    private void saveEvent(String eventCode, Map params) {
        EventStore.saveEvent(this.context, eventCode, params);
    }

    /**
     * Expects loadCachedEvents to fill both lists in step, so codesList[i] pairs with
     * paramsList[i]; each pair is reported on the calling executor thread.
     */
    private void flushCachedEvents() {
        List codesList = new ArrayList();
        List paramsList = new ArrayList();
        EventStore.loadCachedEvents(this.context, codesList, paramsList);

        for(int i = 0; i < codesList.size(); i++) {
            String code = (String)codesList.get(i);
            Map params = (Map)paramsList.get(i);
            this.reportEvent(code, params);
        }

    }

    @Override
    public void onEvent(String eventCode, Map params) {
        // The save runs on the executor, so the caller does not wait on storage; the lambda
        // captures the params reference, so later changes to that map can show up in what is
        // saved.
        if (!this.initialized && !this.isKeyConfigured()) {
            ReportExecutor.EXECUTOR.execute(() -> {
                this.saveEvent(eventCode, params);
            });
        }

        if (!this.isReportEnabled() && this.initialized && isBeaconAvailable()) {
            if (!this.isKeyConfigured() && EventStore.hasCachedEvents(this.context)) {
                ReportExecutor.EXECUTOR.execute(() -> {
                    this.flushCachedEvents();
                });
            }

            this.reportEvent(eventCode, params);
        }
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        // Passes the flag to the Beacon SDK as well as storing it in the base field.
        super.setLogEnabled(enabled);
        if (isBeaconAvailable()) {
            BeaconReport.getInstance().setLogAble(enabled);
        }

    }

    public void init(String appKey) {
        // Only the first call counts; later calls keep the first appKey. The SDK log switch is
        // synced to the current log flag here.
        if (!this.initialized) {
            this.initialized = true;
            this.appKey = appKey;
            if (isBeaconAvailable()) {
                BeaconReport.getInstance().setLogAble(this.isLogEnabled());
            }

        }
    }

    public void setAppContext(Context context) {
        this.context = context;
    }
}
