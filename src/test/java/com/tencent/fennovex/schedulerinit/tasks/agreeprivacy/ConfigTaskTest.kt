package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.config_impl.appconfig.AppConfig
import app.attrs2.TermConfirmManager
import app.config.ConfigCenter
import com.tencent.fennovex.term.TermData
import com.tencent.fennovex.term.TermNoticeBuilder
import com.tencent.fennovex.url_impl.UrlService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router.Router
import testutil.initRouter
import testutil.startAppBackend
import testutil.waitOnMain
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * willLoading's ConfigTask syncs the terms list from the back end to where the login page's terms line and (once
 * agreed) the terms records read it, and the domain config to where the URL service reads it.
 */
@RunWith(RobolectricTestRunner::class)
class ConfigTaskTest {
    @Test
    fun syncsTheTermsListForTheLoginPageAndTheDomainConfig() {
        val app = RuntimeEnvironment.getApplication()
        val server = startAppBackend()
        val domainConfigUrls = AppConfig.domainConfigUrls
        try {
            val put = URL(server.baseUrl() + "/files/domain_config_utf8.json").openConnection() as HttpURLConnection
            put.requestMethod = "PUT"
            put.doOutput = true
            put.outputStream.use { it.write("{\"fundsite\":{\"domain\":\"fundmirror-one.example\"}}".toByteArray()) }
            assertEquals(200, put.responseCode)
            AppConfig.domainConfigUrls = arrayOf(server.baseUrl() + "/files/domain_config_utf8.json")
            initRouter(app)
            val terms = Router.getService(IConfigService::class.java)
                .getSdFile("/fbp/fund/v1/fund.fuitem_query_vo.FuitemQueryVo.QueryItemProtocolList")
            File(terms.path, "term/term_data.json").delete()
            ConfigTask().create(app)
            waitOnMain { terms.exists2("term/term_data.json") }
            assertNotNull(terms.readJson("term/term_data.json", TermData::class.java).item_protocol_list)
            // once agreed, the terms records read the synced list (one with a protocol here; the built-in has none)
            File(terms.path, "term/term_data.json").writeText("{\"item_protocol_list\":[{\"full_name\":\"P\",\"link\":\"https://t.example/p\"}]}")
            TermConfirmManager.setConfirmed(true)
            assertEquals("P", TermNoticeBuilder().loadTermData().item_protocol_list.single().full_name)
            val domains = Router.getService(IConfigService::class.java).getSdFile("domainConfig")
            waitOnMain { domains.exists2("domainConfig/domainConfig.json") }
            assertEquals("https://fundmirror-one.example/p", UrlService().domainUrl("https://www.fundsite.example/p"))
        } finally {
            ConfigCenter.getInstance().remove("term_confirm")
            TermConfirmManager::class.java.getDeclaredField("confirmed").apply { isAccessible = true }
                .setBoolean(TermConfirmManager, false)
            AppConfig.domainConfigUrls = domainConfigUrls
            server.stop()
        }
    }
}
