/*
 * Hands the WNData to the config's splash preloader when one is set; otherwise the callback fires
 * at once with success, code 0 and value 0.
 */
package app.whatsnew3

import com.cybelio.kmm.business.whatsnew.data.config.DataCenterConfig
import com.cybelio.kmm.business.whatsnew.widget.WNData
import app.system.ResultCallback

/**
 * 根据 [DataCenterConfig.getSplashPreloader] 的实现委托预加载。
 */
class WhatsNewLoader(private val config: DataCenterConfig) {

    fun load(wnData: WNData, callback: ResultCallback<Int>) {
        if (config.splashPreloader != null) {
            val preloader = config.splashPreloader
            preloader!!.preload(wnData, callback)
        } else {
            // 未提供预加载实现，直接成功回调
            callback.onResult(true, 0, "", 0)
        }
    }
}
