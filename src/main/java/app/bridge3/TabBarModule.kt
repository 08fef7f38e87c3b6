/*
 * Turns an onTabBarChanged call into a TabbarSceneEvent on the default EventBus after logging the
 * scene and meta; handle returns null in every case.
 */
package app.bridge3

import com.cybelio.kmm.business.api.tabbar.TabbarMeta
import app.events.TabbarSceneEvent
import logging.Logger3
import module.ErrorMappedModule
import org.greenrobot.eventbus.EventBus

class TabBarModule : ErrorMappedModule() {
    companion object {}
    
    override fun handle(
        funcName: String,
        map: Map<Any, Any?>?,
        callback: ((Map<String, Any>) -> Unit)?
    ): Any? {
        if (funcName == "onTabBarChanged") {
            val scene = map?.get("scene").toString()
            // A meta of any other type becomes null through the safe cast and nothing is posted;
            // an absent scene still becomes the text "null".
            val meta = map?.get("meta") as? TabbarMeta
            Logger3.info("onTabBarChanged scene: $scene, meta: $meta")
            if (meta != null) {
                EventBus.getDefault().post(TabbarSceneEvent(scene, meta))
            }
        } else {
            callback?.invoke(mapOf("retcode" to -1, "retmsg" to "no function found: $funcName"))
        }
        return null
    }
}
