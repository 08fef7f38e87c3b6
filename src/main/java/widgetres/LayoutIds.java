package widgetres;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class LayoutIds {
    public static final int dialogLoading = R.layout.dialog_loading;
    public static final int floatWindowContainer = R.layout.float_window_container;
    public static final int liveNotification = R.layout.live_notification;
    public static final int shareItem = R.layout.share_item;
    public static final int sharePanel = R.layout.share_panel;
    public static final int shareRow = R.layout.share_row;
}
