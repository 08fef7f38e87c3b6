/*
 * A mutable box that holds one value of type T, which can be replaced through value.
 */
package holder

class ValueHolder<T> (var value: T)
