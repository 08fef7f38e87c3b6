package app.util5

import android.content.Context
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
}
