/*
 * Copies twelve R.id values into constants under matching names. Code reaches the container,
 * progress bar, status text, repair and restart buttons, and toolbar views through these names.
 */
package systembase;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class SystemIds {
    public static final int contentContainer = R.id.contentContainer;
    public static final int progressBar = R.id.progressBar;
    public static final int repairButton = R.id.repairButton;
    public static final int restartButton = R.id.restartButton;
    public static final int statusText = R.id.statusText;
    /**
     * The seven toolbar constants from here on name the toolbar and its back, menu, icon, subtitle
     * and title views.
     */
    public static final int toolbar = R.id.toolbar;
    public static final int toolbarBack = R.id.toolbarBack;
    public static final int toolbarMenu = R.id.toolbarMenu;
    public static final int toolbarRightIcon = R.id.toolbarRightIcon;
    public static final int toolbarSecondaryIcon = R.id.toolbarSecondaryIcon;
    public static final int toolbarSubtitle = R.id.toolbarSubtitle;
    public static final int toolbarTitle = R.id.toolbarTitle;
}
