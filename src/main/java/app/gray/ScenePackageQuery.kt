/*
 * Asks the server whether the user belongs to a scene package and reports the answer through an
 * integer callback. The request is posted with the current cookies, and a private callback class
 * turns the response into exactly one callback call, using SceneQuery.defaultResult() whenever no
 * usable answer is found.
 */
package app.gray

import app.json.JsonObject
import app.config.ServerUrls
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kjson.seri.KJSONException
import cos.model.SceneQuery
import net.garrobex.ResponseCallback
import netreq.RequestBuilder

class ScenePackageQuery : SceneQuery {

    override fun queryScenePackage(scene: String, callback: (Int) -> Unit) {
        val cookieInfo = KCookieHelper.getCookieInfo()
        val action = "/fbp/fund/v1/" +
                "trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService" +
                ".QueryUserScenePackage"
        // The scene is sent as a one-element list under "scene_name", so the reply is a list that
        // must be searched for the matching entry.
        RequestBuilder.create().setHost(ServerUrls.baseUrl).setCookies(cookieInfo.cookies).postParams(
            action,
            mapOf("scene_name" to listOf(scene)),
            SceneQueryCallback(callback, scene)
        )
    }

    private class SceneQueryCallback(
        private val callback: (Int) -> Unit, private val scene: String
    ) : ResponseCallback {

        /**
         * The callback runs once per response: either on a non-zero code, on the first entry whose
         * scene_name equals the queried scene, or at the end when the list is missing or empty,
         * nothing matches, or parsing throws.
         */
        override fun onResponse(code: Int, header: Map<String, String>, body: String) {
            if (code != 0) {
                callback.invoke(SceneQuery.defaultResult())
                return
            }
            try {
                val packageList =
                    JsonObject(body).getJsonArray("scene_package_info_list")
                if (packageList != null && packageList.size() > 0) {
                    for (i in 0 until packageList.size()) {
                        val packageInfo = packageList.getJsonObject(i)!!
                        if (packageInfo.optString("scene_name") == scene) {
                            // An entry without "is_user_in_package" reports 0.
                            callback.invoke(packageInfo.optInt("is_user_in_package", 0))
                            return
                        }
                    }
                }
            } catch (e: KJSONException) {
                e.printStackTrace()
            }
            callback.invoke(SceneQuery.defaultResult())
        }
    }
}
