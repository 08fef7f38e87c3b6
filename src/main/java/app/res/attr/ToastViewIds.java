package app.res.attr;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ToastViewIds {
    public static final int leftIcon = R.id.leftIcon;
    public static final int leftIconX = R.id.leftIconX;
    public static final int menuIcon = R.id.menuIcon;
    public static final int subTitle = R.id.subTitle;
    public static final int title = R.id.title;
}
