/*
 * Runs registered callbacks on a repeating schedule from one shared background thread with its own
 * Looper. addAction records each callback in an ActionSlot, along with its interval in seconds and
 * the current time, and starts the thread on the first call. Once a second, the thread's Handler
 * scans the list under the object's lock and runs each callback whose interval has passed. A
 * callback that returns true is dropped; otherwise its timestamp is reset and it waits another
 * full interval.
 */
package com.tencent.fennovex.timer

import android.os.Handler
import android.os.Looper
import android.os.Message
import timing.ActionSlot

object ObserverTimer {
    private val observer: MutableList<ActionSlot> by lazy {
        mutableListOf()
    }

    private var handler: Handler? = null

    private var looper: Looper? = null

    private val timerThread: Thread = TimerThread()

    private fun setHandler(value: Handler) {
        handler = value
    }

    private fun setLooper(value: Looper?) {
        looper = value
    }

    private fun getActionList():MutableList<ActionSlot>  {
        return observer
    }


    @Synchronized
    fun addAction(timeAction: (()->Boolean), startTime: Long) {
        getActionList().add(ActionSlot(timeAction, startTime, System.currentTimeMillis()))
        // The thread is started lazily, on the first registration only; later calls see it alive
        // and just append.
        if (!timerThread.isAlive) {
            timerThread.start()
        }
    }

    @Synchronized
    fun removeAction(action: (()->Boolean)) {
        val listIterator = getActionList().iterator()
        while (listIterator.hasNext()) {
            val item: ActionSlot = listIterator.next()
            // Every slot whose action equals the given function is removed, so a callback added
            // twice is dropped in one call.
            if (item.action == action) {
                listIterator.remove()
            }
        }
    }

    private class TimerThread : Thread() {
        override fun run() {
            Looper.prepare()
            setHandler(object :Handler(Looper.myLooper()!!){
                override fun handleMessage(msg: Message) {
                    synchronized(ObserverTimer) {
                        // Iterates a snapshot so that a callback which calls addAction or
                        // removeAction on this same thread (the lock is re-entrant) cannot break
                        // the iteration.
                        val listItr= observer.toList().iterator()
                        while (listItr.hasNext()) {
                            val item: ActionSlot = listItr.next()
                            // Skips a slot that an earlier callback in this pass has already
                            // removed from the live list.
                            if (observer.none { it === item }) continue

                            // The elapsed time is truncated to whole seconds: with startTime 5,
                            // 4999 ms gives 4 and waits, while 5000 ms gives 5 and fires.
                            if ((System.currentTimeMillis() - item.endTime) / 1000 >= item.startTime) {
                                val isRemove = item.action.invoke()
                                if (isRemove) {
                                    observer.removeAll { it === item }
                                }
                                item.endTime = System.currentTimeMillis()
                            }
                        }
                    }
                    // Re-posts itself after each pass, so the tick period is one second plus the
                    // time the callbacks take.
                    this.sendEmptyMessageDelayed(0, 1000)
                }
            }.also {
                it.sendEmptyMessageDelayed(0, 1000)
            })
            setLooper(Looper.myLooper())
            Looper.loop()
        }

    }
}
