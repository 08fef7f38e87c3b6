package app.lifecycle2;

import android.app.Activity;

/** Closes one activity when the app shuts down. */
public class ActivityFinisher implements ShutdownListener {
    private final Activity activity;

    public ActivityFinisher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShutdown() {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
