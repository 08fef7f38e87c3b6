package widgetres;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ResId {
    public static final int loadingContent = R.id.loadingContent;
    public static final int loadingIcon = R.id.loadingIcon;
    public static final int loadingText = R.id.loadingText;
}
