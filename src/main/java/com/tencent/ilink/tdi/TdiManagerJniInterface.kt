/*
 * Declares native entry points through Kotlin's external modifier, so each body is supplied by a
 * loaded native library, and calling one before that library is loaded throws
 * UnsatisfiedLinkError. All calls except aa take a Long handle first, and aa turns an app id
 * string into such a Long. Payloads cross the boundary as raw byte arrays.
 */
package com.tencent.ilink.tdi

/**
 * JNI bridge to the native TDI manager. Every call except [aa] takes the
 * native handle that [aa] returned.
 */
object TdiManagerJniInterface {
    private var _hellAccFlag_: Byte = 0

    external fun aa(ilinkAppid: String): Long

    external fun ab(handle: Long)

    external fun ac(handle: Long, param: ByteArray)

    external fun ad(handle: Long)

    external fun ae(handle: Long, ilinkToken: String)

    external fun af(handle: Long): String

    external fun ag(handle: Long): ByteArray

    /**
     * Unlike every other request-taking call here, req is nullable, so a caller may pass no
     * payload.
     */
    external fun ah(handle: Long, taskId: Int, loginType: Int, req: ByteArray?)

    external fun ai(handle: Long, taskId: Int)

    external fun aj(handle: Long, taskId: Int, req: ByteArray)

    external fun ak(handle: Long, taskId: Int, req: ByteArray)

    external fun al(handle: Long, taskId: Int, req: ByteArray)

    external fun am(handle: Long, taskId: Int, req: ByteArray)

    external fun an(handle: Long, taskId: Int)

    external fun ao(handle: Long, taskId: Int, req: ByteArray)

    external fun ap(handle: Long, taskId: Int, req: ByteArray)

    external fun aq(handle: Long, taskId: Int, req: ByteArray)

    /**
     * taskId is a Long here, as in az and bb, while the other task calls take an Int.
     */
    external fun ar(handle: Long, taskId: Long)

    /**
     * Backquotes are required because as is a Kotlin keyword.
     */
    external fun `as`(handle: Long, type: Int)

    external fun at(handle: Long, kvdata: ByteArray)

    external fun au(handle: Long, baseinfo: ByteArray)

    external fun av(handle: Long, uin: Int)

    external fun aw(handle: Long, taskId: Int, extraInfo: ByteArray)

    external fun ax(handle: Long, startTimestamp: Int, endTimestamp: Int)

    external fun ay(handle: Long, taskId: Int, req: ByteArray)

    external fun az(handle: Long, taskId: Long)

    external fun ba(handle: Long, taskId: Int, req: ByteArray)

    external fun bb(handle: Long, taskId: Long)

    external fun bc(handle: Long)
}
