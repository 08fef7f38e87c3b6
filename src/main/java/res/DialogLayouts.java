package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DialogLayouts {
    public static final int loadingDialog = R.layout.loading_dialog;
    public static final int sheetGuideMenu = R.layout.sheet_guide_menu;
    public static final int sheetIconMenu = R.layout.sheet_icon_menu;
    public static final int sheetItemMenu = R.layout.sheet_item_menu;
    public static final int sheetTermIconMenu = R.layout.sheet_term_icon_menu;
}
