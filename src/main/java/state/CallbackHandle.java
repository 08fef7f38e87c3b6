package state;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * A helper that reads the messenger's callback intent itself before the SDK hands it to
 * app.wxentry.WxEntryHandler (kept in app.registry.WeakRegistry.helperMap).
 */
public interface CallbackHandle {
    void handleIntent(Context context, Intent intent, IWXAPIEventHandler handler);
}
