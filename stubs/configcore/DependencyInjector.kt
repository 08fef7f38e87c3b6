/* Stand-in for the remote-config SDK RDelivery's client (shrunk package configcore, the maker's; its config server is outside, reached at the address ServerUrlGenerator holds, a setting). Called members only. */
package configcore

import com.tencent.raft.standard.net.IRNetwork
import com.tencent.raft.standard.storage.IRStorage
import com.tencent.raft.standard.task.IRTask
import com.tencent.rdelivery.dependency.AbsLog

/** What the client runs on: network, storage, tasks and log. */
class DependencyInjector(
    val netInterface: IRNetwork,
    val storageFactory: StorageFactory,
    val taskInterface: IRTask,
    val logInterface: AbsLog?,
) {
    interface StorageFactory {
        fun createIRStorage(name: String): IRStorage
    }
}
