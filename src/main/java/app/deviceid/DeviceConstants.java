/*
 * Package-private constants; DeviceInfoCollector uses PREF_KEY_DEVICE_ID and PREF_KEY_IMEI as
 * ConfigCenter keys for the stored device id and IMEI.
 */
package app.deviceid;

public final class DeviceConstants {

    static final String PREF_KEY_NEW_DEVICE_ID = "NEW_DEVICE_ID";
    static final String PREF_KEY_DEVICE_ID = "custom_deviceId_v1";
    static final String PREF_KEY_IMEI = "DEVICE_KEY_IMEI";
    static final String QIMEI_TOKEN = "YOUR_QIMEI_APP_KEY";
    static final long TIMEOUT_QIMEI = 1000L;
}
