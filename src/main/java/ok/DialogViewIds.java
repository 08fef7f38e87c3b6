/*
 * Holds the view ids that the dialog code reads under short names. Each field copies one R.id
 * value, so renaming a view in a layout means changing the matching field here.
 */
package ok;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DialogViewIds {
    public static final int bottomImage = R.id.bottomImage;
    public static final int buttons = R.id.buttons;
    public static final int close = R.id.close;
    public static final int guideButton = R.id.guideButton;
    public static final int guideMessage = R.id.guideMessage;
    public static final int leftAction = R.id.leftAction;
    public static final int mainAction = R.id.mainAction;
    public static final int message = R.id.message;
    public static final int rightAction = R.id.rightAction;
    public static final int tip = R.id.tip;
    public static final int title = R.id.title;
    public static final int topImage = R.id.topImage;
}
