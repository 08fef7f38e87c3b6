/*
 * Activity plugin whose constructor tells the XG push SDK not to pull up other apps for the host
 * context.
 */
package com.tencent.fennovex.main_impl.activityplugins;

import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;

import lib.base.modules.plugin.activity.ActivityPlugin;

public class DisableXGPlugin extends ActivityPlugin {

    public DisableXGPlugin(Context host) {

        XGPushConfig.enablePullUpOtherApp(host, false);
    }
}
