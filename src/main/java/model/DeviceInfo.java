package model;

/**
 * The device facts that app.deviceid.DeviceInfoCollector gathers once; only ipAddress is
 * refreshed on later reads.
 */
public class DeviceInfo {
    public String brand;
    public String imei;
    public String deviceId;
    public String ipAddress;
    public String reserved;
    public String userAgent;
    public String x5UserAgent;
}
