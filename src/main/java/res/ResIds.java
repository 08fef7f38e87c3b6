package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ResIds {
    public static final int forgetBtn = R.id.forgetBtn;
    public static final int keyboardView = R.id.keyboardView;
    public static final int passwordView = R.id.passwordView;
    public static final int subTitle = R.id.subTitle;
    public static final int tabbarLayout = R.layout.tabbar_layout;
    public static final int title = R.id.title;
}
