/*
 * Checks connectivity once after startup and then logs network changes for monitoring. doOnCreate
 * launches a coroutine on the app scope. If there is a top activity and the network type is 0, it
 * shows a short toast. It then requests an internet-capable, unrestricted network. The callback
 * logs availability, loss and capability changes, and uses currentState so that only changed
 * capability triples are logged.
 */
package com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.widget.Toast
import app.common.KReportLogger
import app.lifecycle2.ActivityTracker2
import app.device2.NetworkInfo as NetworkHelper
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import kotlinx.coroutines.launch
import coroutine.AppCoroutineScope

/**
 * 网络状态检查与监听
 */
class NetworkTask : BaseTask() {

    /**
     * Every callback writes through logError, into the monitor module under this task's name.
     */
    private val logger = KReportLogger(KModule.monitor, getTaskName())
    /**
     * This is written only by the network callback. It stays null until the first capabilities
     * event, so that first event is always logged.
     */
    private var currentState: NetworkState? = null
    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }

    override fun waitOnMainThread(): Boolean = false

    override fun callCreateOnMainThread(): Boolean
            = false

    override fun isCoreTask(): Boolean {
        return false
    }

    override fun getTaskName(): String {
        return "NetworkTask"
    }

    override suspend fun doOnCreate(context: Context): Any? {
        // Launching a coroutine lets doOnCreate return null at once, without waiting for the toast
        // or the network request.
        AppCoroutineScope.getScope().launch {
            val activity = ActivityTracker2.instance.getTopActivity()
            if (activity != null) {
                // 0 表示无网络
                if (NetworkHelper.getNetworkType(activity) == 0) {
                    Toast.makeText(activity, "网络未连接，请检查设置", Toast.LENGTH_SHORT).show()
                }
            }
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .build()
            val connectivityManager = context.getSystemService<ConnectivityManager>(ConnectivityManager::class.java)
            // runCatching discards any exception from requestNetwork, which leaves the task with
            // no callback registered.
            runCatching {
                connectivityManager?.requestNetwork(request, networkCallback)
            }
        }
        return null
    }

    /**
     * Although this is declared after doOnCreate, it is initialized when the task is constructed,
     * so it already exists when the coroutine passes it to requestNetwork.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            logger.logError("onAvailable: Network[${network}]")
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            val networkState = NetworkState(
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            )
            // Data class equality compares all three flags. For example, validated changing from
            // true to false produces exactly one log line.
            if (currentState != networkState) {
                currentState = networkState
                logger.logError("onCapabilitiesChanged: Internet[${networkState.hasInternet}] Validated[${networkState.isValidated}] NotRestricted[${networkState.isNotRestricted}]")
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            logger.logError("onLost: Network[${network}]")
        }
    }

    private data class NetworkState(
        val hasInternet: Boolean,
        val isValidated: Boolean,
        val isNotRestricted: Boolean
    )
}
