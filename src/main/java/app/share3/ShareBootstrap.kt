package app.share3

import com.tencent.fennovex.share.model.ShareScene
import logging.Logger3

/**
 * The share setup that BusiInitTask runs at start: loads the share action of every scene once, so
 * the panel's first tap finds it ready and a scene whose action class the app lacks shows in the
 * log at start.
 */
object ShareBootstrap {
    @JvmStatic
    fun init() {
        for (scene in ShareScene.values()) {
            val action = scene.getOperater()
            Logger3.info("share scene ${scene.name}: ${action?.javaClass?.name ?: "no action"}")
        }
    }
}
