/*
 * Tracks one Activity at a time, combining a fold-posture flag from its window-layout stream with
 * a delayed count of visible Activities. init must be called first, because only the lifecycle
 * observer it registers starts tracking and schedules counts. A resume binds the layout stream
 * when nothing live is tracked, and a resume or stop restarts the detection timer on the main
 * handler. Each signal handler writes its own flag and then calls updateExpandState, which caches
 * their OR in parallelExpandedFlag and notifies listeners only when that cached value flips.
 */
package com.tencent.fennovex.foldscreen

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import app.callback.ToggleListener
import app.lifecycle2.ActivityCallbacksAdapter
import app.lifecycle2.ActivityTracker2 as ActivityTracker
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import log.Logger

/**
 * Decides whether the app is in an "expanded" (unfolded / multi-window) state by OR-ing two signals:
 *
 * 1. Jetpack Window Manager WindowLayoutInfo: a FoldingFeature with state FLAT or HALF_OPENED
 *    on the tracked Activity's window means expanded.
 * 2. Multiple visible Activity windows: at least two Activities known to [ActivityTracker]
 *    have a shown decor view. The count is sampled 600 ms after the last resume/stop event,
 *    so quick successive events collapse into one reading.
 *
 * Listeners are notified whenever the combined state changes.
 */
object FoldScreenManager {

    /**
     * Only handleWindowLayoutInfo writes this flag, and only detection or host destruction writes
     * parallelExpand; parallelExpandedFlag holds their OR for readers.
     */
    @Volatile private var jetpackExpand = false
    @Volatile private var parallelExpand = false
    @Volatile private var parallelExpandedFlag = false
    /**
     * Set on each rebind so the first layout emission can be treated specially in
     * handleWindowLayoutInfo.
     */
    @Volatile private var awaitingFirstLayout = false

    /**
     * Created on the first bind and reused afterwards; SupervisorJob keeps a failing collection
     * from cancelling the scope for later binds.
     */
    private var scope: CoroutineScope? = null
    private var trackingJob: Job? = null
    /**
     * Held weakly so the singleton does not keep the Activity alive; compared by identity on
     * destroy.
     */
    private var activityRef: WeakReference<Activity>? = null

    private val listenerLock = ReentrantLock()
    private val listeners = mutableListOf<ToggleListener>()
    private val initialized = AtomicBoolean(false)

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One shared Runnable instance, so removeCallbacks in scheduleDetect can find and drop a
     * pending run.
     */
    private val detectRunnable = Runnable { runDetect() }

    @JvmStatic
    fun init() {
        // getAndSet makes any repeated init a no-op, so the observer is registered at most once.
        if (initialized.getAndSet(true)) {
            Logger.info("FoldScreenManager init: already initialized, skip")
            return
        }
        Logger.info("FoldScreenManager init: registering lifecycle observer")
        ActivityTracker.instance.addLifecycleObserver(
            object : ActivityCallbacksAdapter() {
                override fun onActivityResumed(activity: Activity) {
                    // 只有当前追踪对象不存在或不再可见时才重新绑定。
                    val current = activityRef?.get()
                    // The tracked Activity counts as alive only if still referenced and its decor
                    // view is shown; otherwise the newly resumed Activity takes over tracking.
                    val currentAlive = current != null && current.window?.decorView?.isShown == true
                    if (!currentAlive) {
                        Logger.info("FoldScreenManager lifecycle: bind tracker to ${activity::class.java.simpleName} (currentStillVisible=$currentAlive)")
                        startWindowInfoTracking(activity)
                    } else {
                        Logger.info("FoldScreenManager lifecycle: skip rebind (current still visible), activity=${activity::class.java.simpleName}")
                    }
                    // Runs on every resume, even without a rebind, since a new window may change
                    // the visible count.
                    scheduleDetect()
                }

                override fun onActivityStopped(activity: Activity) {
                    scheduleDetect()
                }

                override fun onActivityDestroyed(activity: Activity) {
                    // Only destruction of the tracked Activity tears down tracking; other destroys
                    // are ignored here.
                    if (activityRef?.get() === activity) {
                        Logger.info("FoldScreenManager lifecycle: activityRef destroyed, cancel job and clear ref")
                        trackingJob?.cancel()
                        trackingJob = null
                        activityRef = null
                        // Dropping the pending run keeps an already scheduled detection from
                        // setting parallelExpand again right after it is zeroed.
                        mainHandler.removeCallbacks(detectRunnable)
                        // 宿主 Activity 销毁时，分屏判定直接归零。
                        if (parallelExpand) {
                            parallelExpand = false
                            // Example: jetpack=false, parallel=true gives expand=true; clearing
                            // parallel makes the OR false, so listeners get onToggle(false).
                            // jetpackExpand is left unchanged.
                            updateExpandState()
                        }
                    }
                }
            }
        )
    }

    @JvmStatic
    fun isExpanded(): Boolean = parallelExpandedFlag

    /**
     * Returns the same cached combined value as isExpanded.
     */
    @JvmStatic
    fun getExpanded(): Boolean = parallelExpandedFlag

    /**
     * Exposes only the visible-window signal, not the combined state.
     */
    @JvmStatic
    fun isParallelExpand(): Boolean = parallelExpand

    fun addListener(listener: ToggleListener) {
        listenerLock.withLock { listeners.add(listener) }
    }

    fun removeListener(listener: ToggleListener?) {
        listenerLock.withLock { listeners.remove(listener) }
    }

    private fun scheduleDetect() {
        // Removing before posting restarts the 600 ms wait, so a burst of events yields one
        // detection 600 ms after the last event.
        mainHandler.removeCallbacks(detectRunnable)
        mainHandler.postDelayed(detectRunnable, 600L)
    }

    private fun runDetect() {
        detectParallelWindowState()
    }

    private fun startWindowInfoTracking(activity: Activity) {
        // Cancelling first keeps at most one collection job active, bound to the newest Activity.
        trackingJob?.cancel()
        activityRef = WeakReference(activity)
        // 标记等待重新绑定后的首条回调，由 handleWindowLayoutInfo 处理。
        awaitingFirstLayout = true
        val s = scope ?: CoroutineScope(SupervisorJob() + Dispatchers.Main).also { scope = it }
        // Collected on the main dispatcher, so handleWindowLayoutInfo runs on the main thread;
        // only the first FoldingFeature of each emission is used.
        trackingJob = WindowInfoTracker.getOrCreate(activity)
            .windowLayoutInfo(activity)
            .onEach { layoutInfo ->
                handleWindowLayoutInfo(layoutInfo.displayFeatures.filterIsInstance<FoldingFeature>().firstOrNull())
            }
            .launchIn(s)
    }

    private fun handleWindowLayoutInfo(feature: FoldingFeature?) {
        // 首条 null 保护：重新绑定追踪器后的第一条回调若 feature 为 null 且当前已处于展开态，则忽略这一帧。
        if (awaitingFirstLayout && feature == null) {
            // Only a null first frame while already expanded is dropped; a null first frame while
            // collapsed falls through and yields false.
            if (parallelExpandedFlag) {
                Logger.info("FoldScreenManager handleWindowLayoutInfo: skip first-rebound null frame (expand=$parallelExpandedFlag)")
                awaitingFirstLayout = false
                return
            }
        }
        awaitingFirstLayout = false
        // FLAT and HALF_OPENED count as expanded; no feature means not expanded.
        val newJetpackExpand =
            feature != null && (feature.state == FoldingFeature.State.FLAT || feature.state == FoldingFeature.State.HALF_OPENED)
        Logger.info("FoldScreenManager handleWindowLayoutInfo: state=${feature?.state}, orientation=${feature?.orientation}, newJetpackExpand=$newJetpackExpand, jetpackExpand=$jetpackExpand")
        if (newJetpackExpand != jetpackExpand) {
            jetpackExpand = newJetpackExpand
            updateExpandState()
        }
    }

    /**
     * 统计当前对用户可见（decor view 的 isShown=true）的 Activity 数量，
     * visibleCount >= 2 即判定为分屏。
     */
    private fun detectParallelWindowState() {
        val tracker = ActivityTracker.instance
        val activities = tracker.getActivityList()
        // Entries that are not Activities fail the safe cast and are never counted.
        val visibleCount = activities.count { (it as? Activity)?.window?.decorView?.isShown == true }
        // For example, one shown Activity gives false and two give true.
        val newParallelExpand = visibleCount >= 2
        Logger.info("FoldScreenManager detectParallelWindowState: visibleCount=$visibleCount, newParallelExpand=$newParallelExpand, parallelExpand=$parallelExpand")
        if (newParallelExpand != parallelExpand) {
            parallelExpand = newParallelExpand
            updateExpandState()
        }
    }

    private fun updateExpandState() {
        val expand = jetpackExpand || parallelExpand
        Logger.info("FoldScreenManager combined: jetpack=$jetpackExpand, parallel=$parallelExpand → expand=$expand (current=$parallelExpandedFlag)")
        // Listeners fire only when the combined value really flips, so one signal changing while
        // the other stays true notifies nobody.
        if (expand != parallelExpandedFlag) {
            parallelExpandedFlag = expand
            notifyListeners(expand)
        }
    }

    private fun notifyListeners(expanded: Boolean) {
        // Listeners are called while the lock is held, so addListener or removeListener on another
        // thread waits until notification finishes.
        listenerLock.withLock {
            listeners.forEach { it.onToggle(expanded) }
        }
    }
}
