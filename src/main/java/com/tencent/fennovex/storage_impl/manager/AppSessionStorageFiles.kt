/*
 * Stores copies of files under an AppSessionStorage folder and returns scheme-prefixed ids that
 * resolveLocalFile maps back to files inside that folder. forContext builds one shared instance
 * rooted in the cache folder. The folder is created on first use, and clean deletes it on a
 * background coroutine.
 */
package com.tencent.fennovex.storage_impl.manager

import android.content.Context
import com.tencent.fennovex.storage_impl.manager.file.Folder
import java.io.File
import kotlinx.coroutines.launch
import logging.Logger3
import storage.StoragePaths
import coroutine.AppCoroutineScope

class AppSessionStorageFiles constructor(rootDir: File) {

    private val scheme = "lctLocalResource://"

    private val storageRoot by lazy {
        File(rootDir, "AppSessionStorage").apply {
            mkdirs()
        }
    }

    companion object {

        private var instance: AppSessionStorageFiles? = null

        @JvmStatic
        fun forContext(context: Context): AppSessionStorageFiles {
            if (instance == null) {
                val rootDir = StoragePaths.getFolderFile(context, Folder.CACHE)
                instance = AppSessionStorageFiles(rootDir)
            }
            return instance!!
        }
    }

    fun clean() {
        AppCoroutineScope.scope.launch {
            storageRoot.deleteRecursively()
        }
    }

    fun resolveLocalFile(localId: String): File {
        // Ids without the prefix are used as they stand.
        val id = localId.removePrefix(scheme)
        val file = File(storageRoot, id)
        val rootPath = storageRoot.canonicalFile
        val targetPath = file.canonicalFile
        // Canonical paths resolve ".." and links, so an id such as "../x" that points outside the
        // root is rejected.
        if (targetPath != rootPath && !targetPath.path.startsWith(rootPath.path + File.separator)) {
            throw IllegalArgumentException("invalid local resource id: $localId")
        }
        return file
    }

    fun saveFile(file: File?): String? {
        // The id starts at whole seconds and is advanced past any id already taken in storage.
        val currentTime = System.currentTimeMillis() / 1000
        var localResId = currentTime
        while (File(storageRoot, localResId.toString()).exists()) localResId++
        return try {
            // A null file copies nothing but still gets an id returned.
            file?.copyTo(File(storageRoot, localResId.toString()))
            "$scheme$localResId"
        } catch (e: Exception) {
            Logger3.error("save error: $e")
            null
        }
    }
}
