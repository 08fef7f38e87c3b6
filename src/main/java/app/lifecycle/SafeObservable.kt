package app.lifecycle

import android.database.Observable

class SafeObservable<T> : Observable<T>() {
    fun dispatchToObservers(call: ValueCallback<T>) {
        // Iterates a copy of mObservers, so observers may register or unregister during dispatch
        // without a ConcurrentModificationException.
        ArrayList<T>().also { it.addAll(mObservers) }.forEach {
            call.call(it)
        }
    }

    /**
     * Registering null or a duplicate is silently ignored, not an error.
     */
    override fun registerObserver(observer: T) {
        try {
            super.registerObserver(observer)
        } catch (e: Throwable) {
            // Observable throws on null or already registered observers; ignored
        }
    }

    override fun unregisterObserver(observer: T) {
        try {
            super.unregisterObserver(observer)
        } catch (e: Throwable) {
            // Observable throws on null or unknown observers; ignored
        }
    }

}
