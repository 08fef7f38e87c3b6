package util

import com.cybelio.kmm.cos.Constants

/** Object keys for uploads, built from the file's name. */
object CosKeyUtil {
    /** The extension, lowercased, without the dot ("" when there is none). */
    fun suffix(name: String): String = baseName(name).substringAfterLast('.', "").lowercase()

    /** The file name without its folders. */
    fun baseName(name: String): String = name.substringAfterLast('/')

    fun isImage(name: String): Boolean = suffix(name) in Constants.imageExtensions

    /** The name as is, or with the upload time in it so that a second upload of one name gets its own key. */
    fun buildKey(needTimestamp: Boolean, suffix: String, name: String): String {
        if (!needTimestamp) return name
        val stem = if (suffix.isEmpty()) name else name.removeSuffix(".$suffix")
        return "${stem}_${System.currentTimeMillis()}" + if (suffix.isEmpty()) "" else ".$suffix"
    }
}
