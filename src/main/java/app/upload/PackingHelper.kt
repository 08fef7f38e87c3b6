/*
 * Zips files and directories into a uniquely named temporary file while staying within a byte
 * budget. packFiles walks the sources through collectFiles. If their total exceeds maxSize, it
 * sorts the entries newest first and cuts the list at the first entry that overflows. packToZip
 * then writes each kept entry under its path relative to its source's parent directory. If writing
 * fails, the partial zip is deleted and the error is rethrown.
 */
package app.upload

import android.content.Context
import common.Logger2
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object PackingHelper {
    private const val TAG = "tddiag.pack"

    fun packToZip(context: Context, srcList: List<File>, maxSize: Long): File? {
        val fileList = packFiles(srcList, maxSize)

        if (fileList.isEmpty()) {
            Logger2.info(TAG, "nothing packed")
            return null
        }

        // Uses the external cache only when it is writable, otherwise the internal cache, with a
        // tddiag_tmp subfolder in either case.
        val cacheDir = (context.externalCacheDir?.takeIf { it.canWrite() }
            ?: context.cacheDir).let { dir -> File(dir, "tddiag_tmp") }.also {
            it.mkdirs()
        }

        // A millisecond timestamp plus a random int makes name clashes between packs unlikely.
        val zipFile = File(
            cacheDir, "${System.currentTimeMillis()}_${(Math.random() * Int.MAX_VALUE).toInt()}.zip"
        )

        return try {
            ZipOutputStream(BufferedOutputStream(zipFile.outputStream())).use { os ->

                fileList.forEach { entry ->
                    val path = relativePath(entry.absolutePath, entry.basePath)
                    Logger2.debug(TAG, "put path=$path")
                    val zipEntry = ZipEntry(path).apply {
                        time = entry.lastModified
                    }
                    zipEntry.size = entry.size
                    os.putNextEntry(zipEntry)
                    entry.file.inputStream().use { fis ->
                        fis.copyTo(os)
                    }
                    os.closeEntry()
                }

            }

            zipFile
        } catch (e: Exception) {
            if (zipFile.exists()) {
                zipFile.delete()
            }
            throw e
        }
    }

    fun packFiles(srcList: List<File>, maxSize: Long): MutableList<FileEntry> {
        val fileList = mutableListOf<FileEntry>()

        // basePath is the parent directory plus a slash, so entry names keep each source's own
        // name. A source without a parent gets "/" as its base.
        srcList.forEach { src ->
            collectFiles(src, "${src.parentFile?.absolutePath ?: ""}/", fileList)
        }

        // The fold stops adding once the sum passes maxSize, so totalSize is exact only within the
        // limit, which is all the check below needs.
        val totalSize = fileList.fold(0L) { acc, it ->
            if (acc > maxSize) {
                // quick return
                return@fold acc
            }
            acc + it.size
        }

        if (totalSize <= maxSize) {
            return fileList
        }

        // Sorts newest lastModified first, with ties broken by path, so the most recent files
        // survive the cut.
        fileList.sort()

        var accSize = 0L

        // Cuts at the first overflow and drops older files even if they would fit. With maxSize
        // 100 and sizes 40, 50, 30, 5, the sum reaches 120 at index 2, so 2 files are skipped.
        for ((idx, entry) in fileList.withIndex()) {
            accSize += entry.size
            if (accSize > maxSize) {
                Logger2.info(TAG, "skip ${fileList.size - idx} files due to too large")
                fileList.subList(idx, fileList.size).clear()
                break
            }
        }

        return fileList
    }

    fun collectFiles(src: File, basePath: String, dst: MutableList<FileEntry>) {
        if (!src.canRead()) {
            Logger2.info(TAG, "can not read ${src.absolutePath}")
            return
        } else if (src.isFile) {
            dst.add(FileEntry(src, basePath))
        } else if (src.isDirectory) {
            // listFiles returns null on an I/O error, which is handled like an empty directory.
            src.listFiles()?.forEach { collectFiles(it, basePath, dst) }
        } else {
            Logger2.info(TAG, "Invalid file type ${src.absolutePath}")
        }
    }

    fun relativePath(path: String, basePath: String): String {
        // Throws IllegalStateException if the path lies outside basePath; paths collected by
        // packFiles always start with their base.
        check(path.startsWith(basePath)) { "base not match" }
        return path.substring(basePath.length)
    }

    class FileEntry(val file: File, val basePath: String) : Comparable<FileEntry> {
        val absolutePath: String = file.absolutePath
        val size: Long = file.length()
        val lastModified: Long = file.lastModified()

        /**
         * Orders by lastModified descending, then absolutePath ascending, while equality and
         * hashing use absolutePath alone.
         */
        fun compareEntries(other: FileEntry): Int {
            return if (lastModified == other.lastModified) {
                absolutePath.compareTo(other.absolutePath)
            } else {
                // desc
                -lastModified.compareTo(other.lastModified)
            }
        }

        override fun compareTo(other: FileEntry): Int {
            return compareEntries(other)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            return absolutePath == (other as FileEntry).absolutePath
        }

        override fun hashCode(): Int {
            return absolutePath.hashCode()
        }

        override fun toString(): String {
            return "FileEntry(file=$file, basePath=$basePath)"
        }
    }
}
