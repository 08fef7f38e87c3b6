/* Stand-in for the remote-config SDK RDelivery's client (shrunk package configcore, the maker's; its config server is outside, reached at the address ServerUrlGenerator holds, a setting). Called members only. */
package configdeps

import com.tencent.raft.standard.task.IRTask
import java.util.concurrent.Executors

/** Runs the client's tasks on a small pool. */
class DefaultTaskRunner : IRTask {
    private val executor = Executors.newFixedThreadPool(2)

    override fun startTask(taskType: IRTask.TaskType, task: IRTask.Task) {
        executor.execute(task)
    }
}
