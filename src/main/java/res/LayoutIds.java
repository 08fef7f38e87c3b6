/*
 * Holds only static int layout ids, each equal to the R.layout field of the same name;
 * LayoutInflater.inflate takes one to build the view tree it names.
 */
package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class LayoutIds {
    public static final int activityPermission = R.layout.activity_permission;
    public static final int activityPwd = R.layout.activity_pwd;
    public static final int bioAuthGuide = R.layout.bio_auth_guide;
    public static final int bioChooser = R.layout.bio_chooser;
    public static final int dialog_alert_custom = R.layout.dialog_alert_custom;
    public static final int fingerDialog = R.layout.finger_dialog;
    public static final int item = R.layout.item;
    public static final int itemPermission = R.layout.item_permission;
    public static final int lct_header = R.layout.lct_header;
    public static final int pwdDialog = R.layout.pwd_dialog;
    /**
     * pwdPrecheckActivity and pwdPrecheckFragment are separate layouts, so inflating one never
     * yields the other's views.
     */
    public static final int pwdPrecheckActivity = R.layout.pwd_precheck_activity;
    public static final int pwdPrecheckFragment = R.layout.pwd_precheck_fragment;
}
