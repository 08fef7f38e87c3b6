/*
 * Holds the R.id values of views that code looks up, each field named exactly as its id in the
 * layout XML.
 */
package app.res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ViewIds {
    public static final int account_tv = R.id.account_tv;
    public static final int avatar_view = R.id.avatar_view;
    public static final int cellImageView = R.id.cellImageView;
    public static final int closeIcon = R.id.closeIcon;
    public static final int confirmButton = R.id.confirmButton;
    public static final int disable_gesture = R.id.disable_gesture;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int gridView = R.id.gridView;
    public static final int head_background_iv = R.id.head_background_iv;
    public static final int ic_icon = R.id.ic_icon;
    public static final int keyboard = R.id.keyboard;
    public static final int login_app_btn = R.id.login_app_btn;
    public static final int message_view = R.id.message_view;
    public static final int more_tv = R.id.more_tv;
    /**
     * patter_lock_view and pattern_view are two distinct ids, so a layout must declare the one its
     * code looks up, or findViewById returns null.
     */
    public static final int patter_lock_view = R.id.patter_lock_view;
    public static final int pattern_view = R.id.pattern_view;
    public static final int switch_view = R.id.switch_view;
    /**
     * text is a bare, common id name that several layouts may declare, and a lookup returns the
     * first match in the view tree it searches.
     */
    public static final int text = R.id.text;
    public static final int tipText = R.id.tipText;
    public static final int tip_tv = R.id.tip_tv;
    public static final int toolbar = R.id.toolbar;
    public static final int verifyId = R.id.verifyId;
}
