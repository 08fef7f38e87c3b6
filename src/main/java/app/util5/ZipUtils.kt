package app.util5

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import app.common2.AppContext
import java.io.File

object ZipUtils {
    /** Whether the app's assets hold the file [name] in the folder [dir]. */
    @JvmStatic
    fun fileExists(context: Context, dir: String, name: String): Boolean =
        try {
            context.assets.list(dir)?.contains(name) == true
        } catch (e: Exception) {
            false
        }

    /** Deletes a file, or a folder with all it holds. */
    @JvmStatic
    fun delete(file: File): Boolean = file.deleteRecursively()

    /** Bytes held at [path]: a file's length, or the sum over a folder's files. */
    @JvmStatic
    fun getSize(path: String): Long = File(path).walkTopDown().filter { it.isFile }.sumOf { it.length() }

    /** Extracts every entry of [zip] under [dir]; false if the archive can't be read. */
    @JvmStatic
    fun unzip(zip: File, dir: File): Boolean = try {
        java.util.zip.ZipFile(zip).use { archive ->
            for (entry in archive.entries()) {
                val target = File(dir, entry.name)
                if (!target.canonicalFile.startsWith(dir.canonicalFile)) throw java.io.IOException("entry outside folder: ${entry.name}")
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    archive.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
                }
            }
        }
        true
    } catch (e: java.io.IOException) {
        false
    }

    /** Packs every file under the folder [src] into the archive [dest], by paths relative to the folder. */
    @JvmStatic
    fun zipFolder(src: String, dest: String) {
        val root = File(src)
        java.util.zip.ZipOutputStream(File(dest).outputStream()).use { out ->
            root.walkTopDown().filter { it.isFile }.forEach { file ->
                out.putNextEntry(java.util.zip.ZipEntry(file.relativeTo(root).path))
                file.inputStream().use { it.copyTo(out) }
                out.closeEntry()
            }
        }
    }

    /** The content at [uri] as a base64 data URI carrying its MIME type. */
    @JvmStatic
    fun toDataUri(uri: Uri): String {
        val resolver = AppContext.getApplication().contentResolver
        val mime = resolver.getType(uri) ?: "application/octet-stream"
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: throw java.io.IOException("can't read $uri")
        return "data:$mime;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /** Display name and size in bytes of the content at [uri]; null if the provider has no row. */
    @JvmStatic
    fun getFileInfo(uri: Uri): Pair<String?, Long>? =
        AppContext.getApplication().contentResolver.query(uri, null, null, null, null)?.use { c ->
            if (!c.moveToFirst()) return@use null
            val name = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val size = c.getColumnIndex(OpenableColumns.SIZE)
            Pair(if (name >= 0) c.getString(name) else null, if (size >= 0) c.getLong(size) else 0L)
        }

    /** A file's bytes as base64, without line breaks. */
    @JvmStatic
    fun toBase64(file: File): String = Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
}
