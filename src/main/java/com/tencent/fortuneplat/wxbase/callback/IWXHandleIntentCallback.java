package com.tencent.fortuneplat.wxbase.callback;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/** Sees each intent from the messenger before its SDK handles it (WXEntryHandler.handleIntent). */
public interface IWXHandleIntentCallback {
    void handle(Context context, Intent intent, IWXAPIEventHandler handler);
}
