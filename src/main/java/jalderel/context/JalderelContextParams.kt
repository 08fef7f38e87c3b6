/*
 * Carries execution mode, page URL, optional page data and assets path.
 */
package jalderel.context

import com.tencent.kuikly.core.render.android.context.d_2

data class JalderelContextParams(
    val executeMode: d_2,
    val pageUrl: String,
    val pageData: MutableMap<Any?, Any?>?,
    val assetsPath: String?,
)
