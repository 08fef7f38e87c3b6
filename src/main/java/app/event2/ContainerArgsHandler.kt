package app.event2

import android.content.Context
import android.os.Bundle
import android.util.Pair
import com.tencent.fennovex.container.ContainerType

/**
 * A plugin that takes part in building containers: it gets each page's launch arguments, may hand
 * out a prepared view for a container, and may take a container's view back.
 */
interface ContainerArgsHandler : BaseEventHandler {
    fun preloadWithArguments(arguments: Bundle)

    /** A prepared view pair for the container, or null when this plugin has none. */
    fun getPreloadedView(type: ContainerType, context: Context, key: Any): Pair<*, *>?

    /** True when this plugin took the view back. */
    fun recycleView(type: ContainerType, viewToRecycle: Any?): Boolean
}
