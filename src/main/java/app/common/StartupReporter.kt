/*
 * Reports each startup stage at most once per process by claiming it in a concurrent map before
 * delegating to TimeTracer.report.
 */
package app.common

import com.tencent.fennovex.logger.StartupStage
import java.util.concurrent.ConcurrentHashMap

object StartupReporter: TimeTracer() {

    private val stageTimes = ConcurrentHashMap<StartupStage, Long>()

    fun report(stage: StartupStage, path: String? = null) {
        reportOnce(stage, path)
    }

    fun reportOnce(stage: StartupStage, path: String?, params: Map<String, Any?>? = null) {
        // putIfAbsent returns null only for the first caller of a stage, so two threads can never
        // both report it; any later call just logs.
        if (stageTimes.putIfAbsent(stage, System.currentTimeMillis()) == null) {
            super.report(stage.toString(), path, params)
            // The stage is claimed before the report call, so later calls skip it.
            stageTimes[stage] = System.currentTimeMillis()
        } else {
            logger.d("reported return>>> [$stage]")
        }
    }
}
