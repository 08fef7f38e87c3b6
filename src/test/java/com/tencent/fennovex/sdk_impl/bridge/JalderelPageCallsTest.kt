package com.tencent.fennovex.sdk_impl.bridge

import android.content.Intent
import com.bumptech.glide.Glide
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity
import org.robolectric.Robolectric
import com.tencent.mtt.hippy.common.HippyMap
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testutil.initRouter
import testutil.waitOnMain
import java.io.File

/** Call families a Kuikly page reaches through module "WXModule" (JalderelJSApi). */
@RunWith(RobolectricTestRunner::class)
class JalderelPageCallsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The answer of an async call, once the main thread delivered it. */
    private fun JalderelJSApi.ask(name: String, json: String): Map<*, *> {
        var answer: Map<*, *>? = null
        call(name, json) { answer = it as Map<*, *>; Unit }
        waitOnMain { answer != null }
        return answer!!
    }

    /** Cache: getCacheSize counts the image cache; clearCache empties it. */
    @Test
    fun cacheSizeCountsTheImageCacheAndClearCacheEmptiesIt() {
        initRouter(app)
        File(Glide.getPhotoCacheDir(app), "tile.0").writeBytes(ByteArray(4096))
        val page = JalderelJSApi(null, null)

        assertTrue((page.ask("getCacheSize", "{}")["data"] as Number).toLong() >= 4096)
        assertEquals(true, page.ask("clearCache", "{}")["data"])
        assertEquals(0L, (page.ask("getCacheSize", "{}")["data"] as Number).toLong())
    }

    /** Global data: what a Kuikly page sets, a Hippy page (module "wx") reads. */
    @Test
    fun globalDataSetOnAKuiklyPageIsReadOnAHippyPage() {
        initRouter(app)
        val screen = Robolectric.buildActivity(ExternalWebViewActivity::class.java, Intent().putExtra("url", "https://127.0.0.1/page")).setup()
        JalderelJSApi(null, screen.get()).call("setGlobalData", """{"fundCode":"000001"}""", null)

        val read = HippyMap().apply { pushJSONObject(JSONObject("""{"key":"fundCode"}""")) }
        assertEquals("000001", EvvivoJSApi(null, screen.get()).getGlobalData(read))
        screen.pause().stop().destroy()
    }
}
