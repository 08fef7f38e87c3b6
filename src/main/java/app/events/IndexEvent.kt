/*
 * Wraps one integer index; without equals, instances compare by identity.
 */
package app.events

class IndexEvent(val index: Int) {
    companion object

}
