package app.theme

import app.fensavio.Color
import transform.RouteTarget

/**
 * 主题的基础定义类
 * 依赖给出不同的source
 * */
abstract class ThemePalette{


    /**
     * 根据文件名获取资源
     * @param fileName 文件名
     * @return RouteTarget 资源对象
     * */
    abstract fun getAsset(fileName: String): RouteTarget

    /**
     * 根据文件名获取对应的 URL
     * @param fileName 文件名
     * @param pageName 页面名，默认为 playerPanel
     * @return URL 字符串
     * */
    fun pageAssetsUrl(fileName: String, pageName: String = "playerPanel"): String? {
        // getAsset is abstract, so the path prefix comes from the concrete theme; this method only
        // adds the per-page lookup on the result.
        val route = getAsset(fileName)
        // The result may be null, as the String? return type allows; callers must handle a missing
        // URL. pageName is "playerPanel" when omitted.
        return route.urlFor(pageName)
    }

    // ========== 颜色资源（需要子类实现） ==========

    /** 背景色 */
    abstract val backgroundColor: Color

    /** 表面色 */
    abstract val surfaceColor: Color

    /** 边框色 */
    abstract val borderColor: Color

    /** 遮罩色 */
    abstract val overlayColor: Color

    /** 文本色 */
    abstract val textColor: Color

    /** 高亮色 */
    abstract val highlightColor: Color

    /** 阴影色 */
    abstract val shadowColor: Color

    /** 强调色 */
    abstract val accentColor: Color

    /** 提示色 */
    abstract val hintColor: Color

    /** 选中色 */
    abstract val selectedColor: Color

    /** 禁用色 */
    abstract val disabledColor: Color

    /** 悬停色 */
    abstract val hoverColor: Color

    /** 水波纹色 */
    abstract val rippleColor: Color

    /** 链接色 */
    abstract val linkColor: Color

    /** 按下色 */
    abstract val pressedColor: Color

    /** 错误色 */
    abstract val errorColor: Color

    /** Tab 色 */
    abstract val tabColor: Color

    /** 工具栏色 */
    abstract val toolbarColor: Color

    /** 导航栏色 */
    abstract val navColor: Color

    /** 开关色 */
    abstract val switchColor: Color

    /** 状态栏色 */
    abstract val statusBarColor: Color

    /** 未激活状态色 */
    abstract val inactiveColor: Color

    /** 轻微色 */
    abstract val subtleColor: Color

    /** 占位符色 */
    abstract val placeholderColor: Color

    /** 是否为深色模式 */
    abstract val isDarkMode: Boolean
}
