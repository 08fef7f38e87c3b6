package app.whatsnew2

import android.os.Looper
import app.state.AppState
import app.version.WhatsNewEntry
import backend.BackendServer
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.whatsnew.data.config.DataCenterConfig
import com.cybelio.kmm.business.whatsnew.widget.WNId
import com.cybelio.kmm.business.whatsnew.widget.uidata.IUIData
import com.cybelio.kmm.business.whatsnew.widget.uidata.RedUIData
import com.tencent.mmkv.MMKV
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import netreq.DomainStrategy
import netreq.RequestBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.waitOnMain

@RunWith(RobolectricTestRunner::class)
class WhatsNewManagerTest {
    private lateinit var server: BackendServer

    @After fun stop() {
        server.stop()
        // The login is process state: the next tests start signed out again.
        AppCoroutineScope.main.launch { KCookieHelper.resetCookie() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun tabRedDotShowsFromTheServerAndClearsWhenRead() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        AppState.context = app
        AppCoroutineScope.main.launch { KCookieHelper.updateCookie("""{"qluin":"10001"}""") }
        shadowOf(Looper.getMainLooper()).idle()
        server = BackendServer.start(0)
        // The production host of the red-dot service points at the local stand-in.
        val host = DataCenterConfig.getProdConfig().host
        RequestBuilder.setStrategy(object : DomainStrategy {
            override fun domainUrl(url: String) = url.replace(host, server.baseUrl())
        })
        val page = DataCenterConfig.getProdConfig().pageIdConfig.tabPageId
        server.putDpMessage("10001", page, "mine", "new", 12)

        // The mine tab's red dot, as the tab bar registers it.
        val tab = object : WhatsNewEntry {
            override val id = WNId("8.$page.mine.new")
            var shown: IUIData? = null
            override fun updateUiData(uiData: IUIData) { shown = uiData }
        }
        WhatsNewManager.saveWhatsNew(tab)
        WhatsNewManager.fetchFromNetwork(WNId.WNIdBuilder().setChannel("8").setPage(page).build())
        waitOnMain { tab.shown != null }
        assertTrue(tab.shown is RedUIData)
        assertEquals(1, tab.shown!!.type)
        assertFalse(tab.shown!!.clearFlag)

        WhatsNewManager.markRead(tab.id)
        assertTrue(tab.shown!!.clearFlag)
        assertEquals(IUIData.defaultOriginType, tab.shown!!.type)
        waitOnMain { server.dpMessageRead("10001", 12) }
        assertTrue(server.dpMessageRead("10001", 12))
    }
}
