/*
 * Collects device identity and environment values for the app and keeps one device id stable
 * across launches. getDeviceId settles the id from a stored value, the system ANDROID_ID,
 * DeviceIdManager or a random string, and writes it under the key custom_deviceId_v1, which
 * checkQimeiChange and forceUpdateDeviceId may later overwrite. updateDeviceData gathers brand,
 * IMEI, id, a current IP address and two user-agent strings into one DeviceData. The deviceData
 * property builds that object once and afterwards only refreshes its address. Separately,
 * fetchDeviceId runs an asynchronous DeviceIdFetcher and keeps its result in memory for later
 * callers.
 */
package app.deviceid

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.text.format.Formatter
import android.util.Log
import android.view.WindowManager
import androidx.core.content.ContextCompat
import analytics.ReporterHub
import app.attrs2.TermConfirmManager
import app.common2.AppContext
import app.toast.ToastHelper
import com.cybelio.kmm.kreporter.KModule
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration
import java.util.concurrent.atomic.AtomicBoolean
import model.DeviceData
import logging.Logger3
import storage.ResultFactory
import fetcher.DeviceIdFetcher

/**
 * 设备信息
 */
object DeviceInfo {

    /**
     * Flips to true on the first getDeviceId call, so the id-change check runs at most once per
     * process even when several threads call at the same time.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Written only by initUserAgent on the main thread. It stays null while the X5 core is not
     * loaded, so every read of cachedUserAgent posts another initialization.
     */
    private var userAgent: String? = null
    /**
     * Holds the last id delivered by DeviceIdFetcher, including null; it lives in memory only and
     * is not written to storage.
     */
    private var fetchedDeviceId: String? = null // 存储获取到的deviceId

    /**
     * 初始化UserAgent（需要在主线程调用）
     */
    private fun initUserAgent() {
        // Constructing a WebView needs the main thread, which is why cachedUserAgent posts this
        // method to the main looper instead of calling it directly.
        val context = AppContext.application
        // 检查X5内核是否加载完成
        if (QbSdk.isX5Core()) {
            userAgent = WebView(context).getSettings().getUserAgentString()
        }
    }

    /**
     * 检查QIMEI是否发生变化，如果变化则更新存储的deviceId
     * 只在进程启动后首次调用时执行一次
     */
    private fun checkQimeiChange() {
        // Any exception is reported and swallowed, so getDeviceId still goes on to read and return
        // the stored id.
        try {
            val manager = DeviceIdManager.getInstance()
            if (manager.isDeviceIdChanged()) {
                // Read only for the report, before the stored id under "custom_deviceId_v1" is replaced.
                val originId = ResultFactory.FACTORY.createEmpty().getString2(
                    "custom_deviceId_v1",
                    ""
                )
                val newId = manager.refreshDeviceId()
                // A null result, or one equal to the fixed string checked here, leaves the stored
                // id untouched, so a failed refresh never replaces a working id.
                if (newId != null && newId != "0000000000000000") {
                    // 更新存储的deviceId
                    ResultFactory.FACTORY.createEmpty().putString2(
                        "custom_deviceId_v1",
                        newId
                    )
                    ReporterHub.reportInfo(KModule.business, "DeviceID", "DeviceID correction: from $originId to $newId")
                }
            }
        } catch (e: Exception) {
            ReporterHub.reportError(
                KModule.business, "DeviceID", hashMapOf(
                    "errMsg" to "checkQimeiChange failed: ${e.message ?: "unknown"}",
                    "stack" to Log.getStackTraceString(e)
                )
            )
        }
    }

    /**
     * 强制从QIMEI更新deviceId
     */
    @JvmStatic
    fun forceUpdateDeviceId() {
        // Does the same refresh and store as checkQimeiChange but without asking whether the id
        // changed. It does not touch initialized, so the once-per-process check can still run on a
        // later first getDeviceId call.
        try {
            val manager = DeviceIdManager.getInstance()
            val newId = manager.refreshDeviceId()
            if (newId != null && newId != "0000000000000000") {
                ResultFactory.FACTORY.createEmpty().putString2(
                    "custom_deviceId_v1",
                    newId
                )
                ReporterHub.reportInfo(KModule.business, "DeviceID", "DeviceID forced update: $newId")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReporterHub.reportError(
                KModule.business, "DeviceID", hashMapOf(
                    "errMsg" to "forceUpdateDeviceIdFromQimei failed: ${e.message ?: "unknown"}",
                    "stack" to Log.getStackTraceString(e)
                )
            )
        }
    }

    /**
     * 获取设备标识
     */
    @JvmStatic
    fun getDeviceId(): String {
            // Debug builds only: when the terms are not yet confirmed, it prints a stack trace and
            // shows a message, but the id is still returned.
            if (Logger3.isDebug()) {
                if (!TermConfirmManager.isConfirmed()) {
                    //debug 模式下，自行查漏，是否依赖了deviceid未限制
                    Exception("debug: trace=====").printStackTrace()
                    ToastHelper.logMessage("Debug提示：在隐私协议同意之前调用了deviceID，请自查！")
                }
            }
            // 进程启动后首次调用时检查QIMEI变化
            if (initialized.compareAndSet(false, true)) {
                checkQimeiChange()
            }

            // 检查缓存
            val cached =
                ResultFactory.FACTORY.createEmpty().getString2("custom_deviceId_v1", "")
            // A non-empty stored id wins over everything below, so ANDROID_ID and the fallbacks
            // are consulted only until the first id has been stored.
            if (!cached.isNullOrEmpty()) {
                return cached
            }

            val context = AppContext.application
            var id =
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            
            // Falls back to DeviceIdManager when ANDROID_ID is empty or contains the same fixed
            // string that the refresh paths reject.
            if (TextUtils.isEmpty(id) || id.contains("0000000000000000")) {
                //尝试从QIMEI获取
                DeviceIdManager.getInstance().loadDeviceId()
                id = DeviceIdManager.getInstance().deviceId
                ReporterHub.reportInfo(KModule.business, "DeviceID", "getDeviceId by Qimei36: $id")
            }
            
            // Last resort when the manager also yields nothing; generateRandomId describes the
            // shape of this value.
            if (TextUtils.isEmpty(id)) {
                id = generateRandomId()
                ReporterHub.reportInfo(KModule.business, "DeviceID", "getDeviceId by RandomId: $id")
            }
            // 缓存
            ResultFactory.FACTORY.createEmpty().putString2("custom_deviceId_v1", id)
            return id
        }

    /**
     * 获取品牌
     */
    private val brand: String
        get() = if (Build.BRAND != null) Build.BRAND else ""

    /**
     * 获取IMEI
     */
    private val imei: String?
        @Synchronized
        @SuppressLint("MissingPermission")
        get() {
            // 检查缓存
            val cached = ResultFactory.FACTORY.createEmpty().getString2("DEVICE_KEY_IMEI", "")
            // Only non-empty values are stored below, so a device without the permission or an
            // IMEI is queried again on every read. The getter is synchronized on DeviceInfo, so
            // concurrent reads run one at a time.
            if (!TextUtils.isEmpty(cached)) {
                return cached
            }

            val context = AppContext.application
            val telephonyManager = ContextCompat.getSystemService(
                context,
                TelephonyManager::class.java
            )
            if (telephonyManager == null) {
                return ""
            }

            var imei: String? = ""
            val permission =
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            // Without READ_PHONE_STATE the value stays empty. From API 26 getImei is used, before
            // that getDeviceId, and a SecurityException from either also gives an empty string.
            if (permission == PackageManager.PERMISSION_GRANTED) {
                imei = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        telephonyManager.getImei()
                    } else {
                        telephonyManager.getDeviceId()
                    }
                } catch (e: SecurityException) {
                    ""
                }
            }

            if (!TextUtils.isEmpty(imei)) {
                ResultFactory.FACTORY.createEmpty().putString2("DEVICE_KEY_IMEI", imei!!)
            }

            // Can be null when the telephony call returns null, which is why the property type is
            // nullable.
            return imei
        }

    /**
     * 获取异步获取到的设备ID
     */
    @JvmStatic
    val fetchedDeviceIdFromCard: String?
        get() = fetchedDeviceId

    private fun generateRandomId(): String {
        // Joins two random decimal numbers and the current millisecond clock with no separators or
        // padding. For example, Math.random values of 0.12345678 and 0.5 give 12345678 and
        // 50000000, followed by the clock digits, so the total length varies.
        return (randomNumberString() + randomNumberString() + System.currentTimeMillis())
    }

    private fun randomNumberString(): String {
        // Rounding a value in [0, 1) times 100000000 gives an integer from 0 to 100000000
        // inclusive, so the digit count ranges from one to nine.
        return "" + Math.round(Math.random() * 100000000)
    }

    /**
     * 获取userAgent (a new web view's default; read on any thread, as the install attribution reads it off the main thread)
     */
    private val userAgentInternal: String
        get() {
            val context = AppContext.application
            // Uses the system WebView default, which does not depend on the X5-based value kept in
            // userAgent; updateDeviceData reports both.
            return android.webkit.WebSettings.getDefaultUserAgent(context)
        }

    /**
     * 获取缓存的userAgent，尚未初始化时在主线程异步初始化并返回空串
     */
    @JvmStatic
    val cachedUserAgent: String
        get() {
            // The first read, and every read while the X5 core is not loaded, posts initUserAgent
            // to the main looper and returns an empty string. Later reads return the stored value.
            if (userAgent == null) {
                Handler(Looper.getMainLooper()).post { this.initUserAgent() }
                return ""
            }

            return userAgent!!
        }

    private val localIp: String
        get() {
            var interfaces: Enumeration<NetworkInterface>? = null
            try {
                interfaces = NetworkInterface.getNetworkInterfaces()
            } catch (e: SocketException) {
                e.printStackTrace()
            }
            if (interfaces == null) {
                return ""
            }
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                val addresses = networkInterface.getInetAddresses()
                while (addresses.hasMoreElements()) {
                    val address = addresses.nextElement()
                    if (address is Inet4Address) {
                        if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                            return address.getHostAddress()
                        }
                    }
                }
            }
            return ""
        }

    /**
     * 获取屏幕尺寸
     */
    @JvmStatic
    fun getScreenSize(context: Context): Point {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outPoint = Point()
        // getSize reports the area available to the app, which can be smaller than the physical
        // display; hasNavigationBar compares it with getRealSize.
        manager.getDefaultDisplay().getSize(outPoint)
        return outPoint
    }

    /**
     * 获取屏幕高度
     */
    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return getScreenSize(context).y
    }

    /**
     * 获取屏幕宽度
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return getScreenSize(context).x
    }

    fun isHonor(): Boolean {
        // Compares Build.MANUFACTURER case-insensitively, so any capitalization of the name
        // matches.
        return (Build.MANUFACTURER.equals("HONOR", ignoreCase = true))
    }

    fun isHuawei(): Boolean {
        return (Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true))
    }

    /**
     * 判断当前手机是否有底部虚拟按键栏（估算）
     */
    fun hasNavigationBar(): Boolean {
        val manager = AppContext.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = manager.getDefaultDisplay()
        val fullDisplayPoint = Point()
        val realDisplayPoint = Point()
        display.getSize(fullDisplayPoint)
        display.getRealSize(realDisplayPoint)
        // A difference on either axis counts. For example, a real size of 1080x2400 against a
        // usable 1080x2280 gives true.
        return realDisplayPoint.y != fullDisplayPoint.y || realDisplayPoint.x != fullDisplayPoint.x
    }

    private fun getWifiIp(capabilities: NetworkCapabilities?): String {
        val context = AppContext.application
        // Before API 29 the address comes from WifiManager's connection info. From 29 on it comes
        // from the WifiInfo attached to the given capabilities, and anything else gives an empty
        // string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val wifiManager = ContextCompat.getSystemService(
                context,
                WifiManager::class.java
            )
            var ip = ""
            if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                // formatIpAddress reads the int in little-endian byte order, so 0x0100A8C0 becomes
                // 192.168.0.1.
                ip = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress())
            }
            return ip
        }

        if (capabilities == null) {
            return ""
        }

        val transportWifiInfo: WifiInfo? = capabilities.getTransportInfo() as? WifiInfo
        if (transportWifiInfo != null) {
            return Formatter.formatIpAddress(transportWifiInfo.getIpAddress())
        }
        return ""
    }

    /**
     * Returns an IP address string, not a type name. It is empty unless the active network is
     * validated. Cellular is checked first and answered by localIp, Wi-Fi by getWifiIp, and any
     * other transport gives an empty string.
     */
    val networkType: String
        get() {
            val context = AppContext.application
            val connectivityManager = ContextCompat.getSystemService(
                context,
                ConnectivityManager::class.java
            )
            if (connectivityManager == null) {
                return ""
            }

            val netWorkInfo = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork())
            if (netWorkInfo == null) {
                return ""
            }

            if (!netWorkInfo.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                return ""
            }

            if (netWorkInfo.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return localIp
            } else if (netWorkInfo.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return getWifiIp(netWorkInfo)
            }
            return ""
        }

    /**
     * 获取设备信息
     */
    fun updateDeviceData(): DeviceData {
        val deviceData = DeviceData()
        deviceData.brand = this.brand
        deviceData.imei = this.imei

        // Calling getDeviceId here also triggers its debug check and, on the first call per
        // process, the id-change check.
        deviceData.deviceId = getDeviceId()
        deviceData.networkAddress = this.networkType

        deviceData.macAddress = ""
        // deviceData builds this object only once, so an empty cachedUserAgent from that first
        // build stays in the shared instance.
        deviceData.userAgent = this.userAgentInternal

        // 获取缓存的UA（异步，可能为空）
        deviceData.cachedUserAgent = this.cachedUserAgent
        return deviceData
    }

    // 缓存的设备信息，避免频繁计算
    @Volatile
    private var cachedDeviceData: DeviceData? = null
    val deviceData: DeviceData
        get() {
            if (cachedDeviceData == null) {
                cachedDeviceData = updateDeviceData()
            }
            // Every caller gets the same instance, and the line below mutates it, so a reference
            // taken earlier also sees the new networkAddress.
            val deviceData = cachedDeviceData!!
            
            // 网络地址可能变化，每次获取时刷新
            deviceData.networkAddress = this.networkType
            return deviceData
        }

    fun interface ResultCallback {
        fun onResult(deviceId: String?)
    }

    /**
     * 异步获取DeviceId，已获取过则直接回调
     */
    @JvmStatic
    fun fetchDeviceId(callback: ResultCallback) {
        // Only a non-empty remembered id short-circuits. After a null or empty result the next
        // call starts a new fetch, and calls made before the first result each start their own
        // fetcher.
        if (!fetchedDeviceId.isNullOrEmpty()) {
            callback.onResult(fetchedDeviceId)
            return
        }
        DeviceIdFetcher().fetch(AppContext.application) { success, extra, id ->
            onDeviceIdFetched(callback, success, extra, id)
        }
    }

    private fun onDeviceIdFetched(
        callback: ResultCallback,
        success: Boolean,
        extra: String?,
        deviceId: String?
    ) {
        // The id is remembered whatever the success flag says, and the callback runs on whichever
        // thread DeviceIdFetcher delivers from.
        fetchedDeviceId = deviceId
        callback.onResult(deviceId)
    }
}
