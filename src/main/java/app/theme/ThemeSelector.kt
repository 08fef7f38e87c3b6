/*
 * Returns the shared dark palette only for true; null or false yields the light one, and pageName
 * is ignored.
 */
package app.theme

/**
 * 主题选择器
 * 根据模式选择 LightTheme 或 DarkTheme，返回给调用方
 * */
object ThemeSelector {
    fun getTheme(pageName: String, localPersistentDarkMode: Boolean?): ThemePalette {
        return if (localPersistentDarkMode == true) darkTheme else lightTheme
    }

    private val lightTheme = LightTheme()
    private val darkTheme = DarkTheme()
}
