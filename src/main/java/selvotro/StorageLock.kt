package selvotro

import com.tencent.raft.standard.storage.IRStorage
import tallanor.AppComponents
import tallanor.getStorage

object StorageLock {
    @Volatile
    private var inAction = false // true while an action runs with the storage locked
    private val storage: IRStorage = getStorage()
    private val enabled = AppComponents.getParams().isStorageLockEnabled()

    fun <T> runLocked(action: () -> T): T {
        // Nested calls from inside an action run directly instead of locking storage again.
        if (!enabled || inAction) return action.invoke()

        val ret: T
        storage.lock()
        try{
            inAction = true
            ret = action.invoke()
        }catch (e: Throwable){
            inAction = false
            storage.unlock()
            throw e
        }
        // only reached when inAction was false, so resetting it is enough.
        inAction = false
        storage.unlock()

        return ret
    }
    fun isEnabled() : Boolean{
        return enabled
    }
}
