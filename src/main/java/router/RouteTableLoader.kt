package router

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import java.io.File

/**
 * Hands the generated route tables (com.alibaba.android.arouter.routes) in the class folders to
 * ARouter, whose own scan reads only dex files and so finds none on the JVM. Root, provider and interceptor tables go through
 * LogisticsCenter.register, the hook that ARouter's register plugin calls at build time; group
 * tables, which no root table lists here, are added with their routes. Must run before
 * ARouter.init, which looks up its interceptor service from these tables.
 */
internal object RouteTableLoader {
    private const val PACKAGE = "com/alibaba/android/arouter/routes"
    private const val GROUP = "ARouter\$\$Group\$\$"

    private var loaded = false

    /** Once a process: ARouter refuses a second interceptor with the same priority. */
    @Synchronized
    fun load(loader: ClassLoader) {
        if (loaded) return
        loaded = true
        val names = tableNames(loader)
        if (names.isEmpty()) return
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        for (name in names) {
            val simple = name.substringAfterLast('.')
            if (simple.startsWith(GROUP)) {
                val group = Class.forName(name, true, loader).getConstructor().newInstance() as IRouteGroup
                LogisticsCenter.addRouteGroupDynamic(simple.removePrefix(GROUP), group)
            } else {
                register.invoke(null, name)
            }
        }
    }

    /** Top-level table classes of the routes package in the class folders. */
    private fun tableNames(loader: ClassLoader): Set<String> {
        val names = sortedSetOf<String>()
        for (url in loader.getResources(PACKAGE)) {
            if (url.protocol != "file") continue
            File(url.toURI()).list()?.filter { it.startsWith("ARouter\$\$") && it.endsWith(".class") }
                ?.map { it.removeSuffix(".class") }
                ?.filter { it.count { c -> c == '$' } == 4 }
                ?.forEach { names.add(PACKAGE.replace('/', '.') + "." + it) }
        }
        return names
    }
}
