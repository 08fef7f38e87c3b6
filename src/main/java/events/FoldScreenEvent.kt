package events

/** A fold-screen change of the page named page ("index" is the home tab). */
class FoldScreenEvent(val page: String)
