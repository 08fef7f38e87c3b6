/*
 * Launches activities and reports the outcome as an ApiResult instead of throwing. The result
 * starts as success and flips to fail, with the exception message, when anything in the launch
 * throws. startActivity is startActivityWithCallback with no hook, and startMainActivity resolves
 * the app's launcher Intent and then goes through startActivity.
 */
package com.tencent.msepay.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.msepay.sdk.model.ApiResult;

public class ActivityLauncher {

    private static final String TAG = "e";

    public static ApiResult startActivity(Context context, Intent intent) {
        return startActivityWithCallback(context, intent, null);
    }

    public static ApiResult startActivityWithCallback(Context context, Intent intent, Runnable runnable) {
        ApiResult apiResult = new ApiResult(ApiResult.Status.success, "success", null);
        try {
            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK, otherwise Android refuses the launch.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The hook runs before the launch and inside the try, so if it throws, the activity is
            // not started and the result is fail.
            if (runnable != null) {
                runnable.run();
            }
            context.startActivity(intent);
        } catch (Exception e) {
            apiResult.setStatus(ApiResult.Status.fail);
            apiResult.setMessage(e.getMessage());
            Logger2.logException(TAG, e, "startActivity");
        } finally {
            if (apiResult.getStatus() == ApiResult.Status.success) {
                Logger2.debug(TAG, "startActivity " + intent.getComponent() + " success");
            } else {
                Logger2.debug(TAG, "startActivity " + intent.getComponent() + " failed!");
            }
        }

        return apiResult;
    }

    public static ApiResult startMainActivity(Context context) {
        ApiResult apiResult = new ApiResult(ApiResult.Status.success, "success", null);
        // An exception thrown while looking up the launch Intent, or one escaping startActivity,
        // is caught here and turned into a fail result.
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            apiResult = startActivity(context, intent);
        } catch (Exception e) {
            apiResult.setStatus(ApiResult.Status.fail);
            apiResult.setMessage(e.getMessage());
            Logger2.logException(TAG, e, "startMainActivity");
        }
        return apiResult;
    }
}
