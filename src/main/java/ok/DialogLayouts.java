package ok;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DialogLayouts {
    public static final int bottomAlert = R.layout.bottom_alert;
    public static final int bottomLoadingAlert = R.layout.bottom_loading_alert;
    public static final int confirmButton = R.layout.confirm_button;
    public static final int guideView = R.layout.guide_view;
    public static final int normalButton = R.layout.normal_button;
    public static final int sheetTitleMenu = R.layout.sheet_title_menu;
}
