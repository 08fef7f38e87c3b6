package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class StyleRes {
    public static final int txy_huiyan_activity_style = R.style.txy_huiyan_activity_style;
    public static final int txy_local_checkbox_style = R.style.txy_local_checkbox_style;
}
