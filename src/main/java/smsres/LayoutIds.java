package smsres;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class LayoutIds {
    public static final int sheetSmsMenu = R.layout.sheet_sms_menu;
}
