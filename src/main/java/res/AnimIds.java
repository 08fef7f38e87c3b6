package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class AnimIds {
    public static final int refresh_anim = R.anim.refresh_anim;
}
