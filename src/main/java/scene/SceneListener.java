package scene;

/**
 * 场景状态监听器接口
 */
public interface SceneListener {

    /**
     * 场景被手动设置时回调
     *
     * @param scene 当前场景标识
     */
    void onSceneSet(String scene);

    /**
     * 场景被清除时回调
     *
     * @param scene 被清除的场景标识
     */
    void onSceneCleared(String scene);
}
