/*
 * Holds only static int view ids, each equal to the R.id field of the same name; findViewById with
 * one returns null when the inflated layout has no view with that id.
 */
package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DialogViewIds {
    public static final int checkbox = R.id.checkbox;
    public static final int closeButton = R.id.closeButton;
    public static final int closeIcon = R.id.closeIcon;
    public static final int loadingBg = R.id.loadingBg;
    public static final int loadingImg = R.id.loadingImg;
    public static final int loadingImgHolder = R.id.loadingImgHolder;
    public static final int logo = R.id.logo;
    public static final int message = R.id.message;
    public static final int optionLeft = R.id.optionLeft;
    public static final int optionRight = R.id.optionRight;
    public static final int richText = R.id.richText;
    /**
     * title and titleText are two different ids, so a lookup with one does not find a view tagged
     * with the other.
     */
    public static final int title = R.id.title;
    public static final int titleText = R.id.titleText;
}
