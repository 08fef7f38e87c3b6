package app.fensavio

/** A page's handle on one of its views, filled once the view is built. */
class ViewRef<T : ListItem>(val view: T?)
