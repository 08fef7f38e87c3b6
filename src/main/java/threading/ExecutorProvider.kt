/*
 * Source of Executors; each implementer decides what createExecutor returns.
 */
package threading

import java.util.concurrent.Executor

interface ExecutorProvider {
    fun createExecutor(): Executor
}
