/*
 * Checks that the message service polls the backend for the signed-in user's unread count and
 * marks messages read. The test seeds one message on a local backend, initializes the router, and
 * subscribes itself to EventBus. Each BeatResult posted by the service lands in a queue through
 * onBeat, and awaitOnMain drains that queue. The message is stored before the poll starts, so the
 * first beat already counts it, and the beat after the read reports that nothing is unread.
 */
package com.tencent.fortuneplat.message

import app.system.ResultCallback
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
import router2.RouterInitializer
import router2.ServiceLocator
import java.util.concurrent.LinkedBlockingQueue
import testutil.startAppBackend
import testutil.signIn
import testutil.awaitOnMain

/** The message centre's route polls the server for the user's unread count and marks messages read. */
@RunWith(RobolectricTestRunner::class)
class MessageServiceTest {
    private val server = startAppBackend()
    /**
     * Beats are read in the order they arrive. The first is expected to count "1", and the next,
     * after the read, to be empty.
     */
    private val beats = LinkedBlockingQueue<BeatResult>()

    @Subscribe
    fun onBeat(result: BeatResult) {
        beats.add(result)
    }

    @After
    fun stop() {
        // Unregistering first means that beats posted after this test ends cannot reach this
        // instance's queue.
        EventBus.getDefault().unregister(this)
        testutil.signOut()
        server.stop()
    }

    @Test
    fun unreadCountIsPostedAndDropsOnceTheMessageIsRead() {
        val app = RuntimeEnvironment.getApplication()
        signIn("10001")
        // The message must exist before start(), or the first beat would count zero instead of
        // "1".
        server.putMessage("10001", "m1")
        RouterInitializer.init(app, false, null)
        EventBus.getDefault().register(this)

        val service = ServiceLocator.get(IMessageService::class.java)
        assertSame(MessageService::class.java, service.javaClass)
        // An earlier test of this run may have shown the root page, whose RedPointShowTask
        // started the poll on that test's main looper.
        service.stop()
        // The first beat awaited below is the first one from this poll, not one left over from
        // another looper.
        service.start()
        val first = awaitOnMain(beats)!!
        assertEquals(IMessageService.getGroupId(), first.groupId)
        assertEquals("1", first.content)

        val done = LinkedBlockingQueue<Boolean>()
        service.setMsgReadRequest("m1", "message", ResultCallback { ok, _, _, _ -> done.add(ok) })
        assertTrue(awaitOnMain(done)!!)
        // Once the only message is read, the unread count comes back as empty content rather than
        // "0".
        assertEquals("", awaitOnMain(beats)!!.content)
        service.stop()
    }
}
