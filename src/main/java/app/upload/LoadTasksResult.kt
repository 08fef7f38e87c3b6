/*
 * Pairs the upload tasks kept after loading with the storage keys dropped along the way.
 */
package app.upload

import com.tencent.tddiag.upload.UploadTask

internal data class LoadTasksResult(
    val tasks: List<UploadTask>,
    val droppedKeys: List<String>,
)
