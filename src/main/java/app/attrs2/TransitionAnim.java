package app.attrs2;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class TransitionAnim {
    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
}
