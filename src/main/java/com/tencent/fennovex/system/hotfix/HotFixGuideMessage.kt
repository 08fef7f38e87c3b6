/*
 * Holds a prompt's title, content and confirm text, each with a default.
 */
package com.tencent.fennovex.system.hotfix

import androidx.annotation.Keep

@Keep
data class HotFixGuideMessage(
    val title: String = "热修复更新",
    val content: String = "检测到新的热修复补丁，建议立即重启应用以应用更新",
    val confirmText: String = "立即重启",
)
