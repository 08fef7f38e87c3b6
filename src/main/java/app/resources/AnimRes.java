package app.resources;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class AnimRes {
    public static final int errorAnim = R.anim.error_anim;
}
