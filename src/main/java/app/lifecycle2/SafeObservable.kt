/*
 * Registering an observer twice or unregistering an unknown one is swallowed instead of thrown.
 * dispatch calls the callback once for each registered observer.
 */
package app.lifecycle2

import android.database.Observable

class SafeObservable : Observable<Any?>() {
    override fun registerObserver(observer: Any?) {
        try {
            super.registerObserver(observer)
        } catch (ignore: Throwable) {
            //已经注册时会抛异常
        }

    }

    override fun unregisterObserver(observer: Any?) {
        try {
            super.unregisterObserver(observer)
        } catch (ignore: Throwable) {
            //还没注册就注销会抛异常
        }

    }

    fun dispatch(call: ObjectCallback) {
        // The loop runs over a copy of mObservers, so a callback can register or unregister
        // observers without disturbing it.
        val events = ArrayList<Any?>()
        events.addAll(mObservers)
        for (event in events) {
            call.call(event)
        }
    }
}
