/*
 * An Exception subclass that carries only a message and no cause.
 */
package com.cybelio.kmm.kjson.seri

class KJSONException(message: String) : Exception(message)
