package app.attrs2;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class LayoutIds {
    public static final int activity_safe_mode = R.layout.activity_safe_mode;
    public static final int item_splash = R.layout.item_splash;
    public static final int launcherLayout = R.layout.launcher_layout;
    public static final int splashWidget = R.layout.splash_widget;
}
