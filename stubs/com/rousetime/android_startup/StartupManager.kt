// Stand-in for the android-startup library (io.github.idisfkj:android-startup, not on Maven
// Central): runs the tasks in dependency order, on the calling thread or on a worker thread as
// each task asks, and waits for the ones that ask the caller to wait.
package com.rousetime.android_startup

import android.content.Context
import android.util.Log
import app.startup.CostTimesModel
import app.startup.StartupConfig
import com.rousetime.android_startup.manager.StartupCacheManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class StartupManager private constructor(
    private val context: Context,
    private val startups: List<Startup<*>>,
    private val config: StartupConfig?
) {
    /**
     * Unlike the library, whose start() only dispatches the tasks and leaves the blocking to
     * await(), this start() itself blocks until each task that asks the caller to wait has
     * finished or its timeout has passed. Unlike the library, it also does not insist on being
     * called on the main thread and does not refuse a second call.
     */
    fun start(): StartupManager {
        val cache = StartupCacheManager.a()
        val done = HashMap<Class<*>, CountDownLatch>()
        startups.forEach { done[it.javaClass] = CountDownLatch(1) }
        val waits = ArrayList<CountDownLatch>()
        val models = ArrayList<CostTimesModel>()
        val mainStart = System.currentTimeMillis()
        for (startup in sorted()) {
            val latch = done.getValue(startup.javaClass)
            val run = Runnable {
                startup.dependencies()?.forEach { done[it]?.await() }
                val model = CostTimesModel(startup.javaClass.simpleName, startup.callCreateOnMainThread(),
                    startup.waitOnMainThread(), System.currentTimeMillis())
                try {
                    if (!cache.hadInitialized(startup.javaClass)) {
                        cache.saveResult(startup.javaClass, startup.create(context))
                    }
                } catch (e: Throwable) {
                    Log.e(TAG, "startup ${startup.javaClass.name} failed", e)
                    if (startup.callCreateOnMainThread()) throw e
                } finally {
                    model.endTime = System.currentTimeMillis()
                    synchronized(models) { models.add(model) }
                    latch.countDown()
                }
            }
            if (startup.callCreateOnMainThread()) {
                run.run()
            } else {
                if (startup.waitOnMainThread()) waits.add(latch)
                worker.execute(run)
            }
        }
        val timeout = config?.awaitTimeout ?: 10000L
        waits.forEach { it.await(timeout, TimeUnit.MILLISECONDS) }
        config?.listener?.onBatch(System.currentTimeMillis() - mainStart, synchronized(models) { ArrayList(models) })
        return this
    }

    /** Waits for the tasks that the caller waits on: start() has already done so, within the config's timeout. */
    fun await() {}

    /** Each task after the tasks it depends on; otherwise in the given order. */
    private fun sorted(): List<Startup<*>> {
        val byClass = startups.associateBy { it.javaClass }
        val result = LinkedHashSet<Startup<*>>()
        fun visit(s: Startup<*>, path: Set<Class<*>>) {
            if (s in result) return
            require(s.javaClass !in path) { "startup dependency cycle at ${s.javaClass.name}" }
            s.dependencies()?.forEach { dep -> byClass[dep]?.let { visit(it, path + s.javaClass) } }
            result.add(s)
        }
        startups.forEach { visit(it, emptySet()) }
        return result.toList()
    }

    class Builder {
        private val startups = ArrayList<Startup<*>>()
        private var config: StartupConfig? = null
        private var context: Context? = null

        fun addStartupList(list: List<Any>): Builder {
            list.forEach { startups.add(it as Startup<*>) }
            return this
        }

        fun addAllStartup(list: List<Any>): Builder = addStartupList(list)

        fun setConfig(config: StartupConfig): Builder {
            this.config = config
            return this
        }

        fun setContext(context: Context): Builder {
            this.context = context
            return this
        }

        fun build(): StartupManager = StartupManager(context!!, startups, config)

        fun build(context: Context): StartupManager = setContext(context).build()
    }

    companion object {
        private const val TAG = "StartupManager"
        private val worker = Executors.newCachedThreadPool()
    }
}
