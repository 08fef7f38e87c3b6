package com.tencent.fennovex.kmmclient.module

import module.ErrorMappedModule
import org.bouncycastle.crypto.digests.SM3Digest
import org.bouncycastle.util.encoders.Hex

/**
 * The native side of the KMM "SafeCenterModule". The KMM upgrade check signs its request with
 * "sm3HexEncript": the SM3 digest of the UTF-8 text, as hex.
 */
class KSafeCenterModule : ErrorMappedModule() {

    override fun handle(
        funcName: String, params: Map<Any, Any?>?,
        callback: ((Map<String, Any>) -> Unit)?
    ): Any? {
        when (funcName) {
            "sm3HexEncript" -> {
                val data = params?.get("toEncText").toString().toByteArray(Charsets.UTF_8)
                val digest = SM3Digest()
                val out = ByteArray(digest.digestSize)
                digest.update(data, 0, data.size)
                digest.doFinal(out, 0)
                return Hex.toHexString(out)
            }
            else -> callback?.invoke(mapOf("retcode" to -1, "msg" to "no function found: $funcName"))
        }
        return null
    }
}
