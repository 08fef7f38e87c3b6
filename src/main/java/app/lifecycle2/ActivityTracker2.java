/*
 * Tracks the app's activities and foreground state as the Application's lifecycle callback in the
 * main process, while other processes forward queries to ActivityTracker. Created activities go on
 * activityStack and leave it when finishing or destroyed, each paired with an ActivityFinisher
 * shutdown listener, while tasks reported through the onTask methods get a RemoteFinisher keyed by
 * token. Resume and stop events from both feed setForeground and setBackground, which flip
 * isForeground once per change and notify observers and the EventDispatcher. exitApp runs the
 * shutdown listeners newest first, then ends the process. init must run first: it registers the
 * callbacks and stores the application.
 */
package app.lifecycle2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import app.common2.AppContext;
import events.EventDispatcher;
import logging.Logger3;
import tasks.Task;

public final class ActivityTracker2 implements Application.ActivityLifecycleCallbacks {

    /**
     * Eagerly created; the constructor is private, so this field is the only instance.
     */
    public static volatile ActivityTracker2 instance = new ActivityTracker2();
    /**
     * Token from the latest setForeground call, either an activity's hashCode string or a task
     * token; setBackground compares against it.
     */
    public static volatile String foregroundToken = "";
    /**
     * Shared by activities and tasks; add, remove and snapshot all synchronize on this stack.
     */
    private static final Stack shutdownListeners = new Stack();
    /**
     * Set by init; setBackground needs it to query running processes.
     */
    private static Application application;
    private volatile boolean isForeground = false;

    /**
     * Activities in creation order: index 0 is the bottom, the last element the top.
     */
    private final Stack activityStack = new Stack();
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Class name of the sole activity when the stack last held exactly one, or null once empty.
     */
    private String rootActivityName = null;

    private final SafeObservable foregroundObservers = new SafeObservable();
    private final SafeObservable lifecycleObservers = new SafeObservable();
    /**
     * Receives an EventCallback with the old and new root names whenever rootActivityName changes.
     */
    private final SafeObservable rootActivityObservers = new SafeObservable();
    // 与Activity生命周期绑定的数据
    private final ArrayMap activityStates = new ArrayMap();
    // 与Activity生命周期无关的数据
    private final ArrayMap taskStates = new ArrayMap();

    private ActivityTracker2() {
    }

    /**
     * Duplicates are not checked, so a listener added twice runs twice on exit; remove drops only
     * one occurrence.
     */
    private void addShutdownListener(ShutdownListener listener){
        if(listener == null)return;
        synchronized (shutdownListeners) {
            shutdownListeners.add(listener);
        }
    }

    private void removeShutdownListener(ShutdownListener listener){
        if(listener == null)return;
        synchronized (shutdownListeners) {
            if(shutdownListeners.contains(listener))
                shutdownListeners.remove(listener);
        }
    }

    /**
     * Outside the main process the request goes to ActivityTracker and nothing here runs.
     * Otherwise listeners run newest first from a snapshot, so one may unregister during the loop,
     * then the VM exits with status 0.
     */
    public void exitApp() {
        if(!AppContext.isMainProcess()){
            ActivityTracker.getInstance().notifyFinish();
            return;
        }
        List<ShutdownListener> listeners = getShutdownListeners();
        for(int i=0;i<listeners.size();i++){
            listeners.get(i).onShutdown();
        }
        Runtime.getRuntime().exit(0);
    }

    /**
     * A null from getOrCreateTask, meaning the token lookup failed, is skipped.
     */
    void onTaskCreate(Task task){
        RemoteFinisher remoteTask = getOrCreateTask(task);
        if(remoteTask != null)addShutdownListener(remoteTask);
    }

    void onTaskStart(Task task) {

    }

    /**
     * A resumed task counts like a resumed activity, its token becoming the foreground token.
     */
    void onTaskResume(Task task) {
        RemoteFinisher remoteTask = getOrCreateTask(task);
        if(remoteTask != null)setForeground(remoteTask.getToken());
    }

    void onTaskPause(Task task) {

    }

    void onTaskStop(Task task) {
        RemoteFinisher remoteTask = getOrCreateTask(task);
        if(remoteTask != null)setBackground(remoteTask.getToken());
    }

    /**
     * getOrCreateTask recreates a missing entry just so it can be removed; removal also drops it
     * from exitApp's listeners.
     */
    void onTaskDestroy(Task task){
        RemoteFinisher remoteTask = getOrCreateTask(task);
        if(remoteTask != null){
            removeTask(remoteTask);
            removeShutdownListener(remoteTask);
        }
    }

    public static ActivityTracker2 getInstance() {
        return instance;
    }

    public void addForegroundObserver(ForegroundObserver observer) {
        foregroundObservers.registerObserver(observer);
    }

    public void addLifecycleObserver(Application.ActivityLifecycleCallbacks observer) {
        lifecycleObservers.registerObserver(observer);
    }

    public Activity getBottomActivity() {
        if(AppContext.isMainProcess()) {
            if (activityStack.isEmpty()) return null;
            try {
                return (Activity) activityStack.firstElement();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return ActivityTracker.getInstance().getBottomActivity();
    }

    private static void deliverPair(String first,String second, StringPairCallback listener){
        listener.accept(first,second);
    }

    /**
     * Calls listener.accept synchronously on the caller's thread; a null listener throws.
     */
    public static void notifyPair(String first, String second, StringPairCallback listener){
        deliverPair(first,second,listener);
    }

    /**
     * With exactly one activity the root is its class name, with none it is null, and with two or
     * more it returns early. Example: [] to [A] reports null to A, [A,B] returns, back to [A]
     * compares equal and stays quiet, then [] reports A to null. Observers get the old value
     * before the field updates.
     */
    private void notifyRootActivityChanged(){
        if(!AppContext.isMainProcess()){
            return;
        }
        String oldValue = rootActivityName;
        String newValue = null;
        Logger3.info("RootActivity changed activityStack: " + activityStack);
        if(activityStack.size() == 1){
            newValue = ((Activity)activityStack.firstElement()).getClass().getName();
        }else{
            if(!activityStack.isEmpty()){
                return;
            }
        }
        if(!Objects.equals(rootActivityName,newValue)){
            Logger3.info("RootActivity changed from " + (oldValue != null ? oldValue : "null") + " to " + (newValue != null ? newValue : "null"));
            rootActivityObservers.dispatch(new EventCallback(oldValue,newValue));
            rootActivityName = newValue;
        }
    }

    public void removeForegroundObserver(ForegroundObserver observer) {
        foregroundObservers.unregisterObserver(observer);
    }

    public void removeLifecycleObserver(Application.ActivityLifecycleCallbacks observer) {
        lifecycleObservers.unregisterObserver(observer);
    }

    /**
     * Iterates a copy, top first, so removals from activityStack made by lifecycle callbacks do
     * not disturb the loop.
     */
    public void finishAllActivities(){
        ArrayList<Activity> stack = getActivityList();
        for (Activity activity : stack) {
            activity.finish();
        }
    }

    public static interface StringPairCallback{
        public void accept(String first,String second);
    }

    private void addActivity(Activity activity) {
        if (activity != null) activityStack.add(activity);
    }

    public int getActivityCount() {
        if(AppContext.isMainProcess()) return activityStack.size();
        return ActivityTracker.getInstance().getStackSize();
    }

    // 从栈顶到栈底
    public ArrayList<Activity> getActivityList() {
        // Walks from the last index down to 0 into a new list, so stack [A,B,C] gives [C,B,A].
        if(AppContext.isMainProcess()) {
            ArrayList result = new ArrayList();
            for (int i = activityStack.size(); i > 0; i--)
                result.add(activityStack.get(i - 1));
            return result;
        }
        return ActivityTracker.getInstance().getActivityList();
    }

    // 最后注册的在前
    public List getShutdownListeners() {
        // Copied under the stack's lock, so callers iterate a snapshot that later add or remove
        // calls do not change.
        ArrayList result = new ArrayList();
        synchronized (shutdownListeners) {
            for (int i = shutdownListeners.size(); i > 0; i--)
                result.add((shutdownListeners.get(i - 1)));
        }
        return result;
    }

    /**
     * An activity already removed at pause because it was finishing arrives here again from
     * onActivityDestroyed; the contains check makes that a no-op.
     */
    private void removeActivity(Activity activity) {
        if (activity == null) return;
        if (!activityStack.contains(activity)) return;
        activityStack.remove(activity);
    }

    /**
     * Keyed by the Activity instance and stored on first lookup, so later calls return the same
     * ActivityFinisher and removeShutdownListener finds the one added at creation.
     */
    private ActivityFinisher getOrCreateActivityState(Activity activity){
        ActivityFinisher state = (ActivityFinisher) activityStates.get(activity);
        if (state == null) {
            state = new ActivityFinisher(activity);
            activityStates.put(activity, state);
        }
        return state;
    }

    /**
     * Keyed by task token and tagged with the current process name. Any Throwable, such as one
     * from getToken, is printed and becomes null, which every onTask caller checks.
     */
    private RemoteFinisher getOrCreateTask(Task task){
        try{
            String token = task.getToken();
            String taskName = AppContext.getProcessName();
            RemoteFinisher state = (RemoteFinisher) taskStates.get(token);
            if (state == null) {
                state = new RemoteFinisher(task,token,taskName);
                taskStates.put(token, state);
            }
            return state;
        }catch (Throwable ignore){
            ignore.printStackTrace();
        }
        return null;
    }

    private void removeTask(RemoteFinisher task){
        taskStates.remove(task.getToken());
    }

    /**
     * The token is recorded on every call, so the latest resume owns it; observers and the
     * BusEvent fire only on the false-to-true change.
     */
    public void setForeground(String token){
        if(!AppContext.isMainProcess()){
            return;
        }
        foregroundToken = token;
        if (!isForeground()) {
            isForeground = true;
            foregroundObservers.dispatch(observer -> ((ForegroundObserver) observer).onBecomeForeground());
            EventDispatcher.getInstance().post(new BusEvent());
            Logger3.info("notify AppBecomeForegroundEvent event");
        }
    }

    /**
     * Main process reads its own flag; other processes ask ActivityTracker about activity
     * visibility.
     */
    public boolean isForeground(){
        if(AppContext.isMainProcess()) {
            return isForeground;
        }
        return ActivityTracker.getInstance().isActivityVisible();
    }

    private static boolean checkForegroundProcess(Application application){
        return isPackageInForeground(application);
    }

    private static boolean isPackageInForeground(Application application) {
        String[] packages = getForegroundPackages(application);
        if (packages != null) {
            for (String p : packages) {
                if (p.equals(application.getApplicationContext().getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gathers package names of running processes at importance 100, the platform's
     * IMPORTANCE_FOREGROUND; the set removes duplicates. Null when the system returns no process
     * list, which isPackageInForeground treats as not foreground.
     */
    private static String[] getForegroundPackages(Application application) {
        ActivityManager am = (ActivityManager) application.getSystemService(Application.ACTIVITY_SERVICE);
        Set<String> pkgs = new HashSet<>();

        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if (procs == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo p : procs) {
            if (p.importance == 100) {
                pkgs.addAll(Arrays.asList(p.pkgList));
            }
        }
        return pkgs.toArray(new String[pkgs.size()]);
    }

    /**
     * Only the first call acts. Other processes hand registration to ActivityTracker, so this
     * object never receives activity callbacks there.
     */
    public void init(Application app) {
        if (initialized.compareAndSet(false, true)) {
            application = app;
            if(AppContext.isMainProcess()) {
                Logger3.info("init register callback");
                app.registerActivityLifecycleCallbacks(this);
            }else{
                ActivityTracker.getInstance().register(app);
                Logger3.info("init not work because current process is:" + AppContext.getProcessName());
            }
        }
    }

    /**
     * Each helper forwards one event to a single observer; the onActivity methods dispatch through
     * them after their own bookkeeping, so observers see the updated stack.
     */
    private static void dispatchCreated(Activity activity, Bundle bundle, Application.ActivityLifecycleCallbacks callbacks){
        callbacks.onActivityCreated(activity,bundle);
    }
    private static void dispatchSaveInstanceState(Activity activity, Bundle bundle ,Application.ActivityLifecycleCallbacks callbacks){
        callbacks.onActivitySaveInstanceState(activity,bundle);
    }
    private static void dispatchDestroyed(Activity activity, Application.ActivityLifecycleCallbacks callbacks){
        callbacks.onActivityDestroyed(activity);
    }
    private static void dispatchStarted(Activity activity, Application.ActivityLifecycleCallbacks callbacks){
        callbacks.onActivityStarted(activity);
    }
    private static void dispatchResumed(Activity activity, Application.ActivityLifecycleCallbacks callbacks){
        callbacks.onActivityResumed(activity);
    }
    private static void dispatchPaused(Activity activity, Application.ActivityLifecycleCallbacks callbacks){
        callbacks.onActivityPaused(activity);
    }
    private static void dispatchStopped(Activity activity, Application.ActivityLifecycleCallbacks callbacks){
        callbacks.onActivityStopped(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Logger3.debug("doOnCreate " + activity.getLocalClassName());
        addActivity(activity);
        addShutdownListener(getOrCreateActivityState(activity));
        notifyRootActivityChanged();
        lifecycleObservers.dispatch(new ObjectCallback(){public void call(Object observer){
            dispatchCreated(activity,bundle,(Application.ActivityLifecycleCallbacks)observer);
        }});
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger3.debug("onActivityDestroyed: " + activity.getLocalClassName());
        removeActivity(activity);
        // Looked up before activityStates forgets it, so the listener removed is the one
        // registered at creation.
        removeShutdownListener(getOrCreateActivityState(activity));
        activityStates.remove(activity);
        notifyRootActivityChanged();
        lifecycleObservers.dispatch(new ObjectCallback(){public void call(Object observer){
            dispatchDestroyed(activity,(Application.ActivityLifecycleCallbacks)observer);
        }});
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger3.debug("onActivityPaused: " + activity.getLocalClassName());
        // A finishing activity leaves the stack at pause, so getters stop reporting it early; the
        // root name is not rechecked until destruction.
        if (activity.isFinishing()) {
            Logger3.debug("doOnFinish " + activity.getLocalClassName());
            removeActivity(activity);
        }
        lifecycleObservers.dispatch(new ObjectCallback(){public void call(Object observer){
            dispatchPaused(activity,(Application.ActivityLifecycleCallbacks)observer);
        }});
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger3.debug("onActivityResumed: " + activity.getLocalClassName());
        setForeground(activity.hashCode()+"");
        lifecycleObservers.dispatch(new ObjectCallback(){public void call(Object observer){
            dispatchResumed(activity,(Application.ActivityLifecycleCallbacks)observer);
        }});
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Logger3.debug("onActivitySaveInstanceState: " + activity.getLocalClassName());
        lifecycleObservers.dispatch(new ObjectCallback(){public void call(Object observer){
            dispatchSaveInstanceState(activity,bundle,(Application.ActivityLifecycleCallbacks)observer);
        }});
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger3.debug("onActivityStarted: " + activity.getLocalClassName());
        lifecycleObservers.dispatch(new ObjectCallback(){public void call(Object observer){
            dispatchStarted(activity,(Application.ActivityLifecycleCallbacks)observer);
        }});
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger3.debug("onActivityStopped: " + activity.getLocalClassName());
        setBackground(activity.hashCode()+"");
        lifecycleObservers.dispatch(new ObjectCallback(){public void call(Object observer){
            dispatchStopped(activity,(Application.ActivityLifecycleCallbacks)observer);
        }});
    }

    public void setBackground(String token){
        if(!AppContext.isMainProcess()){
            return;
        }
        // 判断退出事件来源
        if (isForeground && (!checkForegroundProcess(application) || foregroundToken.equals(token))){
            isForeground = false;
            foregroundObservers.dispatch(observer -> ((ForegroundObserver) observer).onBecomeBackground());
            EventDispatcher.getInstance().post(new BackgroundEvent());
        }else{
            Logger3.info("doOnActivityStop not work");
        }
    }

    /**
     * Searches top to bottom for an exact class match, reading the local stack in every process; a
     * null className throws.
     */
    public Activity getActivityByClassName(String className) {
        for (int i = activityStack.size(); i > 0; i--) {
            Activity activity = (Activity) activityStack.get(i - 1);
            if (className.equals(activity.getClass().getName()))
                return activity;
        }
        return null;
    }

    /**
     * Top is the last element; if reading it throws, the bottom is tried, and null results when
     * both fail.
     */
    public Activity getTopActivity() {
        if(AppContext.isMainProcess()) {
            if (activityStack.isEmpty()) return null;
            try {
                return (Activity) activityStack.lastElement();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    return (Activity) activityStack.firstElement();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }
        return ActivityTracker.getInstance().getTopActivity();
    }

}
