package safekey;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class AnimRes {
    public static final int enterBackward = R.anim.enter_backward;
    public static final int enterForward = R.anim.enter_forward;
}
