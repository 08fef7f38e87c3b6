/* Stand-in for the remote-config SDK RDelivery's client (shrunk package configcore, the maker's; its config server is outside, reached at the address ServerUrlGenerator holds, a setting). Called members only. */
package configcore

import android.content.Context
import app.garlaria.callbacks.DataChangeCallback
import app.garlaria.callbacks.ListCallback
import app.garlaria.callbacks.VoidCallback
import com.tencent.raft.standard.net.IRNetwork
import com.tencent.raft.standard.task.IRTask
import com.tencent.rdelivery.RDeliverySetting
import com.tencent.rdelivery.data.RDeliveryData
import com.tencent.rdelivery.dependency.AbsLog
import com.tencent.rdelivery.net.ServerUrlGenerator
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The remote-config client: values are kept in the injected storage, read from there, and
 * replaced by what the config server answers. The answer is {"configs":[{"key":..,"value":..}]}.
 */
class ReportCallback private constructor(
    private val setting: RDeliverySetting,
    private val di: DependencyInjector,
) {
    private val storage = di.storageFactory.createIRStorage("rdelivery_" + setting.c())
    private val data = LinkedHashMap<String, RDeliveryData?>()
    private val listeners = CopyOnWriteArrayList<DataChangeCallback>()
    var env: String = "0"
        private set

    init {
        storage.allKeys()?.forEach { key -> data[key] = RDeliveryData(key, storage.getString(key, null)) }
    }

    companion object {
        @JvmStatic
        fun create(context: Context, setting: RDeliverySetting, di: DependencyInjector, listener: VoidCallback?): ReportCallback {
            val client = ReportCallback(setting, di)
            // The start-up strategy fetches the server's values as the client is made.
            if (setting.updateStrategy and RDeliverySetting.UpdateStrategy.START_UP.l() != 0) client.requestRemoteData(null)
            listener?.onDone()
            return client
        }
    }

    @Synchronized
    private fun raw(key: String): String? = data[key]?.b()

    fun getString(key: String, defValue: String?, report: Boolean): String? = raw(key) ?: defValue

    fun getBoolean(key: String, defValue: Boolean, report: Boolean): Boolean = raw(key)?.toBooleanStrictOrNull() ?: defValue

    fun getInt(key: String, defValue: Int, report: Boolean): Int = raw(key)?.toIntOrNull() ?: defValue

    fun getLong(key: String, defValue: Long, report: Boolean): Long = raw(key)?.toLongOrNull() ?: defValue

    @Synchronized
    fun getAllData(): Map<String, RDeliveryData?> = LinkedHashMap(data)

    fun updateEnv(env: String) {
        this.env = env
    }

    fun addChangeListener(listener: DataChangeCallback) {
        listeners.add(listener)
    }

    /** Applies one key's new value (null removes it), stores it and tells the listeners. */
    fun update(key: String, value: String?) {
        val old: RDeliveryData?
        val new = value?.let { RDeliveryData(key, it) }
        synchronized(this) {
            old = data[key]
            if (new == null) data.remove(key) else data[key] = new
        }
        if (value == null) storage.remove(key) else storage.putString(key, value)
        if (old?.b() != value) listeners.forEach { it.onDataChanged(key, old, new) }
    }

    /** Asks the config server for the current values. */
    fun requestRemoteData(listener: ListCallback?) {
        val body = JSONObject().put("appid", setting.c()).put("env", env).toString()
        di.taskInterface.startTask(IRTask.TaskType.NETWORK_TASK, object : IRTask.Task("requestRemoteData", IRTask.Priority.NORMAL_PRIORITY) {
            override fun run() {
                di.netInterface.requestWithMethod(
                    IRNetwork.HttpMethod.POST,
                    ServerUrlGenerator.baseUrl + "v1/config",
                    mapOf("content-type" to "application/json"), mapOf(), body,
                    object : IRNetwork.INetworkResult {
                        override fun onSuccess(result: Any?) {
                            val changed = ArrayList<RDeliveryData>()
                            try {
                                val configs = JSONObject(result.toString()).optJSONArray("configs")
                                for (i in 0 until (configs?.length() ?: 0)) {
                                    val c = configs!!.getJSONObject(i)
                                    val key = c.getString("key")
                                    val value = if (c.isNull("value")) null else c.getString("value")
                                    update(key, value)
                                    value?.let { changed.add(RDeliveryData(key, it)) }
                                }
                            } catch (e: Exception) {
                                di.logInterface?.b("RDelivery", AbsLog.Level.ERROR, "bad config answer: " + e)
                                listener?.onFail(e.toString())
                                return
                            }
                            listener?.onDataLists(changed, emptyList<Any>(), emptyList<Any>())
                        }

                        override fun onFail(result: IRNetwork.ResultInfo) {
                            listener?.onFail(result.errorMessage ?: "")
                        }
                    })
            }
        })
    }
}
