package app.settings

import app.callback.ResultCallback

// 设置项数据类
data class SettingItem(
    val title: String,
    val content: String?,
    val clickCallback: ResultCallback
)
