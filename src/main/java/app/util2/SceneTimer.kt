/*
 * Times scenes only when AppHost reports debug: recordSceneStart stores a nanoTime per scene name,
 * and logSceneCost turns the gap into milliseconds. sceneStartTime is a separate wall-clock value
 * set by resetStartTime.
 */
package app.util2

import host.AppHost

/**
 * 管理场景切换的计时
 */
object SceneTimer {
    private var sceneStartTime = 0L  // 页面刷新起始时间（毫秒）
    private val sceneStartTimes = HashMap<String, Long>()  // 各场景开始计时的纳秒时间

    // 结束上一场景计时，并启动新场景计时
    fun recordSceneSwitch(endScene: String, nextScene: String) {
        logSceneCost(endScene)
        recordSceneStart(nextScene)
    }

    // 计算场景耗时，耗时文本只被构建，未输出
    fun logSceneCost(scene: String) {
        if (AppHost.getInstance().isDebug()) {
            val endTime = System.nanoTime()
            // Unstarted scenes are skipped; a 2,500,000 ns gap gives 2.5ms.
            sceneStartTimes[scene]?.let {
                "$scene cost={${(endTime - it) / 1000000.0}ms}"
            }
        }
    }

    fun getSceneStartTime() = sceneStartTime

    // 记录当前时间为页面刷新起始时间
    fun resetStartTime() {
        sceneStartTime = System.currentTimeMillis()
    }

    // 记录场景开始时间
    fun recordSceneStart(scene: String) {
        if (AppHost.getInstance().isDebug()) {
            sceneStartTimes[scene] = System.nanoTime()
        }
    }
}
