package app.callback

/** A handler that takes one text result (a tag, a tapped item, a page's answer). */
typealias ResultCallback = (String) -> Unit
