/*
 * Runs a route context through an ordered list of processors until one of them ends the routing.
 * The companion builds two shared chains once, on first use. Each takes the registry's COMMON
 * processors followed by its NATIVE or WEB_VIEW ones, copied at that moment, so later
 * registrations do not reach these chains through the registry. routeContext uses the web-view
 * chain only for a WEB_VIEW source and the native chain for every other source.
 */
package routing

import com.tencent.fennovex.scheduler_impl.routing.api.ProcessorScene
import com.tencent.fennovex.scheduler_impl.routing.api.RouteSource
import logging.Logger3
import app.route2.RouteAction
import app.route2.RouteContext
import app.route2.RouteProcessor

class RouteChain(val name: String) {

    companion object {
        val nativeChain: RouteChain = createNativeChain()
        val webViewChain: RouteChain = createWebViewChain()
        
        private fun createNativeChain(): RouteChain {
            return RouteChain("native").apply {
                // COMMON comes first, so if a COMMON processor and a NATIVE processor both match,
                // the COMMON one gets the first chance to stop or redirect.
                addProcessors(
                    ProcessorRegistry.getProcessors(ProcessorScene.COMMON) +
                    ProcessorRegistry.getProcessors(ProcessorScene.NATIVE)
                )
            }
        }
        
        private fun createWebViewChain(): RouteChain {
            return RouteChain("webView").apply {
                addProcessors(
                    ProcessorRegistry.getProcessors(ProcessorScene.COMMON) +
                    ProcessorRegistry.getProcessors(ProcessorScene.WEB_VIEW)
                )
            }
        }

        fun routeContext(context: RouteContext): RouteAction {
            val chain = when (context.source) {
                RouteSource.WEB_VIEW -> webViewChain
                else -> nativeChain
            }
            return chain.route(context)
        }
    }

    private val processors = mutableListOf<RouteProcessor>()

    fun addProcessors(processors: List<RouteProcessor>) {
        this.processors.addAll(processors)
    }

    /**
     * Only processors whose matches returns true are run. Continue moves on to the next one, while
     * Stop, Redirect or DeferTask is returned at once to the caller.
     */
    fun route(context: RouteContext): RouteAction {
        Logger3.info("[$name] Route: ${context.currentUrl}")
        
        for (processor in processors) {
            if (processor.matches(context)) {
                // An exception thrown by process is logged and treated as CONTINUE, so one failing
                // processor does not end the whole chain.
                val action = try {
                    processor.process(context)
                } catch (e: Exception) {
                    Logger3.error("[$name] ${processor.name} ERROR: ${e.message}")
                    RouteAction.RouteActionContinue.CONTINUE
                }
                
                when (action) {
                    is RouteAction.RouteActionContinue -> continue
                    is RouteAction.RouteActionStop -> {
                        Logger3.info("[$name] ${processor.name} - STOP")
                        return action
                    }
                    is RouteAction.RouteActionRedirect -> {
                        Logger3.info("[$name] ${processor.name} - REDIRECT to: ${action.url}")
                        return action
                    }
                    is RouteAction.RouteActionDeferTask -> {
                        Logger3.info("[$name] ${processor.name} - DEFER TASK: ${action.task.description}")
                        return action
                    }
                }
            }
        }
        
        // Also reached when the chain is empty or when no processor matches.
        return RouteAction.RouteActionContinue.CONTINUE
    }
}
