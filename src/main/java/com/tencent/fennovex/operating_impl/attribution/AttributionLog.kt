/*
 * Collects the attribution value from three sources (the operating service's cache, the app's
 * "attribution" query parameter and the Douyin SDK) and logs them together under one scene label.
 * Everything runs in one companion call and keeps no state.
 */
package com.tencent.fennovex.operating_impl.attribution

import app.common2.AppContext
import app.sysinfo.AppInfo2
import com.tencent.fennovex.operating_impl.IOperatingService
import log.Logger
import router.Router
import douyin.DouyinSdk

class AttributionLog {

    companion object {

        private val TAG = "AttributionLogger"

        public val tag: String
            get() = TAG

        public fun logScene(scene: String) {
            //singlecache
            val cacheVal =
                Router.getService(IOperatingService::class.java).attribution().loadCachedAttribution()
            //channelid apk attribution
            val apkVal =
                AppInfo2.getQueryParameter(AppContext.application, "attribution")
            //channelid douyin attribution
            val douyinVal = DouyinSdk.getValue(
                AppContext.application
            )

            // Each value gets its own line after the tag and scene, and a null source prints as
            // "null" through the string template.
            val log = "$tag $scene" +
                    "\n" + "cacheVal:$cacheVal" +
                    "\n" + "apkVal:$apkVal" +
                    "\n" + "douyinVal:$douyinVal" +
                    "\n"
            Logger.log(log)
        }
    }
}
