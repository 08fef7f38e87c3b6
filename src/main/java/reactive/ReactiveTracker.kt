/*
 * Links delegate notifications to a view's observer. currentObserver looks up the observer by the
 * scope's viewId, or by PagerManager's current id when viewId is empty. onRead and onWrite forward
 * to that observer's recordRead and recordWrite, and do nothing when no observer is found.
 */
package reactive

import com.tencent.kuikly.core.exception.ReactiveObserverNotFoundException
import app.fensavio.ViewIdProvider
import app.observable.ReactiveListener
import pager.ObserverRegistry
import pager.PagerManager

internal class ReactiveTracker(private val scope: ViewIdProvider) : ReactiveListener {
    override fun currentObserver(): ClickThrottle? {
        var identity = scope.viewId
        // An empty viewId is reported through the configured handler when enabled. The lookup
        // still goes on with the global current id instead of stopping.
        if (identity.isEmpty()) {
            with(ClickThrottle.config) {
                if (isEnabled()) {
                    handler().invoke(ReactiveObserverNotFoundException("PagerScope not initialized"))
                }
            }
            identity = PagerManager.instance.currentId()
        }
        val observer = ObserverRegistry.instance.get(identity)
        if (observer == null) {
            with(ClickThrottle.config) {
                if (isEnabled()) {
                    handler().invoke(ReactiveObserverNotFoundException("ReactiveObserver not found: $identity"))
                }
            }
        }
        return observer
    }

    override fun onRead(propertyOwner: String, propertyName: String) {
        currentObserver()?.recordRead(propertyOwner, propertyName)
    }

    override fun onWrite(propertyOwner: String, propertyName: String) {
        currentObserver()?.let {
            // The global current id is switched to this scope's viewId while recordWrite runs. It
            // is restored both on normal return and on exception, so code triggered by the write
            // sees this view as current.
            val old = PagerManager.instance.currentId()
            PagerManager.instance.setCurrentId(this.scope.viewId)
            try {
                it.recordWrite(propertyOwner, propertyName)
            } catch (e: Throwable) {
                PagerManager.instance.setCurrentId(old)
                throw e
            }
            PagerManager.instance.setCurrentId(old)
        }
    }
}
