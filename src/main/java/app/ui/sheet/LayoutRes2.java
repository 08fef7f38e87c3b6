package app.ui.sheet;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class LayoutRes2 {
    public static final int activity_gesture_setting = R.layout.activity_gesture_setting;
}
