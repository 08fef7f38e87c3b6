package storageservice

import service.Service

/**
 * KMM log service ("ILogService" on the JS channel): page log lines into the native log.
 */
interface StorageService : Service {
    fun reportInfo(module: String, business: String, message: String)
    fun reportError(module: String, business: String, message: String, extData: Map<String, String>?)
}
