package app.player

/**
 * The video state that a page shares with its video plugin: the page makes one and hands the same
 * instance to the plugin.
 */
class VideoDelegate
