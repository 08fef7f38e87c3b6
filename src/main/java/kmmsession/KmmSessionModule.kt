package kmmsession

import com.cybelio.kmm.kcos.CosResult
import com.cybelio.kmm.kcos.Options
import service.Service

/**
 * KMM file service ("IFileCOSService" on the JS channel): uploads to object storage and image
 * audit.
 */
interface KmmSessionModule : Service {
    fun getBytesUrl(sceneId: String, name: String, bytes: String, options: Options, onProgressCb: (Float) -> Unit, onFileFinishCb: (Boolean, String?, String?) -> Unit, callback: (CosResult) -> Unit)
    fun getFilesImageUrl(sceneId: String, files: Array<String>, options: Options, onProgressCb: (Float) -> Unit, onFileFinishCb: (Boolean, String?, String?) -> Unit, callback: (CosResult) -> Unit)
    fun getImageAuditing(sceneId: String, key: String, options: Options, callback: (CosResult) -> Unit)
    fun getImagesAuditing(sceneId: String, keys: Array<String>, options: Options, callback: (CosResult) -> Unit)
}
