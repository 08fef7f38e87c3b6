/*
 * A unit of work in a sequence, with a callback to advance.
 */
package app.safemode;

public interface Task {

    interface TaskCallback {
        void next();
    }

    void execute();
}
