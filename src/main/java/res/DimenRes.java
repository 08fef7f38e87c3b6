/*
 * Holds only static int dimension ids, each equal to the R.dimen field of the same name, with no
 * methods or state.
 */
package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DimenRes {
    /**
     * Each value is an id: Resources.getDimensionPixelSize turns it into whole pixels for the
     * running screen density, while getDimension keeps the fraction.
     */
    public static final int txy_auth_circle_bot_720_size = R.dimen.txy_auth_circle_bot_720_size;
    public static final int txy_auth_circle_size = R.dimen.txy_auth_circle_size;
    /**
     * Several dimensions come in pairs whose second name ends in _land, such as txy_auth_head_size
     * and txy_auth_head_size_land; both are separate fields here, so the choice between them falls
     * to the code that reads them.
     */
    public static final int txy_auth_head_bg_width_land = R.dimen.txy_auth_head_bg_width_land;
    public static final int txy_auth_head_bot_720_size = R.dimen.txy_auth_head_bot_720_size;
    public static final int txy_auth_head_default_720_height = R.dimen.txy_auth_head_default_720_height;
    public static final int txy_auth_head_default_height = R.dimen.txy_auth_head_default_height;
    public static final int txy_auth_head_size = R.dimen.txy_auth_head_size;
    public static final int txy_auth_head_size_land = R.dimen.txy_auth_head_size_land;
    public static final int txy_auth_view_move = R.dimen.txy_auth_view_move;
    public static final int txy_auth_view_move_land = R.dimen.txy_auth_view_move_land;
    public static final int txy_protocol_line_space = R.dimen.txy_protocol_line_space;
    public static final int txy_protocol_line_space_land = R.dimen.txy_protocol_line_space_land;
    public static final int txy_protocol_margin_size = R.dimen.txy_protocol_margin_size;
    /**
     * The _en text sizes are likewise separate ids beside the plain ones, and nothing here selects
     * between them.
     */
    public static final int txy_tips_extra_text_size = R.dimen.txy_tips_extra_text_size;
    public static final int txy_tips_extra_text_size_en = R.dimen.txy_tips_extra_text_size_en;
    public static final int txy_tips_text_size = R.dimen.txy_tips_text_size;
    public static final int txy_tips_text_size_en = R.dimen.txy_tips_text_size_en;
    public static final int txy_title_margin_top = R.dimen.txy_title_margin_top;
    public static final int txy_wait_cancel_margin_top = R.dimen.txy_wait_cancel_margin_top;
}
