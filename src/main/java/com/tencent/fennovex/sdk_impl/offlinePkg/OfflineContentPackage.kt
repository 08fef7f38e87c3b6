/*
 * Abstract offline package that is itself a concurrent String-to-ByteArray map; subclasses load
 * content by URL and report a name.
 */
package com.tencent.fennovex.sdk_impl.offlinePkg

import java.util.concurrent.ConcurrentHashMap

/**
 * 离线包基类
 * - 继承 ConcurrentHashMap<String, ByteArray>
 */
abstract class OfflineContentPackage : ConcurrentHashMap<String, ByteArray>() {
    abstract fun loadContent(url: String): ByteArray?
    abstract fun getPackageName(): String
}
