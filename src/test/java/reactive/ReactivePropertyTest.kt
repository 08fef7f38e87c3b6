package reactive

import app.observable.ReactiveListener
import holder.ListHolder
import org.junit.Assert.assertEquals
import org.junit.Test

class ReactivePropertyTest {
    /** A list held by two observable properties still tells the second one of its changes once the first lets it go. */
    @Test
    fun sharedListNotifiesTheOtherHolderAfterTheFirstLetsGo() {
        var writes = 0
        val listener = object : ReactiveListener {
            override fun currentObserver(): ClickThrottle? = null
            override fun onRead(propertyOwner: String, propertyName: String) {}
            override fun onWrite(propertyOwner: String, propertyName: String) { writes++ }
        }
        var first: ListHolder by ReactiveProperty(ListHolder(), listener)
        var second: ListHolder by ReactiveProperty(ListHolder(), listener)
        val shared = ListHolder()
        first = shared
        second = shared
        first = ListHolder()
        writes = 0
        shared.add("item")
        assertEquals(1, writes)
    }
}
