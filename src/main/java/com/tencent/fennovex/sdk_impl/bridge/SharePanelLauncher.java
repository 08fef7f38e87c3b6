/*
 * Opens a share panel on an activity, either from an explicit item list and config or with just a
 * click callback. It can also share straight to one item without showing a panel.
 */
package com.tencent.fennovex.sdk_impl.bridge;

import android.app.Activity;
import android.content.Context;

import share.ClickCallback;

import com.tencent.fennovex.share.model.SharePanelConfig;
import com.tencent.fennovex.share.model.SharePanelItem;

import java.util.ArrayList;

public interface SharePanelLauncher {

    void showSharePanel(Activity context, ArrayList<SharePanelItem> items, SharePanelConfig config,
                        ClickCallback clickCallback);

    void showSharePanelWithCallback(Activity context, ClickCallback clickCallback);

    void shareToItem(Context context, SharePanelItem item);

}
