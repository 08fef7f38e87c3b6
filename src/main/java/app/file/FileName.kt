/*
 * Builds MD5-based file names and checks file extensions against the configured image extension
 * list.
 */
package app.file

import com.cybelio.kmm.cos.Constants
import kotlinx.datetime.Clock
import kotlin.text.RegexOption

fun buildFileName(filename: Boolean, name: String, suffix: String): String {
    return if (filename) {
        // With the flag set, the name gets the current epoch seconds and an underscore as a
        // prefix.
        val timestamp = Clock.System.now().epochSeconds.toString()
        "${timestamp}_${md5(name)}.$suffix"
    } else {
        "${md5(name)}.$suffix"
    }
}

fun isAllowedExtension(file: String) = Constants.imageExtensions.let {
    // The extensions are joined as regex alternatives and must match the whole extension, ignoring
    // case.
    val regex = it.joinToString("|").toRegex(RegexOption.IGNORE_CASE)
    regex.matches(getExtension(file))
}

fun getExtension(fileName: String): String {
    val splits = fileName.split('.')
    // A name without a dot comes back whole: "readme" yields "readme".
    return if (splits.isEmpty()) {
        ""
    } else {
        splits.last()
    }
}
