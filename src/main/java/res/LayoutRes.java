/*
 * Holds only static int layout ids, each equal to the R.layout field of the same name, for
 * LayoutInflater or setContentView.
 */
package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class LayoutRes {
    public static final int txy_huiyan_activity_main_auth = R.layout.txy_huiyan_activity_main_auth;
    public static final int txy_huiyan_dialog_error_info = R.layout.txy_huiyan_dialog_error_info;
    /**
     * The authing layout and its _land twin are separate ids, and the code that inflates them
     * picks one itself.
     */
    public static final int txy_huiyan_fragment_authing = R.layout.txy_huiyan_fragment_authing;
    public static final int txy_huiyan_fragment_authing_land = R.layout.txy_huiyan_fragment_authing_land;
    public static final int txy_huiyan_hud_view = R.layout.txy_huiyan_hud_view;
    public static final int txy_private_huiyan_fragment_authing_720_bot = R.layout.txy_private_huiyan_fragment_authing_720_bot;
}
