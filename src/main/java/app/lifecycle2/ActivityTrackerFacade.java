/*
 * Stateless wrapper that forwards each call to the ActivityTracker2 singleton, exposing the top
 * activity, the activity list, observer registration and foreground state. Since it holds nothing,
 * any number of facades share one tracker and its process-dependent behaviour.
 */
package app.lifecycle2;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

public class ActivityTrackerFacade {
    public Activity getTopActivity(){
        return ActivityTracker2.getInstance().getTopActivity();
    }
    public ArrayList getActivityList(){
        return ActivityTracker2.getInstance().getActivityList();
    }
    public void addLifecycleObserver(Application.ActivityLifecycleCallbacks callbacks){
        ActivityTracker2.getInstance().addLifecycleObserver(callbacks);
    }
    public void addForegroundObserver(ForegroundObserver observer){
        ActivityTracker2.getInstance().addForegroundObserver(observer);
    }
    public void removeForegroundObserver(ForegroundObserver observer){
        ActivityTracker2.getInstance().removeForegroundObserver(observer);
    }
    public boolean isForeground(){
        return ActivityTracker2.getInstance().isForeground();
    }
}
