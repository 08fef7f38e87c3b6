package tracing

import app.common.TimeTracer

/** The start's own time tracer: reports a named stage of the first screen, with no page path. */
class TimeTracers private constructor() : TimeTracer() {

    fun report(stage: String) = report(stage, null)

    companion object {
        @JvmStatic
        val defaultInstance = TimeTracers()
    }
}
