/*
 * Limits how often the push guide shows by keeping up to three recent trigger times, in
 * milliseconds, as a #-joined string. useAltStorage picks cookie or plain-string storage, so
 * instances must share the flag to see the same history. recordTrigger appends a time and writes
 * the day to the JS stores. canShowGuide counts the stored times that fall inside a window.
 */
package app.login

import app.cookie.CompositeCookieStorage
import app.utils.SystemUtils

/**
 * 用于控制推送开启引导弹窗显示策略
 */
class PushGuideTrigger(private val useAltStorage: Boolean = true) {


    /**
     * An empty stored string splits into one empty piece, which is read as 0 and falls outside any
     * ordinary window. A non-numeric piece makes toLong throw. For "100#200" the result is [100,
     * 200].
     */
    private fun getTriggerTimes(): List<Long> {
        val storesFactory = CompositeCookieStorage
        val times: String = if (useAltStorage) {
            storesFactory.createAppStores().getCookie("LCT_TRIGGER_TIME_ARRAY")
        } else {
            storesFactory.createAppStores().getString("LCT_TRIGGER_TIME_ARRAY")
        }
        return buildList {
            times.split("#").forEach {
                add(if (it == "") 0L else it.toLong())
            }
        }
    }

    /**
     * 在指定时间内显示的次数未超标，则可以显示
     * @param maxCountValue 支持的最大显示次数
     * @param periodInDaysValue 最近几天
     */
    fun canShowGuide(maxCountValue: Int, periodInDaysValue: Int): Boolean {
        val currentTimeNum = System.currentTimeMillis()
        val period = (periodInDaysValue * 86400 * 1000.toLong())
        var count = 0
        getTriggerTimes().forEach {
            // Both comparisons are strict: a time exactly one period old is not counted, and
            // reaching maxCountValue blocks. With max 2, 7 days, and times 3 and 10 days ago,
            // count is 1, so the guide may show.
            if (currentTimeNum - it < period) ++count
        }
        return count < maxCountValue
    }

    fun recordTrigger(time: Long = System.currentTimeMillis()) {
        // 记录弹窗日期
        val storesFactory = CompositeCookieStorage
        val dateStr = SystemUtils.formatTime("yyyyMMdd", time)
        // 记录最后一次弹窗时间

        storesFactory.createJsStores()
            .putString("LCT_TRIGGER_PUSHGUIDE_INHALFYEAR", dateStr)

        val timesStr: String = if(useAltStorage) {
            storesFactory.createAppStores().getCookie("LCT_TRIGGER_TIME_ARRAY")
        } else {
            storesFactory.createAppStores().getString("LCT_TRIGGER_TIME_ARRAY")
        }
        // With nothing stored, the single time is written without a separator.
        if (timesStr.isEmpty()) {
            if(useAltStorage) {
                storesFactory.createAppStores().setCookie("LCT_TRIGGER_TIME_ARRAY", time.toString())
            } else {
                storesFactory.createAppStores()
                    .putString("LCT_TRIGGER_TIME_ARRAY", time.toString())
            }
        } else {
            val list = timesStr.split("#")
            val mutableList = list.toMutableList()
            mutableList.add(time.toString())
            // 保留最新的三个弹窗时间值
            if (mutableList.size > 3) {
                // The range end is fixed before the loop, so the size minus 3 oldest entries are
                // removed from the front: a#b#c plus d becomes b#c#d.
                for (i in 0 until mutableList.size - 3) {
                    mutableList.removeAt(0)
                }
            }
            if(useAltStorage) {
                storesFactory.createAppStores()
                    .setCookie("LCT_TRIGGER_TIME_ARRAY", mutableList.joinToString("#"))
            } else {
                storesFactory.createAppStores()
                    .putString("LCT_TRIGGER_TIME_ARRAY", mutableList.joinToString("#"))
            }
        }

    }

    companion object
}
