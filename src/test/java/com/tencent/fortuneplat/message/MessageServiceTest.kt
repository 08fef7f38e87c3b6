package com.tencent.fortuneplat.message

import android.os.Looper
import app.common2.AppContext
import app.state.AppStateConfig
import app.system.ResultCallback
import backend.BackendServer
import com.cybelio.kmm.KBusinessEntry
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.message.IMessageService
import messagemodel.BeatResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import router2.RouterInitializer
import router2.ServiceLocator
import storage.ResultFactory
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The message centre's route polls the server for the user's unread count and marks messages read. */
@RunWith(RobolectricTestRunner::class)
class MessageServiceTest {
    private val server = BackendServer.start(0)
    private val beats = LinkedBlockingQueue<BeatResult>()

    @Subscribe
    fun onBeat(result: BeatResult) {
        beats.add(result)
    }

    /** Waits for the next answer, running the main thread's posts (where the client answers) meanwhile. */
    private fun <T> next(queue: LinkedBlockingQueue<T>): T? {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            queue.poll(50, TimeUnit.MILLISECONDS)?.let { return it }
        }
        return null
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(this)
        server.stop()
    }

    @Test
    fun unreadCountIsPostedAndDropsOnceTheMessageIsRead() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        KBusinessEntry.with(app).updateConfig(AppStateConfig(isPreviewEnabled = true))
        ResultFactory.getStore().putString2("env_preview", server.baseUrl())
        val login = LinkedBlockingQueue<Any>()
        KCookieHelper.setCookie("{\"qluin\":\"10001\"}") { login.add(it) }
        next(login)!!
        server.putMessage("10001", "m1")
        RouterInitializer.init(app, false, null)
        EventBus.getDefault().register(this)

        val service = ServiceLocator.get(IMessageService::class.java)
        assertSame(MessageService::class.java, service.javaClass)
        // An earlier test of this run may have shown the root page, whose RedPointShowTask
        // started the poll on that test's main looper.
        service.stop()
        service.start()
        val first = next(beats)!!
        assertEquals(IMessageService.getGroupId(), first.groupId)
        assertEquals("1", first.content)

        val done = LinkedBlockingQueue<Boolean>()
        service.setMsgReadRequest("m1", "message", ResultCallback { ok, _, _, _ -> done.add(ok) })
        assertTrue(next(done)!!)
        assertEquals("", next(beats)!!.content)
        service.stop()
    }
}
