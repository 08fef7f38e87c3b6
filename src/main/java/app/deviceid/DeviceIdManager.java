/*
 * Resolves a device identifier and keeps it in memory and in persisted storage under
 * "NEW_DEVICE_ID", falling back to the Qimei SDK's Qimei36 value when nothing is stored. The
 * singleton holds the id and token, while a nested fetcher initialises the SDK on first use and
 * offers either a direct read or a bounded wait on an asynchronous fetch. Lookups try memory, then
 * storage, then the direct read, then the wait. An id obtained from the SDK by the load, get or
 * refresh paths is written back to storage. isDeviceIdChanged and refreshDeviceId compare against,
 * or replace, the stored id with a live SDK read.
 */
package app.deviceid;

import android.app.Application;
import android.text.TextUtils;

import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fortuneplat.deviceid.ResettableCountDownLatch;
import com.tencent.qimei.sdk.IQimeiSDK;
import com.tencent.qimei.sdk.Qimei;
import com.tencent.qimei.sdk.QimeiSDK;

import java.util.concurrent.TimeUnit;

import analytics.ReporterHub;

import app.common2.AppContext;
import app.device2.AppInfoFacade;
import app.system.MainThreadExecutor;

import storage.ResultFactory;

public class DeviceIdManager {

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final DeviceIdManager instance = new DeviceIdManager();

    public static DeviceIdManager getInstance() {return instance;}

    /**
     * Empty means not yet resolved; the lookup methods re-resolve while it is null or empty.
     */
    private String deviceId = "";
    /**
     * Overwritten with the SDK token on every loadDeviceId pass that starts with no id.
     */
    private String token = "";

    private final QimeiFetcher qimeiSource = new QimeiFetcher();


    private DeviceIdManager() {

    }

    /**
     * Wraps one SDK instance; every public method runs ensureInit first, so callers never need to
     * initialise it themselves.
     */
    private static class QimeiFetcher {
        /**
         * Set after the first init so later calls skip init and the version setup.
         */
        private boolean initialized = false;
        /**
         * Count of one, released by the fetch callback; waitForQimei resets it so an earlier
         * release cannot satisfy a new wait.
         */
        private final ResettableCountDownLatch initLatch = new ResettableCountDownLatch(1);
        private final IQimeiSDK qimeiSdk;
        /**
         * Volatile so the value stored by the callback is visible to the thread waiting on the
         * latch.
         */
        private volatile Qimei qimei;

        /**
         * The value is stored before counting down, so a waiter released by the latch reads the
         * new value.
         */
        private void onQimeiFetched(Qimei qimei) {
            this.qimei = qimei;
            initLatch.countDown();
        }

        private void fetchQimeiAsync() {
            qimeiSdk.getQimei(this::onQimeiFetched);
        }

        /**
         * Synchronous read with no waiting; callers still check for null and for an empty Qimei36.
         */
        public Qimei getQimei() {
            long time = System.currentTimeMillis();
            ensureInit();
            Qimei qimei = qimeiSdk.getQimei();
            new StringBuilder().append("get device id consumer: ").append(System.currentTimeMillis() - time);
            return qimei;
        }

        // 等待针对获取设备ID的业务调用
        public Qimei waitForQimei() {
            // The latch is reset before the fetch is posted, so the callback from this fetch
            // cannot land before the reset and be lost.
            long time = System.currentTimeMillis();
            initLatch.reset();
            ensureInit();
            MainThreadExecutor.post(this::fetchQimeiAsync);
            try{
                // A timeout returns null even if a callback arrives later; an interrupt also
                // yields null.
                qimei = initLatch.await(DeviceConstants.TIMEOUT_QIMEI, TimeUnit.MILLISECONDS) ? this.qimei : null;
            } catch (InterruptedException e) {
                qimei = null;
                e.printStackTrace();
            }

            new StringBuilder().append("get device id waiting consumer: ").append(System.currentTimeMillis() - time);
            return qimei;
        }

        public String getToken() {
            ensureInit();
            return qimeiSdk.getToken();
        }

        /**
         * Initialises with the application context and its version name.
         */
        public void ensureInit() {
            if (!initialized) {
                final Application app = AppContext.getApplication();
                qimeiSdk.init(app);
                String version = AppInfoFacade.getVersionName(app);
                qimeiSdk.setAppVersion(version);
                initialized = true;
            }
        }

        /**
         * Audit is enabled and process info disabled on the SDK strategy before any init.
         */
        private QimeiFetcher() {
            this.qimeiSdk = QimeiSDK.getInstance("YOUR_QIMEI_APP_KEY");
            qimeiSdk.getStrategy()
                    .enableAudit(true)
                    .enableProcessInfo(false);
        }
    }


    /**
     * Does nothing once an id is held. If storage has an id, it stops after the token fetch;
     * otherwise it tries the direct read, then the wait, saving and reporting whichever yields a
     * Qimei36.
     */
    public void loadDeviceId() {
        if (deviceId == null || deviceId.isEmpty()) {
            KModule module = KModule.business;
            ReporterHub.reportInfo(module, "QIMEI36", "QIMEI36 start");
            deviceId = ResultFactory.FACTORY.createEmpty().getString2("NEW_DEVICE_ID", "");
            token = qimeiSource.getToken();

            if (!TextUtils.isEmpty(deviceId)) return;

            Qimei q = qimeiSource.getQimei();
            if (q != null && !TextUtils.isEmpty(q.getQimei36())) {
                this.deviceId = q.getQimei36();
                ResultFactory.FACTORY.createEmpty().putString2("NEW_DEVICE_ID", this.deviceId);
                ReporterHub.reportInfo(module, "QIMEI36", "getQimei36: " + this.deviceId);
                return;
            } else if (TextUtils.isEmpty(deviceId)) { // 阻塞重试，最多等待1秒
                q = qimeiSource.waitForQimei();
                if (q != null && !TextUtils.isEmpty(q.getQimei36())) {
                    this.deviceId = q.getQimei36();
                    ResultFactory.FACTORY.createEmpty().putString2("NEW_DEVICE_ID", this.deviceId);
                    ReporterHub.reportInfo(module, "QIMEI36", "getQimeiWaiting: " + this.deviceId);
                }
            }
            // Reached only when the direct read gave no id, whether or not the wait succeeded.
            DeviceInfo.getCachedUserAgent();
        }
    }

    /**
     * Same order as loadDeviceId, without the token fetch or reporting.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = ResultFactory.FACTORY.createEmpty().getString2("NEW_DEVICE_ID", "");
        }
        if (!TextUtils.isEmpty(deviceId)) return deviceId;

        Qimei q = qimeiSource.getQimei();
        if (q != null && !TextUtils.isEmpty(q.getQimei36())) {
            this.deviceId = q.getQimei36();
            ResultFactory.FACTORY.createEmpty().putString2("NEW_DEVICE_ID", this.deviceId);
            return this.deviceId;
        } else if (TextUtils.isEmpty(deviceId)) { // 阻塞重试，最多等待1秒
            q = qimeiSource.waitForQimei();
            if (q != null && !TextUtils.isEmpty(q.getQimei36())) {
                this.deviceId = q.getQimei36();
                ResultFactory.FACTORY.createEmpty().putString2("NEW_DEVICE_ID", this.deviceId);
                return this.deviceId;
            }
        }
        // All sources failed: the result is null, not an empty string.
        return null;
    }


    /**
     * Bypasses memory and storage and does not wait; the value read here is not saved.
     */
    public String getRealTimeDeviceId() {
        Qimei q = qimeiSource.getQimei();
        if (q != null && !TextUtils.isEmpty(q.getQimei36())) {
            String dId = q.getQimei36();
            ReporterHub.reportInfo(KModule.business, "QIMEI36", "getRealTimeDeviceID: " + dId);
            return dId;
        }
        return null;
    }

    /**
     * An empty live id counts as unchanged. With stored "" and live "abc", the result is true.
     */
    public boolean isDeviceIdChanged() {
        String oldId = ResultFactory.FACTORY.createEmpty().getString2("NEW_DEVICE_ID", "");
        String newId = getRealTimeDeviceId();

        if (TextUtils.isEmpty(newId)) return false;

        return !TextUtils.equals(oldId, newId);
    }

    /**
     * On success, replaces both the cached and stored id; on failure, returns null and keeps the
     * old id.
     */
    public synchronized String refreshDeviceId() {
        String newId = getRealTimeDeviceId();
        if (!TextUtils.isEmpty(newId)) {
            this.deviceId = newId;
            ResultFactory.FACTORY.createEmpty().putString2("NEW_DEVICE_ID", newId);
            return newId;
        }
        return null;
    }
}
