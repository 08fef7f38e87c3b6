/*
 * Static entry point that builds IMSEPayAPI instances: each call logs the appId at debug level and
 * returns a new MSEPayAPIImpl, whose constructor sets up logging only for the first instance in
 * the process.
 */
package com.tencent.msepay.sdk.openapi;

import android.content.Context;

import com.tencent.msepay.sdk.utils.Logger2;

/**
 * <p>创建米付接口（MSEPayAPI）的工厂类</p>
 *
 */
public class MSEPayAPIFactory {

    private static final String TAG = MSEPayAPIFactory.class.getSimpleName();

    /**
     * Throws even when reached through reflection, so the class can only be used through its
     * static methods.
     */
    private MSEPayAPIFactory()
    {
        super();
        throw new RuntimeException(getClass().getSimpleName() + " should not be instantiated");
    }

    public static IMSEPayAPI createMSEPayAPI(Context context, String appId) {
        Logger2.debug(TAG, "createMSEPayAPI, appId = " + appId);

        return new MSEPayAPIImpl(context, appId);
    }

    /**
     * reportLog becomes the debuggable flag for Logger2.init, but only when this is the first
     * instance created in the process.
     */
    public static IMSEPayAPI createMSEPayAPI(Context context, String appId, boolean reportLog) {
        Logger2.debug(TAG, "createMSEPayAPI, appId = " + appId + ", reportLog = " + reportLog);

        return new MSEPayAPIImpl(context, appId, reportLog);
    }

    protected Context context;

}
