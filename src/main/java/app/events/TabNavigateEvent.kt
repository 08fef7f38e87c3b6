/*
 * Carries a tab name and URL, compared by identity, not value.
 */
package app.events

class TabNavigateEvent(val tab: String, val url: String)
