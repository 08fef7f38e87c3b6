package util

import com.cybelio.kmm.cos.CosTempConfig

/** Checks on the temporary object-storage key that the file service fetched. */
object CosConfigUtil {
    /** A key is usable when the server granted it, it carries all three secrets and has not expired. */
    fun isValid(cfg: CosTempConfig): Boolean =
        cfg.isSuccess() && !cfg.secret_id.isNullOrEmpty() && !cfg.secret_key.isNullOrEmpty() &&
            !cfg.secret_token.isNullOrEmpty() && cfg.expire_time > System.currentTimeMillis() / 1000

    /** The address that stored objects are read from: "{cos_domain}/{path}/". */
    fun baseUrl(cfg: CosTempConfig): String = cfg.baseUrl
}
