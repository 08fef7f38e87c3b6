/*
 * Holds an RSA KeyFactory that is created lazily on first access.
 */
package com.tencent.fennovex.basemodule

import java.security.KeyFactory

class RSACrypt {
    private val keyFactory: KeyFactory by lazy { KeyFactory.getInstance("RSA") }

    companion object
}
