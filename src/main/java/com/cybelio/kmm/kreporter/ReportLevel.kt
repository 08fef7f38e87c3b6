/*
 * Two report severities, INFO and ERROR, with no extra data.
 */
package com.cybelio.kmm.kreporter

enum class ReportLevel {
    INFO, ERROR
}
