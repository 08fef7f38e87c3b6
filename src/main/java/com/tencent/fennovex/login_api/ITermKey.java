package com.tencent.fennovex.login_api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;

import app.system.ResultCallback;

/**
 * 隐私协议相关的服务
 */
public interface ITermKey {
    enum DetailDialogMode {
        // 下方弹窗
        BOTTOM,
        // 中间弹窗
        CENTER,
    }

    /**
     * Sends the user's record of the terms that were last shown (also done on each sign-in).
     */
    void release();

    /**
     * The callback receives the Dialog that was shown.
     */
    void showTermsDialog(Activity activity, ResultCallback<Dialog> clickCallback);

    void checkTermsAccepted(ResultCallback clickCallback);

    SpannableStringBuilder buildTermsText(Context context);

    /**
     * mode picks the BOTTOM or CENTER layout, and the callback receives the Dialog.
     */
    void showDetailDialog(Activity activity, ITermKey.DetailDialogMode mode, boolean cancelable, ResultCallback<Dialog> callback);
}
