/*
 * Defines four logging severity levels, with a Kotlin enum-entries list built from values().
 */
package com.cybelio.kmm.kloger;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LogLevel {
    INFO, ERROR, VERBOSE, DEBUG;

    private static final EnumEntries<LogLevel> entries = EnumEntriesKt.enumEntries(values());
}
