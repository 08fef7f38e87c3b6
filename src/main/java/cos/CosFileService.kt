package cos

import com.cybelio.kmm.business.service.cos.CosConstants
import com.cybelio.kmm.kcos.CosResult
import com.cybelio.kmm.kcos.FileCOSServiceImpl
import cos.model.Options
import java.util.Base64
import com.cybelio.kmm.kcos.Options as UploadOptions

/**
 * The KMM file service as the share actions find it ("kmm/cosFileService"): uploads a picture's
 * bytes or local files for a scene through the KMM upload (FileCOSServiceImpl) and answers with
 * the uploaded files' addresses.
 */
class CosFileService(private val files: FileCOSServiceImpl = FileCOSServiceImpl()) {

    fun uploadBytes(scene: CosConstants.SCENES, name: String, bytes: ByteArray, options: Options, callback: (CosResult) -> Unit) {
        files.getBytesUrl(scene.value, name, Base64.getEncoder().encodeToString(bytes), UploadOptions(options.full, options.needTimestamp),
            options.onProgressCb ?: {}, options.onFileFinishCb ?: { _, _, _ -> }, callback)
    }

    fun uploadUrls(scene: CosConstants.SCENES, paths: List<String>, options: Options, callback: (CosResult) -> Unit) {
        files.getFilesUrl(scene.value, paths.toTypedArray(), UploadOptions(options.full, options.needTimestamp),
            options.onProgressCb ?: {}, options.onFileFinishCb ?: { _, _, _ -> }, callback)
    }
}
