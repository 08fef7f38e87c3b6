/*
 * Tracks the app's current scene in one shared instance. A scene set through setScene takes
 * precedence; otherwise the simple class name of the last Activity passed to trackActivity is
 * used. Each change may add an entry to a ten-slot ring buffer of recent scenes and then calls
 * notifySceneChanged. notifySceneChanged calls change listeners only when the resolved scene
 * differs from the last one reported. setScene and clearScene also call scene listeners directly
 * before that notification.
 */
package scene;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <p>
 * 用于管理App的场景状态
 * 注解：
 * 1. 可以手动设置场景，手动设置的场景优先级最高
 */
public class SceneTracker {

    private static final SceneTracker INSTANCE = new SceneTracker();

    /**
     * Held weakly, so tracking an Activity does not by itself keep it from being garbage
     * collected; it is compared by identity in trackActivity.
     */
    private WeakReference currentActivityRef = null;
    private String activitySimpleName = "";
    private String activityClassName = "";
    private String explicitScene = "";
    private int historyIndex = -1;
    private String lastNotifiedScene = "";

    // 场景监听器
    private final CopyOnWriteArraySet<SceneListener> sceneListeners = new CopyOnWriteArraySet<>();
    // 场景变化监听器
    private final CopyOnWriteArraySet<SceneChangeListener> sceneChangeListeners = new CopyOnWriteArraySet<>();
    // 最近访问的场景队列
    private final String[] sceneHistory = new String[10];

    protected SceneTracker() {
        Arrays.fill(sceneHistory, "");
    }

    /**
     * 获取焦点Activity的名称的简化方法
     */
    public static String getCurrentSimpleName() {
        return SceneTracker.getInstance().getActivitySimpleName();
    }

    /**
     * 获取当前场景的简化方法
     */
    public static String getCurrentScene() {
        return SceneTracker.getInstance().resolveScene();
    }

    public static SceneTracker getInstance() {
        return INSTANCE;
    }

    protected void pushHistory(String scene) {
        // 相同场景不重复记录
        if (historyIndex < 0 || !TextUtils.equals(scene, sceneHistory[historyIndex])) {
            historyIndex = (historyIndex + 1) % sceneHistory.length;
            sceneHistory[historyIndex] = scene;
        }
    }

    protected void notifySceneChanged() {
        String scene = resolveScene();
        if (TextUtils.equals(scene, lastNotifiedScene)) {
            return;
        }
        lastNotifiedScene = scene;
        for (SceneChangeListener listener : sceneChangeListeners) {
            listener.onSceneChanged(scene);
        }
    }

    /**
     * 手动设置场景
     *
     * @param scene 场景标识
     */
    public void setScene(String scene) {
        // Null or empty scenes are ignored with no callback, so an explicit scene can only be
        // removed through clearScene.
        if (TextUtils.isEmpty(scene)) {
            return;
        }
        explicitScene = scene;
        pushHistory(scene);
        for (SceneListener l : sceneListeners) {
            l.onSceneSet(scene);
        }
        notifySceneChanged();
    }

    /**
     * 清除手动设置的场景
     */
    public void clearScene(String scene) {
        // A null argument clears whatever explicit scene is set; a non-null argument clears only
        // on an exact match, and otherwise no listener is called. Listeners receive the argument
        // as passed, which may be null.
        if (scene == null || scene.equals(explicitScene)) {
            explicitScene = "";
            // 清除后回退到activityClass
            if (!TextUtils.isEmpty(activityClassName)) {
                // History stores the full class name here and in trackActivity, while resolveScene
                // reports the simple name.
                pushHistory(activityClassName);
            }
            for (SceneListener l : sceneListeners) {
                l.onSceneCleared(scene);
            }
            notifySceneChanged();
        }
    }

    /**
     * 获取当前场景
     * 1. 自定义场景
     * 2. Activity 简单类名
     */
    protected String resolveScene() {
        String scene = getExplicitScene();
        return TextUtils.isEmpty(scene) ? getActivitySimpleName() : scene;
    }

    /**
     * 手动设置的场景
     */
    public String getExplicitScene() {
        return explicitScene;
    }

    /**
     * 获取当前Activity的简单名称
     */
    public String getActivitySimpleName() {
        return activitySimpleName;
    }

    protected boolean hasExplicitScene() {
        return !TextUtils.isEmpty(explicitScene);
    }

    /**
     * 记录当前Activity并更新场景
     */
    public void trackActivity(Activity activity) {
        Reference<Activity> current = currentActivityRef;
        // Repeated calls with the same Activity instance change nothing and send no notification.
        if (activity == null || (current != null && current.get() == activity)) {
            return;
        }
        currentActivityRef = new WeakReference(activity);
        activityClassName = activity.getClass().getName();
        activitySimpleName = activity.getClass().getSimpleName();
        // 如果没有手动设置场景，将Activity类名记入历史
        if (!hasExplicitScene()) {
            // While an explicit scene is set, a new Activity is stored but not shown as the scene
            // until clearScene removes the explicit one.
            pushHistory(activityClassName);
        }
        notifySceneChanged();
    }

    public void addSceneListener(SceneListener listener) {
        sceneListeners.add(listener);
    }

    public void addSceneChangeListener(SceneChangeListener listener) {
        sceneChangeListeners.add(listener);
    }

    public void removeSceneListener(SceneListener listener) {
        sceneListeners.remove(listener);
    }

}
