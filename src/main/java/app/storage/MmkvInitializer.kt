/*
 * Starts MMKV, which must happen before any store is opened. The argument must be a Context, or
 * the cast throws.
 */
package app.storage

import android.content.Context
import com.tencent.mmkv.MMKV

object MmkvInitializer {
    @JvmStatic
    fun initialize(context: Any){
        MMKV.initialize(context as Context)
    }
}
