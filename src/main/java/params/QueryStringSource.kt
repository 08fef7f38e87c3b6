package params

import android.content.Context
import java.io.File
import java.io.RandomAccessFile

/**
 * The install query string ("sc=channel&attribution=..."), packaged into the installed APK as its
 * zip comment. Null when the APK carries none or can't be read.
 */
object QueryStringSource {
    private var cached: String? = null

    @JvmStatic
    fun getQueryString(context: Context): String? {
        cached?.let { return it }
        val apk = File(context.applicationInfo?.sourceDir ?: return null)
        if (!apk.isFile) return null
        return try {
            RandomAccessFile(apk, "r").use { file -> readComment(file) }?.also { cached = it }
        } catch (e: Exception) {
            null
        }
    }

    // The end-of-central-directory record (signature 0x06054b50) ends the file; its last field is
    // the comment length, followed by the comment itself.
    private fun readComment(file: RandomAccessFile): String? {
        val tail = minOf(file.length(), 22L + 0xFFFF).toInt()
        val buf = ByteArray(tail)
        file.seek(file.length() - tail)
        file.readFully(buf)
        for (i in tail - 22 downTo 0) {
            if (buf[i] == 0x50.toByte() && buf[i + 1] == 0x4b.toByte() && buf[i + 2] == 0x05.toByte() && buf[i + 3] == 0x06.toByte()) {
                val len = (buf[i + 20].toInt() and 0xff) or ((buf[i + 21].toInt() and 0xff) shl 8)
                if (i + 22 + len != tail) continue
                return if (len == 0) null else String(buf, i + 22, len, Charsets.UTF_8)
            }
        }
        return null
    }
}
