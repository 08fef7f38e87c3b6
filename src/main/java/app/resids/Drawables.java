package app.resids;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class Drawables {
    public static final int ballBackgroundLeft = R.drawable.ball_background_left;
    public static final int ballBackgroundRight = R.drawable.ball_background_right;
    public static final int ballBackgroundSpecial = R.drawable.ball_background_special;
    public static final int iconPaused = R.drawable.icon_paused;
    public static final int iconPlaying = R.drawable.icon_playing;
}
