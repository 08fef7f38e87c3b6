package dialogres;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DialogViewIds {
    public static final int bottomImage = R.id.bottomImage;
    public static final int cancel = R.id.cancel;
    public static final int close = R.id.close;
    public static final int confirm = R.id.confirm;
    public static final int content = R.id.content;
    public static final int title = R.id.title;
    public static final int topImage = R.id.topImage;
}
