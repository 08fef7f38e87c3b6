/*
 * A chain step that posts AppLaunchState::restartApp to the main looper through a lazily created
 * shared executor. It then advances the chain at once through the inherited default nextAction,
 * without waiting for the restart to run.
 */
package app.safemode;

import android.os.Handler;
import android.os.Looper;

import app.common2.AppLaunchState;

import java.util.concurrent.Executor;

public class MainThreadTask extends TaskNode {

    private static MainThreadExecutor instance;

    /**
     * Synchronized so only one executor is created.
     */
    public static synchronized Executor getExecutor() {
        if (instance == null) {
            instance = new MainThreadExecutor();
        }
        return instance;
    }

    @Override
    public void execute() {
        getExecutor().execute(AppLaunchState::restartApp);
        nextAction.next();
    }

    public static class MainThreadExecutor implements Executor {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    }
}
