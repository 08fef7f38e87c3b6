/*
 * Queues target pages per activity and renders each one off-screen in a SplashFragment to capture
 * a bitmap for its SplashScreen. attachTask finds or creates the task for an activity id,
 * registers it as a lifecycle observer, and enqueues a TaskInfo. tryExecute runs prepareTaskList
 * and then executeNextTask, which handles the head of the queue. It places a near-transparent
 * holder the size of the target view and adds a SplashFragment into it. That fragment's callback
 * stores the drawable, removes the fragment and holder, and moves on to the next entry. Work
 * proceeds only while the activity is RESUMED and no real fragment is listed in
 * displayedFragmentIds. onFragmentDisplayOver and onActivityResume restart it.
 */
package com.tencent.trouter.container.splash

import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import bg.ActivityTracker
import com.tencent.trouter.container.TRouterFragment
import eg.SplashScreen
import java.util.LinkedList

class SplashTask(
    private val activityLifecycle: Lifecycle,
    private val activityId: String,
) : LifecycleObserver {

    companion object {

        /**
         * Bound to the looper of the thread that first reads it; shared by every SplashTask.
         */
        private val handler: Handler by lazy { Handler(Looper.myLooper()!!) }
        /**
         * Holds one task per activity id; onActivityDestroy removes the entry, so a later
         * attachTask with that id builds a fresh task.
         */
        private val tasksMap: MutableMap<String, SplashTask> by lazy { mutableMapOf() }

        @Synchronized
        fun attachTask(
            activityLifecycle: Lifecycle,
            targetActivityId: String,
            containerViewId: Int,
            splashColor: Int,
            targetFragment: TRouterFragment,
            splashScreen: SplashScreen?,
        ): SplashTask {
            var targetTask = tasksMap[targetActivityId]
            if (targetTask == null) {
                targetTask =
                    SplashTask(
                        activityLifecycle, targetActivityId
                    )
                // Only a newly created task registers as an observer, so each task is observed
                // once.
                activityLifecycle.addObserver(targetTask)
                tasksMap[targetActivityId] = targetTask
            }
            targetTask.enqueueTask(containerViewId, splashColor, targetFragment, splashScreen)
            return targetTask
        }

    }

    /**
     * targetFragmentId is the target fragment's hashCode, which also keys splashHashMap and
     * displayedFragmentIds. failedTimes counts failed captures of this entry; once it reaches 3,
     * the chain stops.
     */
    data class TaskInfo(
        val targetFragmentId: Int,
        val containerViewId: Int,
        val splashColor: Int,
        val url: String,
        val params: Map<*, *>?,
        var failedTimes: Int = 0
    )

    private val taskList: LinkedList<TaskInfo> by lazy { LinkedList() }
    /**
     * Holds the hashCodes of real fragments currently on screen; while it is non-empty,
     * executeNextTask starts no capture. onActivityPause clears it.
     */
    private var displayedFragmentIds: MutableList<Int> = ArrayList()
    private val splashHashMap: MutableMap<Int, SplashScreen> by lazy {
        mutableMapOf()
    }
    /**
     * Guards against starting a second chain. tryExecute sets it; an emptied queue,
     * onActivityPause, or a start attempt that adds no fragment resets it.
     */
    private var executing = false
    private var startTimeMillis = -1L

    private fun enqueueTask(
        containerViewId: Int,
        splashColor: Int,
        targetFragment: TRouterFragment,
        splashScreen: SplashScreen?,
    ) {
        taskList.add(
            TaskInfo(
                targetFragment.hashCode(),
                containerViewId,
                splashColor,
                targetFragment.getUrl(),
                targetFragment.getParams(),
            )
        )
        // A supplied SplashScreen replaces any earlier one stored for the same fragment; without
        // one, getOrCreateSplashScreen creates one on demand.
        splashScreen?.also { splashHashMap[targetFragment.hashCode()] = it }
        // When the activity is not resumed, onActivityResume starts execution later.
        if (activityLifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
            tryExecute()
        }
    }

    private fun prepareTaskList() {
        if (taskList.isEmpty()) {
            return
        }
        val iterator = taskList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Entries without a usable drawable and without a color get the queued default color.
            // This is skipped when the target is already displayed or listed in
            // displayedFragmentIds.
            val data = getOrCreateSplashScreen(item.targetFragmentId)
            if ((data.getSplashDrawable() == null || data.isLoadFinished()) && (data.getSplashColor() == null) && !data.isTargetDisplayed() && !displayedFragmentIds.contains(
                    item.targetFragmentId
                )
            ) {
                Log.e("SplashTask", "initTaskList color splash deault: ${item.url}")
                data.setSplashColor(item.splashColor)
            }
            // Entries with a negative container id, an existing drawable or a finished load need
            // no capture. They leave the queue and are marked done.
            if (item.containerViewId < 0
                || data.getSplashDrawable() != null || data.isLoadFinished()
            ) {
                iterator.remove()
                data.setTaskDone(true)
            }
        }
    }

    private fun tryExecute() {
        Log.d("SplashTask", "tryToExcute: ")
        if (executing) {
            return
        }

        executing = true
        startTimeMillis = System.currentTimeMillis()

        // Posted, so the queue is prepared and processed on the handler's looper after the current
        // call returns.
        handler.post {
            prepareTaskList()
            executeNextTask()
        }
    }

    private fun executeNextTask() {

        if (taskList.isEmpty()) {
            Log.d("SplashTask", "excute complete use time: ${System.currentTimeMillis() - startTimeMillis}")
            executing = false
            return
        }

        // The if-expression's value becomes executing. It is true only when a SplashFragment
        // transaction was committed; the chain then continues from that fragment's callback.
        executing = if (!taskList.isEmpty()
            && activityLifecycle.getCurrentState() == Lifecycle.State.RESUMED
            && displayedFragmentIds.isEmpty()
        ) {

            val activity = ActivityTracker.currentActivity()
            val taskInfo = taskList.getFirst()

            if (activity is FragmentActivity && taskInfo != null) {

                // Views are looked up under the first child of the window's content view; when
                // that child is not a ViewGroup, the method returns without assigning executing.
                val container =
                    ((activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)!!).getChildAt(
                        0
                    ) as? ViewGroup) ?: return

                val splashDada = getOrCreateSplashScreen(taskInfo.targetFragmentId)
                val targetView = container.findViewById<View>(taskInfo.containerViewId)

                // No capture is needed for these cases; all queued entries for the fragment are
                // dropped and the next head is tried at once.
                if (splashDada.isTargetDisplayed() && splashDada.removeWhenDisplayed()) {
                    // 目标页已经打开了，直接移除
                    removeTasksFor(taskInfo.targetFragmentId)
                    executeNextTask()
                    return
                } else if (splashDada.isLoadFinished() || splashDada.getSplashDrawable() != null) {
                    // 图片已经加载完了，直接移除
                    removeTasksFor(taskInfo.targetFragmentId)
                    executeNextTask()
                    return
                }

                val holderView = FrameLayout(activity)
                // The holder's id comes from its hashCode, so the fragment transaction can target
                // it by container id.
                val holderViewId = holderView.hashCode()
                holderView.alpha = 0.004f // 近乎透明的承载容器
                holderView.id = holderViewId
                Log.d(
                    "SplashTask",
                    "excute targetView width: ${targetView.width},height:${targetView.height}"
                )

                // The holder copies the target view's current size, so a target that is not laid
                // out yet gives a 0×0 holder.
                container.addView(
                    holderView,
                    ViewGroup.LayoutParams(targetView.width, targetView.height)
                )

                // Declared before assignment so the callback's clearSplash can reference the
                // fragment it belongs to.
                var splashFragment: Fragment? = null
                splashFragment = SplashFragment(
                    taskInfo.url,
                    taskInfo.params,
                    splashDada.getSnapshotQuality()
                ) { isSuccessed, resultBitmap ->

                    if (isSuccessed && resultBitmap != null && displayedFragmentIds.isEmpty() && taskList.contains(
                            taskInfo
                        )
                    ) {
                        splashDada.setSplashDrawable(BitmapDrawable(activity.resources, resultBitmap))
                        taskList.remove(taskInfo)
                    } else {
                        // For example, the first and second failures give 1 and 2, and the entry
                        // is retried. The third gives 3, and the chain stops with executing still
                        // true until onActivityPause resets it.
                        taskInfo.failedTimes += 1
                    }

                    Log.d(
                        "SplashTask",
                        "excute callback ${taskInfo.url}, isSuccessed:$isSuccessed, resultSize:${resultBitmap?.byteCount}，bitmap num: ${splashHashMap.size}"
                    )

                    val clearSplash = Runnable {

                        // Fragment transactions are committed only before state is saved, since
                        // commit after state is saved throws IllegalStateException.
                        if (!activity.supportFragmentManager.isStateSaved) {

                            val transaction = activity.supportFragmentManager.beginTransaction()
                            transaction.remove(splashFragment!!)
                            transaction.commit()

                            // The holder view is removed on a later loop turn, and only while the
                            // activity is at least CREATED.
                            handler.post {
                                if (activityLifecycle.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                                    container.removeView(holderView)
                                }
                            }
                        }
                    }

                    // While the activity is finishing, neither the fragment nor the holder is
                    // cleared and the chain does not continue.
                    if (!activity.isFinishing) {
                        clearSplash.run()

                        if (taskInfo.failedTimes < 3) {
                            executeNextTask()
                        } else {
                            Log.e(
                                "SplashTask",
                                "excute error try times: ${taskInfo.failedTimes}; url: ${taskInfo.url}"
                            )
                        }
                    }
                }

                // The conditions are checked again just before adding the fragment. If they fail,
                // executing becomes false and the fragment built above is never added.
                if (displayedFragmentIds.isEmpty() && activityLifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
                    Log.d("SplashTask", "excute add splashFragment: ${taskInfo.url}")

                    val transaction = activity.supportFragmentManager.beginTransaction()
                    transaction.add(holderViewId, splashFragment)
                    transaction.commit()

                    true
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * The argument is compared with targetFragmentId, and every matching entry is removed,
     * duplicates included.
     */
    private fun removeTasksFor(containerId: Int) {

        val iterator = taskList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().targetFragmentId == containerId) {
                iterator.remove()
            }
        }
    }

    @Synchronized
    fun getOrCreateSplashScreen(fragmentId: Int): SplashScreen {
        // Creates and stores an empty SplashScreen the first time an id is requested; later calls
        // return the same object.
        return splashHashMap.getOrPut(
            fragmentId,
            defaultValue = { SplashScreen() }
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        // Releases every stored SplashScreen, then forgets this task and unregisters it.
        splashHashMap.values.forEach { it.release() }
        splashHashMap.clear()
        tasksMap.remove(activityId)
        activityLifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        tryExecute()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        // Resetting executing lets the next resume start a new chain through tryExecute.
        displayedFragmentIds.clear()
        executing = false
    }

    fun onFragmentDisplayStart(fragmentHashCode: Int) {
        Log.d("SplashTask", "onFragmentDisplayStart: $fragmentHashCode")
        // Any listed id blocks new captures until onFragmentDisplayOver removes it.
        displayedFragmentIds.add(fragmentHashCode)
    }

    fun onFragmentDisplayOver(fragmentHashCode: Int) {
        Log.d("SplashTask", "onFragmentDisplayOver: $fragmentHashCode")
        // Removes every occurrence, so an id added twice is fully cleared by one call.
        val iterator = displayedFragmentIds.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == fragmentHashCode) {
                iterator.remove()
            }
        }

        val splashData = splashHashMap[fragmentHashCode]
        // Queued entries for the fragment are dropped when it has no SplashScreen or that
        // SplashScreen asks for removal once displayed.
        if (splashData == null || splashData.removeWhenDisplayed()) {
            removeTasksFor(fragmentHashCode)
        }
        splashData?.setDisplayOver(true)

        // Execution restarts only when no real fragment remains displayed and work is still
        // queued.
        if (displayedFragmentIds.isEmpty() && !taskList.isEmpty()) {
            tryExecute()
        }
    }

}
