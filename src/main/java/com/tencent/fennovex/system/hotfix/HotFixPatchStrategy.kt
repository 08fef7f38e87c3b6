/*
 * Pairs a patch id with a strategy mode, which defaults to GUIDE.
 */
package com.tencent.fennovex.system.hotfix

import androidx.annotation.Keep

@Keep
data class HotFixPatchStrategy(
    val patchId: String = "",
    val strategy: HotFixPatchStrategyMode = HotFixPatchStrategyMode.GUIDE,
)
