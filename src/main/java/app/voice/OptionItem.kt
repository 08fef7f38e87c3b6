package app.voice

// 选项项
class OptionItem(
    val title: String,      // 标题
    val desc: String,       // 描述
    var checked: Boolean,   // 是否选中
    val value: Int          // 参数值
)
