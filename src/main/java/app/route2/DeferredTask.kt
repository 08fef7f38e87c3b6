package app.route2

/**
 * A route held back by a processor (login, safe center) until a condition is met. The route
 * navigator queues it in RouteTaskQueue by taskId; execute replays the route.
 */
interface DeferredTask {
    val taskId: String

    val description: String

    fun execute()
}
