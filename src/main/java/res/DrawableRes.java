/*
 * Holds only static int drawable ids, each equal to the R.drawable field of the same name, with no
 * methods or state.
 */
package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DrawableRes {
    /**
     * Each is an id: ContextCompat.getDrawable or setImageResource loads the drawable, and
     * drawables loaded from the same id can share their state with each other until mutate is
     * called.
     */
    public static final int checkedIcon = R.drawable.checked_icon;
    public static final int fingerprint = R.drawable.fingerprint;
    public static final int txy_auth_fail = R.drawable.txy_auth_fail;
    public static final int txy_auth_success = R.drawable.txy_auth_success;
    public static final int txy_default_btn_common_bg = R.drawable.txy_default_btn_common_bg;
    public static final int txy_default_btn_selected_bg = R.drawable.txy_default_btn_selected_bg;
    public static final int txy_default_btn_state_disenable_bg = R.drawable.txy_default_btn_state_disenable_bg;
    /**
     * The three face head drawables and the two prepare variants are distinct fields, each bound
     * to its own R.drawable entry, so changing one id leaves the others as they are.
     */
    public static final int txy_face_head = R.drawable.txy_face_head;
    public static final int txy_face_head_blue = R.drawable.txy_face_head_blue;
    public static final int txy_face_head_white_style = R.drawable.txy_face_head_white_style;
    public static final int txy_face_id_logo = R.drawable.txy_face_id_logo;
    public static final int txy_huiyan_check_bg = R.drawable.txy_huiyan_check_bg;
    public static final int txy_huiyan_check_success = R.drawable.txy_huiyan_check_success;
    public static final int txy_huiyan_checkbox_bg = R.drawable.txy_huiyan_checkbox_bg;
    public static final int txy_huiyan_default_button_bg = R.drawable.txy_huiyan_default_button_bg;
    public static final int txy_huiyan_head_guide_frame = R.drawable.txy_huiyan_head_guide_frame;
    public static final int txy_huiyan_icon_back = R.drawable.txy_huiyan_icon_back;
    public static final int txy_prepare_face_head_black = R.drawable.txy_prepare_face_head_black;
    public static final int txy_prepare_face_head_white = R.drawable.txy_prepare_face_head_white;
    public static final int txy_result_btn_bg = R.drawable.txy_result_btn_bg;
    public static final int txy_wait_face_head = R.drawable.txy_wait_face_head;
}
