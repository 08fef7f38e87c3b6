package dynamicpkg

import android.content.Context
import com.tencent.fennovex.wxmininprogram.WxDynamicLibsManager
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * Puts the mini-program runtime package under [name] into [dir], from the verified copy that
 * WxDynamicLibsManager keeps. Blocks: callers run it off the main thread.
 */
object DynamicPkgInstaller {
    fun install(context: Context, name: String, dir: String): Boolean {
        val pkg = runBlocking { WxDynamicLibsManager.loadWxDynamicPkgFromResource() }.second ?: return false
        pkg.copyTo(File(dir, name), overwrite = true)
        return true
    }
}
