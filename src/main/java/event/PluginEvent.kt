/*
 * Describes one plugin event by type, container type, optional scheme, context and extra payload,
 * and can be built directly or through Factory.create. Equality and hashing cover all five fields
 * together, so events work as hash keys and set members.
 */
package event

import android.content.Context
import com.tencent.fennovex.container.ContainerType

class PluginEvent(
    val eventType: PageTextProvider,
    private val containerType: ContainerType,
    val scheme: String?,
    val context: Context?,
    val extra: Any?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PluginEvent) return false

        if (eventType != other.eventType) return false
        if (containerType != other.containerType) return false
        if (scheme != other.scheme) return false
        if (context != other.context) return false
        if (extra != other.extra) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventType.hashCode()
        result = 31 * result + containerType.hashCode()
        // A null scheme, context or extra each adds 0, which matches equals, where two nulls
        // compare equal.
        result = 31 * result + (scheme?.hashCode() ?: 0)
        result = 31 * result + (context?.hashCode() ?: 0)
        result = 31 * result + (extra?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // containerType and context are left out of the text, so two unequal events can print the
        // same.
        return "eventType: $eventType, scheme: $scheme, extra: $extra"
    }


    companion object Factory {
        @JvmStatic
        fun create(
            eventType: PageTextProvider,
            containerType: ContainerType,
            scheme: String?,
            context: Context?,
            extra: Any?
        ): PluginEvent {
            return PluginEvent(eventType, containerType, scheme, context, extra)
        }
    }
}
