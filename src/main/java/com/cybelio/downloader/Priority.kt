/*
 * Ranks priority in three levels, each carrying an ascending integer value.
 */
package com.cybelio.downloader

enum class Priority(val value: Int) {
    LOW(0),
    NORMAL(1),
    HIGH(2)
}
