/*
 * Call result: a success flag, a code that defaults to "-1", a message, a data list and the
 * optional source config.
 */
package cos.model

import com.cybelio.kmm.cos.CosTempConfig

data class Returns(
        val success: Boolean = false,
        val retCode: String = "-1",
        val retMsg: String? = null,
        val data: List<Any?> = emptyList(),
        val originData: CosTempConfig? = null
)
