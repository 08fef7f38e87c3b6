/*
 * Contract pairing toWait and toNotify with two main-thread boolean queries.
 */
package app.task;

public interface TaskWaiter {
    boolean callCreateOnMainThread();

    void toNotify();

    void toWait();

    boolean waitOnMainThread();
}
