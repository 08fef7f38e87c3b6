package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.term.TermData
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

/** willLoading's ConfigTask syncs the terms list from the back end to where the login page's terms line reads it. */
@RunWith(RobolectricTestRunner::class)
class ConfigTaskTest {
    @Test
    fun syncsTheTermsListForTheLoginPage() {
        val app = RuntimeEnvironment.getApplication()
        val server = startAppBackend()
        try {
            initRouter(app)
            val terms = Router.getService(IConfigService::class.java)
                .getSdFile("/fbp/fund/v1/fund.fuitem_query_vo.FuitemQueryVo.QueryItemProtocolList")
            File(terms.path, "term/term_data.json").delete()
            ConfigTask().create(app)
            waitOnMain { terms.exists2("term/term_data.json") }
            assertNotNull(terms.readJson("term/term_data.json", TermData::class.java).item_protocol_list)
        } finally {
            server.stop()
        }
    }
}
