/*
 * Manages one app's resources by building a local config manager, preset resources over it and a
 * loader over both. On construction it creates a config source from the listener and starts a sync
 * task against it. Loading and fetching go to the loader, and deletion goes to the local config
 * manager. createRequest builds a prepared AppContext that shares the same local config, refresh
 * manager and config source. addInterceptor appends to a public interceptor chain.
 */
package tallanor

import ai.ConfigSource
import com.tencent.rdelivery.reshub.asset.PresetRes
import com.tencent.rdelivery.reshub.core.ResLoader
import com.tencent.rdelivery.reshub.local.LocalResConfigManager
import com.tencent.rdelivery.reshub.util.PendingDeleteManager
import com.tencent.rdelivery.reshub.util.ResRefreshManager
import di.ConfigListener
import hi.ResCallback
import hi.ResInterceptor
import hi.ResManager
import ji.BatchContext
import mi.ConfigFactory
import oi.ConfigSyncTask
import oi.InterceptorChain
import selvotro.StateRecorder

class GaldeRelManager(private val appInfo: AppInfoImpl, listener: ConfigListener?) : ResManager {

    /**
     * Shared by presetRes, the loader and every request from createRequest, so all of them see the
     * same local config.
     */
    private val localConfig = LocalResConfigManager(appInfo)
    private val presetRes = PresetRes(appInfo, localConfig)

    /**
     * Declared after localConfig and presetRes because Kotlin runs property initializers in order
     * and the loader needs both.
     */
    private val loader = ResLoader(this, localConfig, presetRes)
    val interceptors = InterceptorChain()
    private val stateRecorder = StateRecorder(appInfo)
    private val refreshManager = ResRefreshManager()

    private var configSource: ConfigSource? = null

    /**
     * Placed after the configSource declaration so that its null initializer runs first and cannot
     * overwrite the source created here.
     */
    init {
        initConfigSource(listener)
    }

    private fun initConfigSource(listener: ConfigListener?) {
        // The null check keeps a second call from creating another source and another sync task.
        if (configSource == null) {
            configSource = ConfigFactory.create(appInfo, listener)

            if (configSource != null) {
                // The sync task starts only when the factory returns a source; otherwise
                // configSource stays null and requests receive null.
                val syncer = ConfigSyncTask(configSource!!, this, appInfo)
                syncer.start()
            }
        }
    }

    // region implement ResManager

    override fun deleteAll() {
        // Clears the local config first, and then the source's data if a source exists.
        localConfig.g()
        configSource?.clear()
        // 清空待删除目录
        PendingDeleteManager.c.l()
    }

    override fun loadResource(resId: String, callback: ResCallback?) {
        loader.m(resId, callback)
    }

    override fun deleteRes(resId: String) {
        localConfig.h(resId)
    }

    // endregion

    /**
     * @param resId          资源ID
     * @param mode           加载模式
     */
    fun createRequest(
        resId: String,
        mode: Int = 1,
        batchContext: BatchContext? = null,
        forceRequestRemoteConfig: Boolean = false
    ): AppContext {
        // prepare runs before the mode, config source and force flag are set, so those values land
        // on a request that is already prepared.
        val req = AppContext(appInfo, resId, localConfig, refreshManager, batchContext)
        req.prepare()
        req.setMode(mode)
        req.setConfigSource(configSource)
        req.setForceRequest(forceRequestRemoteConfig)
        return req
    }

    fun fetchResource(resId: String, callback: ResCallback?) {
        loader.q(resId, callback)
    }

    fun addInterceptor(interceptor: ResInterceptor) {
        interceptors.add(interceptor)
    }

}
