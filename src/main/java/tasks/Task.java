package tasks;

/** An activity task of another process of this app, as the main process's tracker sees it. */
public interface Task {
    /** Names the task for as long as it lives. */
    String getToken();

    /** Closes the task's activities. */
    void finish();
}
