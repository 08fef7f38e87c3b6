/*
 * Keeps a monitoring flag and the current activity name, and drives dropFrameDetector from start,
 * stop and the activity callbacks. Whenever the tracked activity changes, or the activity passed
 * to c matches it, reportResult posts the detector's data under "looper_metric" before a new
 * session starts. The monitoring flag stops repeated start or stop calls from acting twice, and
 * both calls end by passing status code 0 to m or n.
 */
package com.tencent.rmonitor.metric

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.tencent.rmonitor.base.plugin.monitor.RMonitorPlugin
import com.tencent.rmonitor.common.logger.Logger

import f.h.p.g.b.b_2
import f.h.p.g.b.c_2

class LooperMetricMonitor: RMonitorPlugin(), b_2 {

    companion object {
        const val TAG = "VelleVel_looper_Metric"

        const val DEFAULT_INDEX_DURATION_MS = 200L
    }

    private var monitoring = false

    /**
     * Holds the last value read by loadSampleInterval; until then it is 200.
     */
    private var intervalMs = DEFAULT_INDEX_DURATION_MS

    /**
     * The detector calls made in start and stop are posted to the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var currentActivity: String = ""

    private val dropFrameDetector = f.h.p.s.b_2()


    override fun j(): String {
        return "looper_metric"
    }

    override fun start() {
        if (!f.h.p.g.h.a.a.b()) {
            Logger.i(TAG, "start fail for android sdk version is low than JellyBean.")

            // 回调上层
            m(2, "build version is lower than jelly bean.")
            return
        }

        if (monitoring) {
            Logger.i(TAG, "has started before.")
        } else {
            Logger.i(TAG, "start")
            monitoring = true

            // Captured at start so that d can later tell whether the activity name changed.
            currentActivity = f.h.p.g.b.a.e()
            c_2.j(this)
            mainHandler.post {
                if (c_2.B.f()) {
                    dropFrameDetector.l(currentActivity, loadSampleInterval())
                }
            }
        }

        // 回调上层
        m(0, null)
    }

    override fun stop() {
        if (monitoring) {
            Logger.i(TAG, "stop")
            monitoring = false
            c_2.k(this)

            // The final result is reported on the main thread after the flag is cleared.
            mainHandler.post {
                reportResult()
            }
        } else {
            Logger.i(TAG, "not start yet.")
        }

        // 回调上层
        n(0, null)
    }

    override fun l(): Boolean = monitoring

    override fun onForeground() {
        // Calls k on the detector when h returns true, otherwise opens a session for the current
        // activity with a freshly loaded interval.
        if (dropFrameDetector.h()) {
            dropFrameDetector.k()
        } else {
            dropFrameDetector.l(currentActivity, loadSampleInterval())
        }
    }

    override fun i() {
        if (dropFrameDetector.h()) {
            dropFrameDetector.j()
        }
    }

    override fun a(activity: Activity) {
    }

    /**
     * On a name change, the previous activity's result is reported and a session starts under the
     * new name; otherwise it behaves as onForeground does.
     */
    override fun d(activity: Activity) {
        val activityName = f.h.p.g.b.a.e()
        if (currentActivity != activityName) {
            reportResult()
            dropFrameDetector.l(activityName, loadSampleInterval())
        } else {
            if (dropFrameDetector.h()) {
                dropFrameDetector.k()
            } else {
                dropFrameDetector.l(activityName, loadSampleInterval())
            }
        }

        currentActivity = activityName
    }

    override fun f(activity: Activity) {
    }

    /**
     * Uses the simple class name; only a match with the tracked name reports the result and clears
     * the name.
     */
    override fun c(activity: Activity) {
        val activityName = activity.javaClass.simpleName
        if (currentActivity == activityName) {
            reportResult()
            currentActivity = ""
        }
    }

    override fun g(activity: Activity) {
    }

    override fun h(activity: Activity) {
    }

    /**--------- private methods ---------*/
    /**
     * 拉取采样间隔配置
     */
    private fun loadSampleInterval(): Long {
        // The fetched interval is also stored in intervalMs before it is returned.
        return f.h.p.p.a.a.a(155).also {
            intervalMs = it
        }
    }

    private fun reportResult() {
        // The data is read before m is called on the detector, then passed on with the name
        // returned by j.
        val meta = dropFrameDetector.e()
        dropFrameDetector.m()
        f.h.p.j.a.e(j(), meta)
    }


}
