package app.resources;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class LayoutRes2 {
    public static final int fragmentPicturePanel = R.layout.fragment_picture_panel;
    public static final int idCardInputDlg = R.layout.id_card_input_dlg;
    public static final int inputKeyboard = R.layout.input_keyboard;
    public static final int sheetSmsMenu = R.layout.sheet_sms_menu;
}
