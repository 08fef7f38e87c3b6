/*
 * A callback bound to one TaskNode. next() runs that node's successor and passes the finish
 * listener on, or calls onFinish at the tail. onCheck advances only on a false result, while skip
 * always advances.
 */
package app.safemode;

public class TaskChain implements Task.TaskCallback {

    private TaskNode task;

    public void onCheck(boolean result) {
        if (!result) {
            next();
        }
    }

    public void skip() {
        next();
    }

    public void setTask(TaskNode task) {
        this.task = task;
    }

    @Override
    public void next() {
        if (task != null && task.nextTask != null) {
            task.nextTask.setFinishListener(task.finishListener);
            task.nextTask.execute();
        } else if (task != null && task.finishListener != null) {
            task.finishListener.onFinish();
        }
    }
}
