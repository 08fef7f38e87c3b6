package router

import app.navigation.HttpAction
import app.navigation.NavigateAction
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SchemeHandlerFactoryTest {

    /** Web links become web actions, app links and paths navigate, and action links are left to their own factory. */
    @Test
    fun linksGetTheirActionByKind() {
        val factory = SchemeHandlerFactory()
        assertTrue(factory.open(null, "https://www.fund-app.example/p", null, null) is HttpAction)
        assertTrue(factory.open(null, "lct://main?tab=home", null, null) is NavigateAction)
        assertTrue(factory.open(null, "/app/activity/main", null, null) is NavigateAction)
        assertNull(factory.open(null, "lct://action?type=share", null, null))
        assertNull(factory.open(null, "lct://operating?id=1", null, null))
    }
}
