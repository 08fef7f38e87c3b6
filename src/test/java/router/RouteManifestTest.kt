package router

import android.content.Intent
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testutil.initRouter

/** Every screen that the loaded route tables open is declared in the manifest, so that a phone starts it. */
@RunWith(RobolectricTestRunner::class)
class RouteManifestTest {
    @Test
    fun everyRoutedScreenIsDeclared() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as Map<String, RouteMeta>
        // the app's tables (tests add routes of their own)
        val screens = routes.values.filter { it.type == RouteType.ACTIVITY }.map { it.destination.name }
            .filter { javaClass.classLoader.getResource(it.replace('.', '/') + ".class")!!.path.contains("/test-classes/").not() }
        assertEquals(emptyList<String>(), screens.filter { app.packageManager.resolveActivity(Intent().setClassName(app, it), 0) == null })
    }
}
