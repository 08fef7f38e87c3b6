/*
 * Base for identity-verification fragments: onCreate reads the host activity's intent once into
 * callback, title, tip and authType, and subclasses use those fields afterwards. Each subclass
 * supplies a verification type name, which goes into the default tip and the lockout message.
 * verifyLocalIdentity passes the stored values to the password-verify service and closes the
 * activity. showLockedDialog offers cancel, which finishes, or the security-upgrade flow, where a
 * result of 0 sends 0 to callback and finishes.
 */
package com.tencent.fennovex.password.gesturelock;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tencent.fennovex.api.IPasswordVerify;
import com.tencent.fennovex.widget.widget.dialog.AlertDialogCustom2;
import com.tencent.fennovex.widget.widget.dialog.AlertDialogHelper;

import kotlin.Unit;

import router2.ServiceLocator;
import security.SecurityUpgradeHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 本人身份验证Fragment基类
 */

public abstract class BaseVerifyFragment extends Fragment {

    /**
     * Taken from the intent's "callback" extra and may be null, so every send checks it first.
     */
    protected ResultReceiver callback;
    protected int authType = 0;
    protected String title = "验证本人身份";
    protected String tip = "请验证本人密码";

    abstract String getVerifyTypeName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be attached to its activity. Title keeps its field default when
        // the extra is absent, but tip switches to a type-specific default instead.
        Intent intent = getActivity().getIntent();
        callback = intent.getParcelableExtra("callback");
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }
        if (intent.hasExtra("tip")) {
            tip = intent.getStringExtra("tip");
        } else {
            tip = "请验证本人" + getVerifyTypeName();
        }
        // A missing "auth" extra gives 0.
        authType = intent.getIntExtra("auth", 0);
    }

    protected void verifyLocalIdentity() {
        // The same callback is passed on and the activity finishes at once, without waiting for
        // any result.
        ServiceLocator.get(IPasswordVerify.class).verifyByGuesure(title, tip, authType, callback);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void showLockedDialog() {
        String message = getVerifyTypeName() + "验证短时间内失败多次，需要进行微信验证登陆";

        AlertDialogCustom2.ButtonInfo negativeBtn = new AlertDialogCustom2.ButtonInfo();
        negativeBtn.text = "取消";
        negativeBtn.listener = this::finishOnCancel;
        AlertDialogCustom2.ButtonInfo positiveBtn = new AlertDialogCustom2.ButtonInfo();
        positiveBtn.text = "微信验证登陆";
        Map<String, Object> verifyData = new HashMap<>();
        // A new empty map is built for each dialog, and this is the map upgradeSecurityLevel
        // receives.
        positiveBtn.listener = ((dialog, view) -> onWeChatLoginClick(verifyData, dialog, view));

        AlertDialogCustom2 dialog = AlertDialogHelper.createDefaultTwoButtonDialog(getActivity(),
                "温馨提示", message,
                negativeBtn,
                positiveBtn);
        dialog.show();
    }

    private void finishOnCancel(Dialog dialog, View view) {
        if (null != getActivity()) {
            getActivity().finish();
        }
    }

    private void onWeChatLoginClick(Map<String, Object> verifyData, Dialog dialog, View view) {
        SecurityUpgradeHelper upgradeHelper = new SecurityUpgradeHelper();
        upgradeHelper.upgradeSecurityLevel(verifyData, (result, errorCode) ->
                onVerifyResult((Integer) result, (Integer) errorCode));
    }

    private Unit onVerifyResult(Integer result, Integer errorCode) {
        // Only result 0 sends 0 and finishes; any other result leaves the activity open.
        if (result == 0) {
            if (callback != null) {
                callback.send(0, null);
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        // Null serves as the Unit value that the Kotlin callback type requires.
        return null;
    }

}
