// Stand-in for the Aegis KMM client's page monitor (the maker's SDK, not in the tree): the registry
// of the page-performance observers that are listening.
package monitor

import com.tencent.aegiskmm.plugin.PagePerformanceObserver

object PageMonitor {
    val registry = Registry()

    class Registry {
        val observers = ArrayList<PagePerformanceObserver>()

        fun addObserver(observer: PagePerformanceObserver) {
            observers.add(observer)
        }

        fun removeObserver(observer: PagePerformanceObserver) {
            observers.remove(observer)
        }
    }
}
