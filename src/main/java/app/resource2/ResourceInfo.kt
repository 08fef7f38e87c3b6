/*
 * Describes one file by path and resource type, reading its size, name, content and modification
 * time once at construction. The MD5 stays empty until computeMd5 is called.
 */
package app.resource2

import app.util.FileUtils
import com.tencent.qmethod.monitor.ext.remote.ResourceType
import java.io.File

class ResourceInfo(val path: String, val type: ResourceType) {
    var md5 = ""
        private set
    var size = 0L
        private set
    var name = ""
        private set
    var content = ""
        private set
    var lastModified = 0L
        private set

    init {
        val file = File(path)
        // A missing path or a directory leaves every field at its empty or zero default.
        if (file.exists() && file.isFile) {
            size = file.length()
            name = file.name
            content = kotlin.io.a_2.n(file)
            lastModified = file.lastModified()
        }
    }

    fun computeMd5() {
        md5 = FileUtils.getFileMD5(File(path))
    }

    /**
     * Equality uses only path and type, so two instances for the same file are equal even if they
     * were read at different times.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceInfo) return false
        return path == other.path && type == other.type
    }

    override fun hashCode(): Int {
        return 31 * path.hashCode() + type.hashCode()
    }

    override fun toString(): String {
        return "ResourceInfo(path=$path, type=$type)"
    }
}
