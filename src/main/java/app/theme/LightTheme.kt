/*
 * Light palette: assets resolve under a light/ prefix, colors come from private per-instance
 * fields, and isDarkMode is false. Each LightTheme allocates its own Color values, and
 * ThemeSelector holds a single instance.
 */
package app.theme

import app.fensavio.Color
import transform.RouteTarget

class LightTheme : ThemePalette() {

    // 颜色资源
    private val lightFallbackColor = Color(0xFFFFFFFF)
    /**
     * Property initializers run in declaration order, so each of these fields must stay above the
     * override that reads it.
     */
    private val lightBackgroundColor = Color(0xFFF7F7F7)
    private val lightSurfaceColor = Color(0xFFFFFFFF)
    private val lightOverlayColor = Color(0xFFFFFFFF)
    private val lightTextColor = Color(0x1A000000)
    private val lightTintColor = Color(0x00FFFFFF)
    private val lightShadowTint = Color(0x33000000)
    private val lightAccentColor = Color(0x0D000000)
    private val lightHintTint = Color(0xCC000000)
    private val lightSelectedColor = Color(0xFF2470EB)
    private val lightDisabledColor = Color(0xFF000000)
    private val lightHoverColor = Color(0xA6000000)
    private val lightRippleColor = Color(0x66000000)
    private val lightLinkTint = Color(0x33000000)
    private val lightPressedColor = Color(0xCC000000)
    private val lightErrorColor = Color(0x0D000000)
    private val lightTabColor = Color(0x0A2470EB)
    private val lightToolbarColor = Color(0x07000000)
    private val lightNavColor = Color(0x1A2470EB)
    private val lightSwitchColor = Color(0xFF2470EB)
    private val lightStatusBarColor = Color(0xFF000000)
    private val lightInactiveColor = Color(0xA6000000)
    private val lightSubtleColor = Color(0x66000000)
    private val lightPlaceholderColor = Color(0xD9000000)
    private val lightHintColor = Color(0x0D000000)
    private val lightIconColor = Color(0x4D000000)
    private val lightOverlayTint = Color(0x26000000)
    private val lightBorderColor = Color(0x99000000)
    private val lightDividerColor = Color(0x0D000000)

    private val DarkMode = false

    /**
     * E.g. getAsset("bg.png") resolves RouteTarget.get("light/bg.png"), while the same name in
     * DarkTheme points to dark/bg.png.
     */
    override fun getAsset(fileName: String): RouteTarget = RouteTarget.get("light/$fileName")

    override val backgroundColor = lightBackgroundColor
    /**
     * Overrides take the field named on the right, not the one with the matching name:
     * surfaceColor reads lightOverlayColor and highlightColor reads lightSurfaceColor, so edit the
     * right-hand field to change a color.
     */
    override val surfaceColor = lightOverlayColor
    override val borderColor = lightAccentColor
    override val overlayColor = lightSelectedColor
    override val textColor = lightTextColor
    override val highlightColor = lightSurfaceColor
    override val shadowColor = lightPlaceholderColor
    override val accentColor = lightSubtleColor
    override val hintColor = lightToolbarColor
    override val selectedColor = lightStatusBarColor
    override val disabledColor = lightInactiveColor
    override val hoverColor = lightPressedColor
    override val rippleColor = lightHintColor
    override val linkColor = lightBorderColor
    override val pressedColor = lightIconColor
    override val errorColor = lightOverlayTint
    override val tabColor = lightTabColor
    override val toolbarColor = lightNavColor
    override val navColor = lightSwitchColor
    override val switchColor = lightErrorColor
    override val statusBarColor = lightDisabledColor
    override val inactiveColor = lightHoverColor
    override val subtleColor = lightRippleColor
    override val placeholderColor = lightDividerColor

    /**
     * Always false; ThemeSelector returns this instance whenever the given dark-mode flag is not
     * exactly true.
     */
    override val isDarkMode = DarkMode
}
