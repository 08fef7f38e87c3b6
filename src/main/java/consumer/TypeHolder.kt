/*
 * Open base class that stores a type string privately, so even subclasses cannot read it.
 */
package consumer

open class TypeHolder(private val type: String)
