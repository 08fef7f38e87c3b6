/*
 * Holds the string resource ids for the add-widget dialog's two outcomes: success with one button,
 * and failure with a settings button and a cancel button.
 */
package fi;

import com.tencent.fennovex.R;

/** Texts of the add-widget result dialog that the bridge shows. */
public final class StringRes {
    public static final int successTitle = R.string.widget_add_success_title;
    public static final int successMessage = R.string.widget_add_success_message;
    public static final int successButton = R.string.widget_add_success_button;
    public static final int failTitle = R.string.widget_add_fail_title;
    public static final int failMessage = R.string.widget_add_fail_message;
    public static final int failSettingsButton = R.string.widget_add_fail_settings_button;
    public static final int failCancelButton = R.string.widget_add_fail_cancel_button;

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private StringRes() {
    }
}
