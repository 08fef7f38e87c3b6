/*
 * Pairs a storage key with its URL, plus an optional label and audit result.
 */
package cos.model

import com.cybelio.kmm.cos.Constants

data class CosData(
        val key: String,
        val url: String,
        val lable: String? = null,
        val state: Constants.AUDITING_RESULT? = null
)
