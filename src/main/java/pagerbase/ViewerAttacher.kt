package pagerbase

/** Base of the objects that find a page's parts (its modules) from one of its views; it adds no members. */
open class ViewerAttacher
