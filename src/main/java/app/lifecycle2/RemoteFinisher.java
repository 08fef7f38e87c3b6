/*
 * Pairs a task with a token and a process name, which are only read back through the getters; at
 * shutdown it only finishes the task.
 */
package app.lifecycle2;

import tasks.Task;

/** Closes another process's task when the app shuts down. */
public class RemoteFinisher implements ShutdownListener {
    private final Task task;
    private final String token;
    private final String processName;

    public RemoteFinisher(Task task, String token, String processName) {
        this.task = task;
        this.token = token;
        this.processName = processName;
    }

    public String getToken() {
        return token;
    }

    public String getProcessName() {
        return processName;
    }

    @Override
    public void onShutdown() {
        task.finish();
    }
}
