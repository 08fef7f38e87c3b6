package jalderel

import android.content.Context
import com.tencent.shiplycs.nativeaegis.NativeCoreApiImpl

/**
 * Builds the native monitoring core that a Kuikly page reports its load result and runtime errors
 * to (JalderelFragment, one per page).
 */
object NativeCoreFactory {
    fun createNativeCoreApi(context: Context): NativeCoreApiImpl = NativeCoreApiImpl(context.applicationContext ?: context)
}
