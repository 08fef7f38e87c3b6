/*
 * Empty singleton object with no members or state.
 */
package com.tencent.aegis.core

object LogLevel
