package auther

import android.content.Context
import com.tencent.fennovex.safecenter.auth.adapter.AuthAction
import com.tencent.fennovex.safecenter.auth.adapter.AuthResult

/**
 * The device side of biometric pay that BaseAuther hands every auth through: whether a type is
 * supported, the key set-up with a local check when activating, and the local check when paying.
 */
interface AutherAdapter {
    fun isTeltenoSupported(authType: Int): Boolean

    suspend fun generateKeyAndAuthForActive(context: Context, authType: Int, bizSequence: String, buffer: String): AuthResult

    suspend fun auth(context: Context, authType: Int, bizSequence: String): AuthAction
}
