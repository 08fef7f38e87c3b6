package app.theme2

/** Posted on the EventBus by ThemeManager when the shown colours change: 2 = dark, 1 = light. */
class ThemeColorEvent(val themeColor: Int)
