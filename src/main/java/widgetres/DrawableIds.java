package widgetres;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DrawableIds {
    public static final int floatPause = R.drawable.float_pause;
    public static final int floatPlay = R.drawable.float_play;
    public static final int notificationPause = R.drawable.notification_pause;
    public static final int notificationPlay = R.drawable.notification_play;
}
