/*
 * Marks which implementation KServiceEngine activated for an entry; isKMMMode checks for KMM.
 */
package com.cybelio.kmm.engine

enum class ServiceMode { UNSET, KMM, NATIVE }
