/*
 * Declares an open BaseComponent subclass with a private depth that starts at 8 and an empty
 * companion object.
 */
package app.dsl

open class Panel : BaseComponent() {
    private var depth: Int = 8

    companion object
}
