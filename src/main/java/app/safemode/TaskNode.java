package app.safemode;

/**
 * One node in a singly linked task chain. Each node hands the finish listener to the next one, so
 * only the last task calls it.
 */
public abstract class TaskNode implements Task {
    public TaskNode nextTask = null;
    protected OnFinishListener finishListener;
    /**
     * Default continuation. SafeModeTask replaces it with a TaskChain.
     */
    protected TaskCallback nextAction = () -> runNext();

    // Hands the finish listener on to the next task, or finishes the chain.
    private void runNext() {
        if (nextTask != null) {
            nextTask.setFinishListener(finishListener);
            nextTask.execute();
        } else if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    public void setFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }
}
