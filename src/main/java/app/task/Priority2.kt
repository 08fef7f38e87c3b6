package app.task

/**
 * 优先级注解
 */
@Target(AnnotationTarget.CLASS)
@MustBeDocumented
annotation class Priority2(
    val priority: Int = 0
)
