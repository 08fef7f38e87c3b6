package evvivo

import android.content.Context
import java.io.File

/**
 * Clears the compiled-script cache that Hippy engines keep between starts (one entry per
 * component and bundle version, EvvivoEngineProxy's codeCacheTag), in the app's code cache folder.
 */
object CodeCacheCleaner {
    fun clean(context: Context) {
        context.codeCacheDir.listFiles()?.forEach(File::deleteRecursively)
    }
}
