package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DrawableIds {
    public static final int bioIconPrimary = R.drawable.bio_icon_primary;
    public static final int bioIconSecondary = R.drawable.bio_icon_secondary;
    public static final int img_close = R.drawable.img_close;
    public static final int loginBg = R.drawable.login_bg;
    public static final int loginBtnBg = R.drawable.login_btn_bg;
    public static final int placeholder = R.drawable.placeholder;
}
