/*
 * Runs HomepageLinkHandler on three links inside a Robolectric activity while the test itself is
 * subscribed to the default EventBus. It then checks which links were handled and which
 * TabNavigateEvents were posted.
 */
package app.action

import handler.ActionHandler
import android.app.Activity
import app.events.TabNavigateEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomepageLinkHandlerTest {

    private val received = mutableListOf<TabNavigateEvent>()

    @Subscribe
    fun onTabNavigate(event: TabNavigateEvent) {
        received.add(event)
    }

    @Test
    fun homepageLinkSwitchesTabAndOtherLinksAreNotHandled() {
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = screen.get()
        // Registering this object makes onTabNavigate collect every TabNavigateEvent posted during
        // the runs.
        EventBus.getDefault().register(this)
        try {
            val link: ActionHandler = HomepageLinkHandler(activity, "lct://homepage?tab=fund&url=https%3A%2F%2Fa.example%2Fp")
            assertEquals(true, link.run())
            // A link whose host is not homepage returns false and posts nothing, so two events are
            // expected for three links.
            assertEquals(false, HomepageLinkHandler(activity, "lct://operating/page?url=x").run())
            assertEquals(true, HomepageLinkHandler(activity, "lct://homepage").run())

            assertEquals(2, received.size)
            assertEquals("fund", received[0].tab)
            // The url parameter arrives percent-decoded.
            assertEquals("https://a.example/p", received[0].url)
            // With no tab parameter, the event's tab is empty rather than null.
            assertEquals("", received[1].tab)
        } finally {
            EventBus.getDefault().unregister(this)
            screen.pause().stop().destroy()
        }
    }
}
