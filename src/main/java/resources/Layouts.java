package resources;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class Layouts {
    public static final int activityWebView = R.layout.activity_web_view;
}
