/*
 * Log levels, each carrying a private integer from 0 to 3.
 */
package com.cybelio.kmm.kloger

enum class KLogerLogLevel(private val value:Int) {
   DEBUG(0),INFO(1),VERBOSE(2),ERROR(3)

}
