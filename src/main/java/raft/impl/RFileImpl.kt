/*
 * Unzips an archive for the raft file interface, returning 0 on success and -1 on failure. The
 * app's unzip handler is used when it accepts the path; otherwise ZipUtils does the work.
 */
package raft.impl

import com.tencent.raft.standard.file.IRFile
import tallanor.AppComponents
import ziputil.ZipUtils

class RFileImpl : IRFile {

    override fun unzipFileAtPath(path: String, destination: String, overwrite: Boolean, password: String): Int {
        var result = 0

        val handler = AppComponents.unzipHandler()
        if (handler?.canUnzip(path) == true) {
            if (handler.unzip(path, destination).not()) {
                result = -1
            }
        } else {
            if (ZipUtils.unzip(path, destination).not()) {
                result = -1
            }
        }
        return result
    }
}
