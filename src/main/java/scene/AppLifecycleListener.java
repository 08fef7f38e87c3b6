/*
 * Callback contract for lifecycle changes: foreground and background transitions of the whole app,
 * plus each Activity lifecycle step, where each Activity callback receives the Activity concerned.
 */
package scene;

import android.app.Activity;

public interface AppLifecycleListener {

    // 当App进入前台
    void onForeground();

    // 当App进入后台
    void onBackground();

    // 当Activity创建
    void onCreate(Activity activity);

    // 当Activity创建完成后
    void onPostCreate(Activity activity);

    // 当Activity启动
    void onStart(Activity activity);

    // 当Activity恢复
    void onResume(Activity activity);

    // 当Activity暂停
    void onPause(Activity activity);

    // 当Activity停止
    void onStop(Activity activity);

    // 当Activity销毁
    void onDestroy(Activity activity);
}
