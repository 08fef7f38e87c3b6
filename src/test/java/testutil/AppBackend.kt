package testutil

import app.common2.AppContext
import app.state.AppStateConfig
import backend.BackendServer
import com.cybelio.kmm.KBusinessEntry
import com.cybelio.kmm.business.helper.KCookieHelper
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import storage.ResultFactory
import java.util.concurrent.LinkedBlockingQueue

/** Starts the back-end stand-in and points the app at it (settings, and the preview environment the KMM layer calls). */
fun startAppBackend(): BackendServer {
    val app = RuntimeEnvironment.getApplication()
    AppContext.init(app)
    KBusinessEntry.with(app).updateConfig(AppStateConfig(isPreviewEnabled = true))
    val server = BackendServer.startForApp(0)
    ResultFactory.getStore().putString2("env_preview", server.baseUrl())
    return server
}

/** As a test's rule: the back-end stand-in (startAppBackend) runs around the test and its @Before/@After, so its sign-ins reach this machine. */
class AppBackendRule : ExternalResource() {
    lateinit var server: BackendServer
    override fun before() {
        server = startAppBackend()
    }
    override fun after() = server.stop()
}

/** Signs the user in as the login does (the session cookie is stored) and waits until its listeners ran. */
fun signIn(uin: String) {
    val done = LinkedBlockingQueue<Any>()
    KCookieHelper.setCookie("{\"qluin\":\"$uin\"}") { done.add(it) }
    awaitOnMain(done)!!
}

/** Signs out and waits until the listeners ran. */
fun signOut() {
    val done = LinkedBlockingQueue<Any>()
    KCookieHelper.clearCookies { done.add(it) }
    awaitOnMain(done)
}

/** KCookieHelper's listeners, to be given to removeCookieListeners later. */
fun cookieListeners(): List<Any?> = listenerList().toList()

/** Removes the cookie listeners that the owner's code (UserStateTask adds one each run, once a process in the app) added since cookieListeners gave the saved list. */
fun removeCookieListeners(saved: List<Any?>, owner: Class<*>) =
    listenerList().removeAll { it !in saved && it!!.javaClass.name.startsWith(owner.name + "$") }

@Suppress("UNCHECKED_CAST")
private fun listenerList() = KCookieHelper::class.java.getDeclaredField("cookieListeners").apply { isAccessible = true }.get(KCookieHelper) as MutableList<Any?>
