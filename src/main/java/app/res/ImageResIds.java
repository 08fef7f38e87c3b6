package app.res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ImageResIds {
    public static final int default_avatar = R.drawable.default_avatar;
    public static final int ic_default_avator = R.drawable.ic_default_avator;
    public static final int selected_cell_image = R.drawable.selected_cell_image;
    public static final int toast_style_alt = R.drawable.toast_style_alt;
    public static final int toast_style_default = R.drawable.toast_style_default;
    public static final int unselected_cell_image = R.drawable.unselected_cell_image;
}
