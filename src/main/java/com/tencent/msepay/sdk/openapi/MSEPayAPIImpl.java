/*
 * Implements the payment entry point. A start call stores the callback in a static map under
 * callback.toString(), then launches WebViewActivity with that id, the appId, the URL and optional
 * display extras in the Intent. The activity side later takes the callback back out through
 * getCallback using the id. Construction records the appId and, for the first instance only, keeps
 * the application context and initialises Logger2.
 */
package com.tencent.msepay.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.msepay.sdk.activity.WebViewActivity;
import com.tencent.msepay.sdk.utils.ActivityLauncher;
import com.tencent.msepay.sdk.utils.Logger2;

import java.text.BreakIterator;
import java.util.HashMap;

/**
 * <p>MSEPayAPI接口实现</p>
 *
 */
public class MSEPayAPIImpl implements IMSEPayAPI {

    private static final String TAG = MSEPayAPIImpl.class.getSimpleName();
    /**
     * Static, so each new instance overwrites it; start calls send the appId of their own instance.
     */
    public static String appId;
    /**
     * Per-instance copy used for Intents and logs; a later instance that overwrites the static
     * appId does not change it.
     */
    private final String instanceAppId;
    private final Context context;
    /**
     * Shared by all instances and keyed by callback.toString(); two callbacks with the same
     * toString() replace each other. The cashier takes each one out as it answers.
     */
    private static final HashMap<String, MSEPayCallback> callbackMap = new HashMap<String, MSEPayCallback>();

    /**
     * Returns null for an id that was never stored or was already taken, because remove clears the
     * entry on the first lookup.
     */
    public static MSEPayCallback getCallback(String callbackId) {
        return callbackMap.remove(callbackId);
    }

    MSEPayAPIImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        this.instanceAppId = appId;

        // sAppContext is static, so Logger2.init and crash handler installation run once per
        // process; later instances skip this block and their logging flag has no effect. This form
        // always passes true as debuggable.
        if (sAppContext == null) {
            boolean debuggable = true;
            sAppContext = context.getApplicationContext();
            Logger2.init(sAppContext, debuggable);
            Logger2.debug(TAG, "init log, appId = " + appId);
        }
    }

    MSEPayAPIImpl(Context context, String appId, boolean reportLog) {
        this.context = context;
        this.appId = appId;
        this.instanceAppId = appId;

        // Same one-time setup, but here reportLog decides whether Logger2 turns on Aegis
        // reporting.
        if (sAppContext == null) {
            boolean debuggable = reportLog;
            sAppContext = context.getApplicationContext();
            Logger2.init(sAppContext, debuggable);
            Logger2.debug(TAG, "init log, appId = " + appId);
        }
    }

    @Override
    public void start(String url, MSEPayCallback callback) {

        // The callback must be non-null. It is registered before the launch so that the id can
        // already be resolved when the activity starts.
        String callbackId = callback.toString();
        callbackMap.put(callbackId, callback);

        // Only the callback id travels in the Intent; the callback object itself stays in this
        // process's map.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("appId", instanceAppId);
        intent.putExtra("url", url);
        intent.putExtra("callbackId", callbackId);
        ActivityLauncher.startActivity(context, intent);

        Logger2.info(TAG, "start, appId = " + instanceAppId);
    }

    @Override
    public void start(MSEPayStartParam param, MSEPayCallback callback) {

        String callbackId = callback.toString();
        callbackMap.put(callbackId, callback);

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("appId", instanceAppId);
        intent.putExtra("url", param.getUrl());
        intent.putExtra("callbackId", callbackId);

        MSEPayNavigationBar navigationBar = param.getNavigationBar();
        if (navigationBar != null) {
            intent.putExtra("navigationBackground", navigationBar.background);
            intent.putExtra("navigationIcon", navigationBar.icon);
            // The title is cut to 20 user-visible characters; a null title passes through as null.
            intent.putExtra("navigationTitle", truncateString(navigationBar.title, 20));
        }

        String extraData = param.getExtraData();
        if (extraData != null) {
            // Capped at 1024 * 1024 = 1,048,576 UTF-16 units; longer data is cut off at that
            // point.
            intent.putExtra("extraData", subString(extraData, 1024 * 1024));
        }

        ActivityLauncher.startActivity(context, intent);

        Logger2.info(TAG, "start, param.appId = " + instanceAppId);
    }

    /**
     * Set once from the first instance's application context and never cleared; its null check
     * gates the one-time logging setup.
     */
    public static Context sAppContext;

    /**
     * Cuts by UTF-16 char count with no character-boundary check, e.g. subString("abcdef", 3)
     * gives "abc". str must not be null, which start checks before calling.
     */
    public String subString(String str, int length) {
        if (str.length() <= length) {
            return str;
        }
        return str.substring(0, length);
    }

    /**
     * 截取字符串的前maxLength个字符，注意适配emoji
     */
    public String truncateString(String input, int maxLength) {
        if (input == null || input.length() <= maxLength) {
            return input;
        }

        // A character instance yields user-perceived character boundaries, so an emoji stored as
        // two chars counts as one character.
        BreakIterator breakIterator = BreakIterator.getCharacterInstance();
        breakIterator.setText(input);

        int totalLength = 0;
        int currentPosition = breakIterator.first();

        // 按字符边界遍历字符串，统计字符个数
        while (currentPosition != BreakIterator.DONE && totalLength < maxLength) {
            totalLength++;
            currentPosition = breakIterator.next();
        }

        // DONE means the text ran out before maxLength characters. For example, 15 two-char emoji
        // (length 30) with maxLength 20 reach DONE on the sixteenth pass.
        if (currentPosition == BreakIterator.DONE) {
            return input; // 没有超过最大长度，直接返回原始字符串
        } else {
            return input.substring(0, currentPosition); // 裁剪字符串
        }
    }
}
