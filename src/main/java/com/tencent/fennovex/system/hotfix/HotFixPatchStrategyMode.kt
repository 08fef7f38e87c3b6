/*
 * Enumerates the four modes a HotFixPatchStrategy may carry, with GUIDE as its default.
 */
package com.tencent.fennovex.system.hotfix

import androidx.annotation.Keep

@Keep
enum class HotFixPatchStrategyMode {
    KILL,

    GUIDE,

    BACKGROUND,

    NONE,
}
