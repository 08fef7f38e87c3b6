/*
 * A named event with three nullable extra fields, each defaulting to empty.
 */
package com.tencent.aegis.core.events

data class AegisEvent(val name: String, var ext1: String? = "", var ext2: String? = "", var ext3: String? = "")
