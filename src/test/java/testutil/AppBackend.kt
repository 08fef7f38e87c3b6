package testutil

import app.common2.AppContext
import app.state.AppStateConfig
import backend.BackendServer
import com.cybelio.kmm.KBusinessEntry
import com.cybelio.kmm.business.helper.KCookieHelper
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
