/*
 * Keeps this process's activities in creation order, together with a count of started activities.
 * Lifecycle callbacks feed both once register has hooked the tracker to the Application. Creation
 * appends and destruction removes, so index 0 is the oldest live activity and the last index is
 * the newest. Every read and write of the list and the counter is synchronized on the single
 * instance.
 */
package app.lifecycle2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity tracker of a process other than the main one: it keeps this process's activities
 * (bottom first), which ActivityTracker2 asks for outside the main process.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private final List<Activity> activities = new ArrayList<>();
    private int visible;
    private boolean registered;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * The registered flag stops the callbacks from being added twice, which would add each
     * activity to the list twice.
     */
    public synchronized void register(Application app) {
        if (!registered) {
            registered = true;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    /** The app is closing: this process's activities finish. */
    public synchronized void notifyFinish() {
        // The loop runs over a copy, so a removal from the list in onActivityDestroyed cannot
        // disturb it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public synchronized Activity getBottomActivity() {
        return activities.isEmpty() ? null : activities.get(0);
    }

    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized int getStackSize() {
        return activities.size();
    }

    /** Top first. */
    public synchronized ArrayList getActivityList() {
        ArrayList result = new ArrayList();
        // Walks from the last index down, so a list [A, B, C] gives [C, B, A].
        for (int i = activities.size(); i > 0; i--) {
            result.add(activities.get(i - 1));
        }
        return result;
    }

    public synchronized boolean isActivityVisible() {
        return visible > 0;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        visible++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // The floor at 0 stops a stop without a matching start, such as one for an activity
        // started before register, from making the count negative.
        visible = Math.max(0, visible - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
