/*
 * Pairs a tab name with a URL, both fixed at construction.
 */
package app.prefs

class TabLink(val tab: String, val url: String)
