/*
 * Defines three priority levels, each holding an integer code from 0 for LOW up to 2 for HIGH,
 * which getValue returns.
 */
package com.cybelio.downloader;

import kotlin.enums.a_2;

public enum Priority {
    LOW(0),
    NORMAL(1),
    HIGH(2);

    private static final aq.a_2 entries;
    private final int value;

    Priority(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    static {
        entries = a_2.a(values());
    }
}
