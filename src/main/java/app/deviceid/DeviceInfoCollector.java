/*
 * Gathers device identity and network details into a DeviceInfo that getInfo keeps in a static
 * field and partly refreshes on each call. The device id and IMEI are stored through ConfigCenter
 * after the first successful read, so later calls return the stored value. The id falls back from
 * android_id to DeviceIdManager and then to a random string. The X5 user agent is loaded
 * asynchronously on the main looper, so early snapshots carry an empty value until a later getInfo
 * picks it up. IP addresses come either synchronously from the active validated network or
 * asynchronously through IpFetcher into fetchedIp.
 */
package app.deviceid;

import android.annotation.SuppressLint;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.TransportInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import app.listener.IpFetcher;
import app.common2.AppContext;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import app.config.ConfigCenter;
import model.DeviceInfo;

public class DeviceInfoCollector {

    /**
     * Built once by getInfo; ipAddress, and x5UserAgent while still empty, are refreshed on later calls.
     */
    private static volatile DeviceInfo cachedInfo;
    /**
     * Null until loadX5UserAgent has run on the main thread; getCachedUserAgent reads null as not
     * yet loaded.
     */
    private static String x5UserAgent;
    /**
     * Set by onIpFetched with whatever IpFetcher delivered; fetchIpAddress answers from it once it
     * is non-empty.
     */
    static String fetchedIp;

    @SuppressLint({"HardwareIds"})
    static DeviceInfo createDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.brand = getBrand();
        info.imei = getImei();
        info.deviceId = getDeviceId();
        info.ipAddress = getIpAddress();
        info.reserved = "";
        info.userAgent = getUserAgent();
        // On the first call this is empty, because getCachedUserAgent only posts the X5 load;
        // getInfo fills it in on a later call.
        info.x5UserAgent = getCachedUserAgent();
        return info;
    }

    public static String getDeviceId() {
        String id;
        ConfigCenter config = ConfigCenter.getInstance();
        // A stored id wins over every other source, which keeps the id stable once written.
        String cachedId = config.getString(DeviceConstants.PREF_KEY_DEVICE_ID, "");
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }
        id = DeviceInfoMonitor.getString(AppContext.getApplication().getContentResolver(), "android_id");
        // An android_id beginning with sixteen zeros is handled like a missing one and replaced by
        // DeviceIdManager's id.
        if (TextUtils.isEmpty(id) || id.startsWith("0000000000000000")) {
            id = DeviceIdManager.getInstance().getDeviceId();
        }
        if (TextUtils.isEmpty(id)) {
            id = generateRandomId();
        }
        // Whichever source supplied the id, it is stored, so the next call returns it from the
        // first check.
        config.putString(DeviceConstants.PREF_KEY_DEVICE_ID, id);
        return id;
    }

    public static DeviceInfo getInfo() {
        // The first call builds the full snapshot, WebView user agent included; later calls reuse
        // that object.
        if (cachedInfo == null) {
            cachedInfo = createDeviceInfo();
        }
        // Recomputed on each call because the active network can change; x5UserAgent is reread
        // until it is loaded, and other fields stay as first built.
        cachedInfo.ipAddress = getIpAddress();
        if (TextUtils.isEmpty(cachedInfo.x5UserAgent)) {
            cachedInfo.x5UserAgent = getCachedUserAgent();
        }
        return cachedInfo;
    }

    /**
     * Synchronized on the class, so concurrent first calls don't query TelephonyManager in
     * parallel.
     */
    @SuppressLint({"HardwareIds"})
    private static synchronized String getImei() {
        ConfigCenter config = ConfigCenter.getInstance();
        String cachedImei = config.getString(DeviceConstants.PREF_KEY_IMEI, "");
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }
        Application app = AppContext.getApplication();
        TelephonyManager tm = (TelephonyManager) ContextCompat.getSystemService(app, TelephonyManager.class);
        if (tm == null) {
            return "";
        }
        // Starts from the empty stored value, so without READ_PHONE_STATE the method returns an
        // empty string and stores nothing.
        String imei = cachedImei;
        int sdkInt = Build.VERSION.SDK_INT;
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(app, "android.permission.READ_PHONE_STATE") == 0) {
            try {
                // From API 26 getImei is used; older releases use TelephonyManager.getDeviceId,
                // both through DeviceInfoMonitor.
                if (sdkInt >= Build.VERSION_CODES.O) {
                    imei = DeviceInfoMonitor.getImei(tm);
                } else {
                    imei = DeviceInfoMonitor.getDeviceId(tm);
                }
            } catch (SecurityException e) {
                // A SecurityException gives an empty IMEI, which is not stored, so the next call
                // tries again.
                imei = "";
            }
        }
        if (!TextUtils.isEmpty(imei)) {
            config.putString(DeviceConstants.PREF_KEY_IMEI, imei);
        }
        return imei;
    }

    private static Enumeration getNetworkInterfaces() {
        try {
            return NetworkMonitor.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
            // Null marks failure; getIpv4Address checks for it and returns an empty string.
            return null;
        }
    }

    private static String getUserAgent() {
        Application app = AppContext.getApplication();
        WebView webView = new WebView(app);
        WebSettings settings = webView.getSettings();
        String userAgent = settings.getUserAgentString();
        // The temporary WebView is destroyed as soon as its user agent string has been read.
        webView.destroy();
        return userAgent;
    }

    static String getCachedUserAgent() {
        if (x5UserAgent == null) {
            // Returns empty while the load is pending; each call that still sees null posts
            // another load.
            new Handler(Looper.getMainLooper()).post(DeviceInfoCollector::loadX5UserAgent);
            return "";
        }
        return x5UserAgent;
    }

    public static void fetchIpAddress(IpCallback callback) {
        // A non-empty stored result reaches the callback synchronously on the caller's thread;
        // otherwise the callback runs when IpFetcher completes.
        if (!TextUtils.isEmpty(fetchedIp)) {
            callback.onResult(fetchedIp);
            return;
        }
        Application app = AppContext.getApplication();
        IpFetcher fetcher = new IpFetcher();
        // onIpFetched gets the ok flag and error but passes only the address on.
        fetcher.fetch(app, (ok, error, ip) -> onIpFetched(callback, ok, error, ip));
    }

    public static String getIpAddress() {
        Application app = AppContext.getApplication();
        ConnectivityManager connectivityManager = ContextCompat.getSystemService(app, ConnectivityManager.class);
        if (connectivityManager == null) {
            return "";
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        // With no active network the capabilities are null, and the method returns an empty
        // string.
        NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (caps == null) {
            return "";
        }
        // Only a network Android has validated gives an address.
        if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            return "";
        }
        // Cellular is checked before Wi-Fi; any other transport, such as Ethernet, yields an empty
        // string.
        if (NetworkMonitor.hasTransport(caps, NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return getIpv4Address();
        }
        if (NetworkMonitor.hasTransport(caps, NetworkCapabilities.TRANSPORT_WIFI)) {
            return getWifiIpAddress(caps);
        }
        return "";
    }

    private static void onIpFetched(IpCallback callback, boolean ok, String error, String value) {
        // The value is stored and forwarded even when ok is false; a null or empty value makes the
        // next fetchIpAddress fetch again.
        fetchedIp = value;
        callback.onResult(value);
    }

    // 在主线程创建 X5 WebView 读取 UA
    private static void loadX5UserAgent() {
        Application app = AppContext.getApplication();
        com.tencent.smtt.sdk.WebView webView = new com.tencent.smtt.sdk.WebView(app);
        com.tencent.smtt.sdk.WebSettings settings = webView.getSettings();
        x5UserAgent = settings.getUserAgentString();
        webView.destroy();
    }

    private static String getWifiIpAddress(NetworkCapabilities caps) {
        Application app = AppContext.getApplication();
        String address = "";
        // From API 29 the WifiInfo comes from the network's TransportInfo; earlier releases ask
        // WifiManager for the current connection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (caps == null) {
                return "";
            }
            TransportInfo info = caps.getTransportInfo();
            WifiInfo wifiInfo = null;
            if (info instanceof WifiInfo) {
                wifiInfo = (WifiInfo) info;
            }
            if (wifiInfo != null) {
                address = Formatter.formatIpAddress(NetworkMonitor.getIpAddress(wifiInfo));
            }
        } else {
            WifiManager wifiManager = (WifiManager) ContextCompat.getSystemService(app, WifiManager.class);
            if (wifiManager != null) {
                WifiInfo wifiInfo = LocationMonitor.getConnectionInfo(wifiManager);
                if (wifiInfo != null) {
                    address = Formatter.formatIpAddress(NetworkMonitor.getIpAddress(wifiInfo));
                }
            }
        }
        return address;
    }

    private static String getBrand() {
        String brand = Build.BRAND;
        return brand != null ? brand : "";
    }

    /**
     * Each part has 1 to 9 digits, so the length varies: draws 42 and 7 with a current time of
     * 1000 give "4271000".
     */
    private static String generateRandomId() {
        return randomDigits() + randomDigits() + System.currentTimeMillis();
    }

    private static String randomDigits() {
        return String.valueOf(Math.round(Math.random() * 100000000.0D));
    }

    private static String getIpv4Address() {
        Enumeration<NetworkInterface> interfaces = getNetworkInterfaces();
        if (interfaces == null) {
            return "";
        }
        // Returns the first IPv4 address that is neither loopback nor link-local, in enumeration
        // order, whichever interface carries it.
        while (interfaces.hasMoreElements()) {
            NetworkInterface intf = interfaces.nextElement();
            Enumeration<InetAddress> addresses = NetworkMonitor.getInetAddresses(intf);
            while (addresses.hasMoreElements()) {
                InetAddress addr = addresses.nextElement();
                // IPv4 地址
                if (addr instanceof Inet4Address) {
                    // 跳过回环地址和链路本地地址
                    if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Receives the address, either synchronously from fetchedIp or later from IpFetcher's
     * callback.
     */
    public interface IpCallback {
        void onResult(String ip);
    }
}
