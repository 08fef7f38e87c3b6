/*
 * Outcome a routing step returns: continue, redirect to a URL with optional parameters, stop, or
 * defer to a task. Continue and Stop are singletons, while the other two compare by their
 * contents.
 */
package app.route2

sealed class RouteAction {
    /** 继续执行 */
    object RouteActionContinue : RouteAction() {
        val CONTINUE: RouteActionContinue get() = this
        override fun toString(): String = "Continue"
    }

    /** 重定向到新 URL */
    data class RouteActionRedirect(
        val url: String,
        /** 重定向参数 */
        val params: Map<String, String>? = null
    ) : RouteAction() {
        /**
         * Only the URL is printed, but equality also compares params.
         */
        override fun toString(): String = "Redirect(url='$url')"
    }

    /** 阻止导航 */
    object RouteActionStop : RouteAction() {
        val STOP: RouteActionStop get() = this
        override fun toString(): String = "Stop"
    }

    class RouteActionDeferTask(val task: DeferredTask): RouteAction() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RouteActionDeferTask) return false

            // Equality and hashCode both rest on the task's own, which keeps them consistent.
            if (task != other.task) return false

            return true
        }

        override fun hashCode(): Int {
            return task.hashCode()
        }

        override fun toString(): String = "DeferTask(${task.description})"
    }

    companion object RouteActionCompanion
}
