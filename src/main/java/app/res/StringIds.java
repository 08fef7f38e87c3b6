/*
 * Maps string resources to fields, each named letter for letter as its R.string entry, so renaming
 * a string in the resource file also means changing the right-hand side here.
 */
package app.res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class StringIds {
    /**
     * Upper-case names such as CONFIRM sit beside lower-case ones such as ok and titleConfirm, and
     * each is its own string resource, not another name for one of the others.
     */
    public static final int CONFIRM = R.string.CONFIRM;
    public static final int STRING_CANCEL = R.string.STRING_CANCEL;
    public static final int STRING_ERROR_PREFIX = R.string.STRING_ERROR_PREFIX;
    public static final int STRING_FINGERPRINT = R.string.STRING_FINGERPRINT;
    public static final int STRING_FORGOT_GESTURE = R.string.STRING_FORGOT_GESTURE;
    public static final int STRING_MORE = R.string.STRING_MORE;
    public static final int change_gesture_psd = R.string.change_gesture_psd;
    public static final int dialogTitle = R.string.dialogTitle;
    public static final int errorInput = R.string.errorInput;
    public static final int gesture_error = R.string.gesture_error;
    /**
     * gesture_error and gesture_error_times are separate strings, and the code that reads them
     * picks which one a screen shows.
     */
    public static final int gesture_error_times = R.string.gesture_error_times;
    public static final int gesture_too_short = R.string.gesture_too_short;
    public static final int idTip = R.string.idTip;
    public static final int not_now = R.string.not_now;
    public static final int ok = R.string.ok;
    public static final int please_enter_lock_screen = R.string.please_enter_lock_screen;
    public static final int recheck_lock_screen = R.string.recheck_lock_screen;
    public static final int titleConfirm = R.string.titleConfirm;
    public static final int titleFirst = R.string.titleFirst;
    public static final int verifyFailed = R.string.verifyFailed;
    public static final int wechat_username_password_verify = R.string.wechat_username_password_verify;
}
