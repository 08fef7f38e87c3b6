package app.res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class AnimIds {
    public static final int ANIM_ACTIVITY_EXIT = R.anim.anim_activity_exit;
    public static final int alpha_out = R.anim.alpha_out;
    public static final int shake = R.anim.shake;
    public static final int shake_x = R.anim.shake_x;
}
