package app.resources;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DialogStringIds {
    public static final int confirm = R.string.confirm;
    public static final int helpMessage = R.string.helpMessage;
    public static final int helpTitle = R.string.helpTitle;
}
