package uiutil;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The room screen on top, held weakly so that a closed screen can go. */
public final class TopActivityHolder {
    private static final TopActivityHolder INSTANCE = new TopActivityHolder();
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static TopActivityHolder getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity.get();
    }
}
