package dl

import java.io.File

/** Supplies a downloaded resource package: its file and MD5, or null when there is none. */
interface ResourceProvider {
    suspend fun provide(): Pair<File, String>?
}
