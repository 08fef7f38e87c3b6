/*
 * Singleton entry point for log and event uploads. Default configs are built when the object is
 * first touched. init then snapshots them, with a timestamp session id, into an AegisConfig and
 * builds the log and event upload chains. Every upload method and setUin calls assertInit first,
 * so init must run before them.
 */
package com.tencent.aegis.core

import com.tencent.aegis.core.events.AegisEvent
import com.tencent.aegis.core.events.UploadEventsChain
import com.tencent.aegis.core.proxy.UploadLogChain
import com.tencent.aegis.core.proxy.UploadLogRequest

object Aegis {
    const val TAG = "aegis"
    @JvmStatic
    var logcat: ILogcat = defaultLogcat
        set(value) {
            field = value
            debugLogcat = value
        }
    @JvmStatic
    var uploadConfig: UploadConfig
    @JvmStatic
    var logConfig: LogConfig
    @JvmStatic
    var customEventConfig: CustomEventConfig
    private var isInit = false
    private lateinit  var aegisConfig: AegisConfig
    private lateinit var uploadLogChain: UploadLogChain
    private lateinit var uploadEventChain: UploadEventsChain

    /**
     * Runs on first access, so the defaults exist before init and can be replaced beforehand;
     * replacements made after init leave the existing AegisConfig unchanged.
     */
    init {
        uploadConfig = AegisConfigFactory.defaultUploadConfig()
        logConfig = AegisConfigFactory.defaultLogConfig()
        customEventConfig = AegisConfigFactory.defaultCustomEventConfig()
    }

    @JvmStatic
    fun init(appId: String, deviceId: String) {
        init(AegisUserConfig(appId, deviceId))
    }

    @JvmStatic
    fun init(userConfig: AegisUserConfig) {
        isInit = true
        // Calling init again replaces the config and both chains, with a new millisecond-timestamp
        // session id.
        aegisConfig = AegisConfig(
            System.currentTimeMillis().toString(),
            userConfig,
            logConfig,
            customEventConfig,
            uploadConfig,
        )
        uploadLogChain = UploadLogChain(aegisConfig, logcat)
        uploadEventChain = UploadEventsChain(aegisConfig, logcat)
        debugLogcat.d(TAG, "init done")
    }

    @JvmStatic
    fun setUin(uin: String) {
        assertInit()
        // Writes into the caller's AegisUserConfig instance held by aegisConfig.
        aegisConfig.userConfig.uin = uin
    }

    /**
     * Unlike the level helpers, uses the fixed "aegis" tag and takes the level as given.
     */
    fun reEntry(aegisLog: String, level: Int) {
        assertInit()
        uploadLogChain.uploadLog(UploadLogRequest(TAG, aegisLog, level))
    }

    @JvmStatic
    fun debug(tag: String, aegisLog: String) {
        assertInit()
        // The helpers use levels 1, 2, 4 and 8 for debug, info, error and fatal.
        uploadLogChain.uploadLog(UploadLogRequest(tag, aegisLog, 1))
    }

    @JvmStatic
    fun info(tag: String, aegisLog: String) {
        assertInit()
        uploadLogChain.uploadLog(UploadLogRequest(tag, aegisLog, 2))
    }

    @JvmStatic
    fun error(tag: String, aegisLog: String) {
        assertInit()
        uploadLogChain.uploadLog(UploadLogRequest(tag, aegisLog, 4))
    }

    @JvmStatic
    fun fatal(tag: String, aegisLog: String) {
        assertInit()
        uploadLogChain.uploadLog(UploadLogRequest(tag, aegisLog, 8))
    }

    fun event(eventCode: String, eventResultCode: String?, eventTimestamp: String?, eventType:String?) {
       // Wraps a single event in a one-element list so it takes the same path as batches.
       events(listOf(AegisEvent(eventCode, eventResultCode, eventTimestamp, eventType)))
    }

    fun events(events: List<AegisEvent>) {
        assertInit()
        uploadEventChain.reportEvents( events)
    }

    private fun assertInit() {
        // Thrown as a plain Exception.
        if (!isInit) throw Exception("please call init first")
    }
}
