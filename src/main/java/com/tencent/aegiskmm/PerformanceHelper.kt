/*
 * Looks up the module registered as "KRPerformanceModule", asks it for performance data, builds a
 * LaunchCost from that data and hands it to resultAction, logging both steps.
 */
package com.tencent.aegiskmm

import ul.b_2
import app.common3.t_2
import zb.LaunchCost
import zb.LogManager

object PerformanceHelper {
    fun getLaunchCost(resultAction: (LaunchCost?) -> Unit) {
        val performanceModule = b_2.g().D("KRPerformanceModule") as t_2
        performanceModule.m {
            LogManager.logger().d("KA", "getLaunchCost, PerformanceData: ${it?.a()}")
            // If the callback value or its a() result is null, null is passed on; iAppVisibleTime
            // is always 0.
            val launchCost = it?.a()?.run {
                LaunchCost(
                    iAppVisibleTime = 0,
                    appVisibleTime = b(),
                    base = c(),
                    runexcute = d(),
                    launchMeasure = a(),
                    loadIndex =  a()
                )
            }
            LogManager.logger().d("KA", "getLaunchCost, launchCost: $launchCost")
            resultAction.invoke(launchCost)
        }
    }
}
