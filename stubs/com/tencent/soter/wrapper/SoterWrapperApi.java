/* Stand-in for the biometric-key SDK SOTER (com.tencent.soter, the maker's, a device service): this device has no secure key hardware, so every flow answers "not supported". Called members only. */
package com.tencent.soter.wrapper;

import android.content.Context;

import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessResultBase;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;

public class SoterWrapperApi {
    private static final int NOT_SUPPORTED = SoterProcessResultBase.ERR_SOTER_NOT_SUPPORTED;
    private static final String NOT_SUPPORTED_MSG = "device not support soter";

    /**
     * The context and param, which the SOTER SDK uses to set itself up, are ignored here. The
     * callback runs at once on the caller's thread, before init returns.
     */
    public static void init(Context context, SoterProcessCallback<SoterProcessNoExtResult> callback, InitializeParam param) {
        callback.onResult(new SoterProcessNoExtResult(NOT_SUPPORTED, NOT_SUPPORTED_MSG));
    }

    /**
     * An empty body, since init sets nothing up here to release.
     */
    public static void release() {
    }

    public static void prepareAppSecureKey(SoterProcessCallback<SoterProcessKeyPreparationResult> callback, boolean regenerate,
                                           IWrapUploadKeyNet uploadNet) {
        callback.onResult(new SoterProcessKeyPreparationResult(NOT_SUPPORTED, NOT_SUPPORTED_MSG, null));
    }

    public static void prepareAuthKey(SoterProcessCallback<SoterProcessKeyPreparationResult> callback, boolean regenerateAuthKey,
                                      boolean regenerateAppKey, int scene, IWrapUploadKeyNet authKeyNet, IWrapUploadKeyNet appKeyNet) {
        callback.onResult(new SoterProcessKeyPreparationResult(NOT_SUPPORTED, NOT_SUPPORTED_MSG, null));
    }

    public static void requestAuthorizeAndSign(SoterProcessCallback<SoterProcessAuthenticationResult> callback, AuthenticationParam param) {
        callback.onResult(new SoterProcessAuthenticationResult(NOT_SUPPORTED, NOT_SUPPORTED_MSG, null));
    }
}
