/*
 * Holds only static int constants, one for each colour resource listed, each equal to the R.color
 * field of the same name, with no methods and no state to set up or call in order.
 */
package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ColorRes {
    /**
     * These are resource ids, not colour values: resolve one with ContextCompat.getColor or
     * Resources.getColor before painting, because passing the id where a colour int is expected
     * draws with the id's bits taken as the colour.
     */
    public static final int txy_action_bg = R.color.txy_action_bg;
    /**
     * The three animation colours are separate ids, and each must be resolved on its own, since no
     * constant here combines them.
     */
    public static final int txy_animation_end_color = R.color.txy_animation_end_color;
    public static final int txy_animation_mid_color = R.color.txy_animation_mid_color;
    public static final int txy_animation_start_color = R.color.txy_animation_start_color;
    public static final int txy_auth_bg_circle = R.color.txy_auth_bg_circle;
    public static final int txy_auth_bg_green_tip = R.color.txy_auth_bg_green_tip;
    public static final int txy_auth_bg_red_error = R.color.txy_auth_bg_red_error;
    public static final int txy_black = R.color.txy_black;
    public static final int txy_black_text = R.color.txy_black_text;
    public static final int txy_blue = R.color.txy_blue;
    public static final int txy_btn_bg = R.color.txy_btn_bg;
    /**
     * txy_btn_bg_disable and txy_btn_unable are two separate fields, each bound to its own R.color
     * entry, so changing one leaves the other as it is.
     */
    public static final int txy_btn_bg_disable = R.color.txy_btn_bg_disable;
    public static final int txy_btn_unable = R.color.txy_btn_unable;
    public static final int txy_button_color_press = R.color.txy_button_color_press;
    public static final int txy_circle_color = R.color.txy_circle_color;
    public static final int txy_divider_color = R.color.txy_divider_color;
    public static final int txy_dlg_no_btn_text = R.color.txy_dlg_no_btn_text;
    public static final int txy_dlg_text = R.color.txy_dlg_text;
    public static final int txy_feedback_txt_red = R.color.txy_feedback_txt_red;
    public static final int txy_gray_gap = R.color.txy_gray_gap;
    public static final int txy_grey_bg = R.color.txy_grey_bg;
    public static final int txy_grey_text = R.color.txy_grey_text;
    public static final int txy_line_color = R.color.txy_line_color;
    public static final int txy_red = R.color.txy_red;
    public static final int txy_result_text = R.color.txy_result_text;
    public static final int txy_sdk_base_blue = R.color.txy_sdk_base_blue;
    public static final int txy_sdk_base_blue_white = R.color.txy_sdk_base_blue_white;
    public static final int txy_sdk_guide_bg = R.color.txy_sdk_guide_bg;
    public static final int txy_sdk_verify_bg = R.color.txy_sdk_verify_bg;
    public static final int txy_solid_btn = R.color.txy_solid_btn;
    public static final int txy_text_gray = R.color.txy_text_gray;
    public static final int txy_white = R.color.txy_white;
}
