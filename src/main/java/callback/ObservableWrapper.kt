package callback

import android.database.Observable

/**
 * Observers of one kind (e.g. config change listeners). Registering twice or unregistering an
 * unknown observer is ignored; dispatch calls each observer registered when it starts.
 */
class ObservableWrapper<T> : Observable<T>() {
    override fun registerObserver(observer: T) {
        synchronized(mObservers) {
            if (observer != null && !mObservers.contains(observer)) {
                mObservers.add(observer)
            }
        }
    }

    override fun unregisterObserver(observer: T) {
        synchronized(mObservers) {
            mObservers.remove(observer)
        }
    }

    fun dispatch(call: Callback<T>) {
        val observers = synchronized(mObservers) { ArrayList(mObservers) }
        observers.forEach { call.call(it) }
    }
}
