package app.system;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class AnimResIds {
    public static final int LOADING_ROTATE = R.anim.loading_rotate;
}
