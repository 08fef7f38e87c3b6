package selvotro

import com.tencent.raft.standard.storage.IRStorage
import tallanor.AppComponents
import tallanor.getStorage

object StorageLock {
    @Volatile
    private var inAction = false // true while an action runs with the storage locked
    @Volatile
    private var owner: Thread? = null // thread that holds the storage lock while inAction is true
    private val storage: IRStorage = getStorage()
    private val enabled = AppComponents.getParams().isStorageLockEnabled()

    fun <T> runLocked(action: () -> T): T {
        // Nested calls from inside an action run directly instead of locking storage again.
        if (!enabled || (inAction && owner === Thread.currentThread())) return action.invoke()

        val ret: T
        storage.lock()
        try{
            owner = Thread.currentThread()
            inAction = true
            ret = action.invoke()
        }catch (e: Throwable){
            inAction = false
            owner = null
            storage.unlock()
            throw e
        }
        // only reached when inAction was false, so resetting it is enough.
        inAction = false
        owner = null
        storage.unlock()

        return ret
    }
    fun isEnabled() : Boolean{
        return enabled
    }
}
