package anim;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class AnimResources {
    public static final int shake = R.anim.shake;
}
