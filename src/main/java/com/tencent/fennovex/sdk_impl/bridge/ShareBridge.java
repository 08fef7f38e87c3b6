package com.tencent.fennovex.sdk_impl.bridge;

import android.app.Activity;
import android.content.Context;

import com.tencent.fennovex.share.model.ADSlotConfig;
import com.tencent.fennovex.share.model.SharePanelConfig;
import com.tencent.fennovex.share.model.SharePanelItem;
import com.tencent.fennovex.share.model.ShareScene;

import callback.ShareCallback;

import java.util.List;
import java.util.Map;

public interface ShareBridge {
    void shareToScene(ShareScene scene, Map paramMap);

    /**
     * Show share panel.
     *
     * @param activity Android activity context
     * @param items share panel item list
     * @param config share panel config
     * @param ad_slot share panel ad slot
     * @param callback share callback
     */
    void showSharePanel(Activity activity,
                        List items,
                        SharePanelConfig config,
                        int ad_slot,
                        ShareCallback callback);

    void showSharePanelWithTemplate(Activity activity,
                                    String templateId,
                                    String postImage,
                                    String reportChId,
                                    SharePanelConfig config,
                                    ShareCallback callback);

    void mergeAndShow(Activity activity, int shareType, ShareCallback callback);

    void onMenuShareClick(Activity activity, ShareCallback callback);

    void handleShareItem(Context context, SharePanelItem item);

    void configureAdSlot(ADSlotConfig adSlotConfig);

    /**
     * Default-argument helpers. Each parameter after the receiver owns one bit of defaultMask by position,
     * starting at 1. A set bit means the caller omitted that argument, so its default is used. A
     * non-null superMarker marks a super call, which is rejected.
     */
    abstract class DefaultImpls {
        public static void mergeAndShow(ShareBridge shareBridge, Activity activity, int shareType, ShareCallback callback, int defaultMask, Object superMarker) {
            if (superMarker == null) {
                // Bit 2 defaults shareType to 1 and bit 4 defaults callback to null. For example,
                // defaultMask = 6 calls mergeAndShow(activity, 1, null).
                shareBridge.mergeAndShow(activity, (defaultMask & 2) != 0 ? 1 : shareType, (defaultMask & 4) != 0 ? null : callback);
            } else {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: mergeAndShow");
            }
        }

        public static void onMenuShareClick(ShareBridge shareBridge, Activity activity, ShareCallback callback, int defaultMask, Object superMarker) {
            if (superMarker == null) {
                shareBridge.onMenuShareClick(activity, (defaultMask & 2) != 0 ? null : callback);
            } else {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onMenuShareClick");
            }
        }

        public static void showSharePanel(ShareBridge shareBridge, Activity activity, List items, SharePanelConfig config, int ad_slot, ShareCallback callback, int defaultMask, Object superMarker) {
            if (superMarker == null) {
                // Bit 8 defaults ad_slot to 1 and bit 16 defaults callback to null.
                shareBridge.showSharePanel(activity, items, config, (defaultMask & 8) != 0 ? 1 : ad_slot, (defaultMask & 16) != 0 ? null : callback);
            } else {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showSharePanel");
            }
        }

        public static void showSharePanelWithTemplate(ShareBridge shareBridge, Activity activity, String templateId, String postImage, String reportChId, SharePanelConfig config, ShareCallback callback, int defaultMask, Object superMarker) {
            if (superMarker == null) {
                // postImage, reportChId and config default to null through bits 4, 8 and 16.
                // callback has no default and is always passed through.
                shareBridge.showSharePanelWithTemplate(activity, templateId, (defaultMask & 4) != 0 ? null : postImage, (defaultMask & 8) != 0 ? null : reportChId, (defaultMask & 16) != 0 ? null : config, callback);
            } else {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showSharePanelWithTemplate");
            }
        }
    }
}
