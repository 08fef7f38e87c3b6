package app.events

/** Posted by the main screen's tab bar when a tab is selected; value is the tab's index. */
class TabIndexChangeEvent(val value: Int)
