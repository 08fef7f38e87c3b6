package scene;

/**
 * Called only when the resolved scene differs from the last one notified.
 */
public interface SceneChangeListener {

    /**
     * 场景发生变化时回调
     *
     * @param scene 当前场景标识
     */
    void onSceneChanged(String scene);

}
