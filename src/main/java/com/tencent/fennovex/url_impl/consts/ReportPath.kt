/*
 * Holds a lazily built map from page keys such as index or mine to path strings, read as JSON text
 * from the config service under the key EvvivoPathMap.
 */
package com.tencent.fennovex.url_impl.consts

import app.json.JsonObject
import com.tencent.fennovex.config_impl.IConfigService
import router2.ServiceLocator

object UrlConst {

    object ReportPath {

        /**
         * Built only on first access, so the service lookup and cast run then, and a failed cast
         * throws from that access.
         */
        val configs by lazy {
            val configServiceProvider = ServiceLocator.getService(IConfigService::class.java) as IConfigService
            val configuration = configServiceProvider.getString(
                "EvvivoPathMap",
                """{
                    "index":  "/h5/v6/pages/index/index",
                    "mine":  "/h5/v6/pages/entry/mine/index/index",
                    "bbx": "/h5/v6/pages/bbx/main/index",
                    "message": "/h5/v6/pages/basic-product/message/index/index",
                    "chosen": "/h5/v6/pages/finance-tools/my-chosen/app/index"
                    }"""
            )
            // Parses the JSON and turns each value into its string form; a null from getString
            // fails at the !! check.
            JsonObject(configuration!!).toMap().mapValues { it.value.toString() }
        }

    }
}
