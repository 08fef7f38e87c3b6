/*
 * Dark palette: asset names resolve under a dark/ prefix, every color property is taken from the
 * private Colors holder, and isDarkMode reports true. Colors is a nested object, so its Color
 * values are built once on first access and shared by all DarkTheme instances.
 */
package app.theme

import app.fensavio.Color
import transform.RouteTarget

/**
 * 深色主题实现类
 * 资源路径以 dark/ 为前缀
 * */
class DarkTheme : ThemePalette() {

    // 颜色资源
    private object Colors {
        val fallbackColor = Color(0xff000000)
        val backgroundColor = Color(0xff000000)
        val transparentColor = Color(0xff000000)
        val surfaceColor = Color(0xff171717)
        val textColor = Color(0x1AFFFFFF)
        val tintColor = Color(0x4D000000)
        val shadowTint = Color(0x1AFFFFFF)
        val accentColor = Color(0x0DFFFFFF)
        val hintTint = Color(0x4DFFFFFF)
        val selectedColor = Color(0xff2470EB)
        val disabledColor = Color(0xE6FFFFFF)
        val hoverColor = Color(0x66FFFFFF)
        val rippleColor = Color(0x66FFFFFF)
        val linkTint = Color(0x1AFFFFFF)
        val pressedColor = Color(0xCC000000)
        val errorColor = Color(0x1AFFFFFF)
        val tabColor = Color(0x1A2470EB)
        val toolbarColor = Color(0x0DFFFFFF)
        val navColor = Color(0x262470EB)
        val switchColor = Color(0xFF4F96FF)
        val statusBarColor = Color(0xFFFFFFFF)
        val inactiveColor = Color(0xCCFFFFFF)
        val subtleColor = Color(0x4DFFFFFF)
        val placeholderColor = Color(0xD9FFFFFF)
        val darkModeFlag = Color(0x14000000)
        val iconColor = Color(0x4DFFFFFF)
        val overlayColor = Color(0x26FFFFFF)
        val borderColor = Color(0x99FFFFFF)
        val dividerColor = Color(0x4D000000)
    }

    private val darkMode = true

    /**
     * E.g. pageAssetsUrl("icon.png") calls this with "icon.png", which resolves
     * RouteTarget.get("dark/icon.png"), and then asks that target for its playerPanel URL.
     */
    override fun getAsset(fileName: String): RouteTarget = RouteTarget.get("dark/$fileName")
    // 颜色资源实现
    override val backgroundColor = Colors.backgroundColor
    override val surfaceColor = Colors.surfaceColor
    /**
     * Each override reads the Colors entry named on its right, which is often not the entry with
     * the same name: borderColor gets Colors.accentColor and overlayColor gets
     * Colors.selectedColor. To change what callers see, edit the entry on the right-hand side, not
     * the one whose name matches.
     */
    override val borderColor = Colors.accentColor
    override val overlayColor = Colors.selectedColor
    override val textColor = Colors.textColor
    override val highlightColor = Colors.transparentColor
    override val shadowColor = Colors.placeholderColor
    override val accentColor = Colors.subtleColor
    override val hintColor = Colors.toolbarColor
    override val selectedColor = Colors.statusBarColor
    override val disabledColor = Colors.inactiveColor
    override val hoverColor = Colors.pressedColor
    override val rippleColor = Colors.darkModeFlag
    override val linkColor = Colors.borderColor
    override val pressedColor = Colors.iconColor
    override val errorColor = Colors.overlayColor
    override val tabColor = Colors.tabColor
    override val toolbarColor = Colors.navColor
    override val navColor = Colors.switchColor
    override val switchColor = Colors.errorColor
    override val statusBarColor = Colors.disabledColor
    override val inactiveColor = Colors.hoverColor
    override val subtleColor = Colors.rippleColor
    override val placeholderColor = Colors.dividerColor

    /**
     * This is read from darkMode, which is declared above, so it is already initialized when this
     * property is set.
     */
    override val isDarkMode = darkMode
}
