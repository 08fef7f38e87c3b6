/*
 * Gives the layout resources that screens and cells inflate fixed Java names, and each field holds
 * the R.layout id of one layout file.
 */
package app.res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class LayoutIds {
    public static final int activity_container = R.layout.activity_container;
    /**
     * The fields fingerUnlock, forgetPass and passwordFragment use camel case for finger_unlock,
     * forget_pass and password_fragment, so a search by file name won't find the code that reads
     * them.
     */
    public static final int fingerUnlock = R.layout.finger_unlock;
    public static final int forgetPass = R.layout.forget_pass;
    public static final int fragment_gesture_verify = R.layout.fragment_gesture_verify;
    public static final int fragment_security_veirfy_bio = R.layout.fragment_security_veirfy_bio;
    public static final int gesture_unlock_layout = R.layout.gesture_unlock_layout;
    public static final int passwordFragment = R.layout.password_fragment;
    public static final int thumbnail_cell_layout = R.layout.thumbnail_cell_layout;
    public static final int thumbnail_layout = R.layout.thumbnail_layout;
    public static final int toast_layout = R.layout.toast_layout;
}
