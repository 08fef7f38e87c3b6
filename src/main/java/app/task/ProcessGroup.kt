/*
 * Declares a documented class annotation whose process element is a string array.
 */
package app.task

@Target(AnnotationTarget.CLASS)
@MustBeDocumented
annotation class ProcessGroup(val process: Array<String>)
