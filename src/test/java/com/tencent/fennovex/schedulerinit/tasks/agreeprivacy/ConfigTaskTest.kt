/*
 * Runs ConfigTask against a local back end and checks two results. The terms list must land in the
 * SD file store where the login page reads it. The domain config must make IUrlService map a host
 * to another domain. The domain test serves the config file from the server and swaps the request
 * builder's domain strategy so the config's URL reaches it. It also clears the URL service's
 * cached map, because the service loads that map only once. The strategy, the cached map and the
 * server are restored in finally.
 */
package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.config_impl.appconfig.AppConfig
import com.tencent.fennovex.url_impl.IUrlService
import com.tencent.fennovex.url_impl.UrlService
import com.tencent.fennovex.term.TermData
import netreq.DomainStrategy
import netreq.RequestBuilder
import netreq.StrategyHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router.Router
import testutil.initRouter
import testutil.serveFile
import testutil.startAppBackend
import testutil.waitOnMain
import java.io.File
import java.net.URI

/** willLoading's ConfigTask syncs the terms list from the back end to where the login page's terms line reads it. */
@RunWith(RobolectricTestRunner::class)
class ConfigTaskTest {
    @Test
    fun syncsTheTermsListForTheLoginPage() {
        val app = RuntimeEnvironment.getApplication()
        val server = startAppBackend()
        try {
            initRouter(app)
            // The file store for the terms query path; term/term_data.json is read from it.
            val terms = Router.getService(IConfigService::class.java)
                .getSdFile("/fbp/fund/v1/fund.fuitem_query_vo.FuitemQueryVo.QueryItemProtocolList")
            // Deleting first means the exists check can only pass after a new write.
            File(terms.path, "term/term_data.json").delete()
            ConfigTask().create(app)
            waitOnMain { terms.exists("term/term_data.json") }
            // The parsed file must contain an item_protocol_list.
            assertNotNull(terms.readJson("term/term_data.json", TermData::class.java).item_protocol_list)
        } finally {
            server.stop()
        }
    }

    /** It also syncs the domain config, by which the URL service maps a host to another domain. */
    @Test
    fun syncsTheDomainConfigForTheUrlService() {
        val app = RuntimeEnvironment.getApplication()
        val server = startAppBackend()
        // Saved so finally can put back the strategy used before this test.
        val strategy = StrategyHolder.getStrategy()
        try {
            initRouter(app)
            // Serves the config at "/files" plus the path of the first domain config URL.
            server.serveFile("/files" + URI(AppConfig.domainConfigUrls[0]).path, """{"mapped":{"domain":"web.mapped.example"}}""".toByteArray())
            RequestBuilder.setStrategy(object : DomainStrategy {
                override fun domainUrl(url: String) = url.replaceFirst(Regex("^https?://[^/]+"), server.baseUrl() + "/files")
            })
            ConfigTask().create(app)
            // the URL service reads the config once a process (as on the next start)
            waitOnMain { forgetDomainConfig().domainUrl("https://www.mapped.example/p") != "https://www.mapped.example/p" }
            assertEquals("https://web.mapped.example/p", Router.getService(IUrlService::class.java).domainUrl("https://www.mapped.example/p"))
        } finally {
            // If no strategy was set before, an identity strategy is set instead.
            RequestBuilder.setStrategy(strategy ?: object : DomainStrategy { override fun domainUrl(url: String) = url })
            forgetDomainConfig()
            server.stop()
        }
    }

    /**
     * Sets the private domainConfigMap to null and returns the service, so its next domainUrl call
     * loads the config again.
     */
    private fun forgetDomainConfig(): IUrlService = Router.getService(IUrlService::class.java).also {
        UrlService::class.java.getDeclaredField("domainConfigMap").apply { isAccessible = true }.set(it, null)
    }
}
