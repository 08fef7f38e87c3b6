/*
 * Fifteen view ids, each field copying the R.id entry of the same name. Callers read these fields
 * rather than R directly, so only the right-hand side here follows a renamed id. The two cover
 * ids, the container ids and the button ids are separate entries, so a layout must declare each
 * one it uses.
 */
package widgetres;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class IdRes {
    public static final int close = R.id.close;
    public static final int closeButton = R.id.closeButton;
    public static final int contentContainer = R.id.contentContainer;
    public static final int coverRect = R.id.coverRect;
    public static final int coverSquare = R.id.coverSquare;
    public static final int desc = R.id.desc;
    public static final int divider = R.id.divider;
    public static final int expandButton = R.id.expandButton;
    public static final int icon = R.id.icon;
    public static final int itemContainer = R.id.itemContainer;
    public static final int overlay = R.id.overlay;
    public static final int playButton = R.id.playButton;
    public static final int playType = R.id.playType;
    public static final int rowContainer = R.id.rowContainer;
    public static final int title = R.id.title;
}
