/*
 * Biometric verification screen built on BaseVerifyFragment. Every onStart, and every tap on the
 * login button, starts a check through BiometricVerifier, and its outcome arrives in
 * onVerifyFinished. On success the activity fades out and callback receives 0. Error code 1
 * switches to gesture verification when a gesture password is set and to the lockout dialog
 * otherwise, and error code 4 shows its description as a toast. The header shows the user's
 * avatar, and when authType is 0 a "more" menu offers gesture verification, the security-upgrade
 * flow or "not now".
 */
package com.tencent.fennovex.password.gesturelock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.cybelio.kmm.business.helper.KUserInfoHelper;
import com.tencent.fennovex.api.IPasswordService;
import com.tencent.fennovex.logger.StartupStage;
import com.tencent.fennovex.statistics.LctMTAReporter;

import kotlin.Unit;

import app.common.StartupReporter;
import app.helper.EmptyHelper;
import app.res.AnimIds;
import app.res.ImageResIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import model.UserInfo;
import logging.Logger3;
import actionsheet.ActionSheetBuilder;
import router2.ServiceLocator;
import security.SecurityUpgradeHelper;
import toast.ToastHelper;

import java.util.HashMap;
import java.util.Map;

public class BioVerifyFragment extends BaseVerifyFragment {

    /**
     * Created in onCreate, which the lifecycle runs before onStart and before any click can use
     * it.
     */
    private BiometricVerifier verifier;
    protected LctMTAReporter reporter = new LctMTAReporter("/app/lct/pages/bioVerify");


    @Override
    public String getVerifyTypeName() {
        return "指纹/面容";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifier = new BiometricVerifier();


        // The listener is set here, before onStart triggers the first authentication.
        verifier.setListener((isSuccess, errorCode, des) -> onVerifyFinished(isSuccess, errorCode, des));
    }

    private void onVerifyFinished(boolean isSuccess, int errorCode, String des) {
        Logger3.log("is = " + isSuccess + ";errorCode = " + errorCode + "; des = " + des);
        if (isSuccess) {
            if (getActivity() != null) {
                getActivity().finish();
                // Called right after finish so the closing activity uses the fade-out animation.
                getActivity().overridePendingTransition(0, AnimIds.alpha_out);
            }
            EmptyHelper.initialize();

            if (callback != null) {
                callback.send(0, null);
            }
            return;
        }
        // Any other error code is ignored, which leaves the screen up so the user can retry with
        // the login button.
        if (errorCode == 1) {
            // Gesture verification is only offered as a fallback when a gesture password exists.
            if (ServiceLocator.get(IPasswordService.class).isGestrueOpen()) {
                verifyLocalIdentity();
            } else {
                showLockedDialog();
            }
        } else if (errorCode == 4) {
            ToastHelper.showToast(getActivity(), des);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(LayoutIds.fragment_security_veirfy_bio, container, false);

        bindHeader(root);

        return root;
    }

    private void bindHeader(View root) {
        UserInfo userInfo = KUserInfoHelper.INSTANCE.getUserInfo();
        TextView accountTv = root.findViewById(ViewIds.account_tv);
        ImageView headIv = root.findViewById(ViewIds.head_background_iv);
        // With an avatar URL, Glide loads a 100x100 RGB_565 image through the application context.
        // Without one, the account text is hidden and the default image is shown.
        if (!TextUtils.isEmpty(userInfo.getHeadUrl())) {
            Glide.with(getContext().getApplicationContext()).load(userInfo.getHeadUrl())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .override(100, 100)
                    .into(headIv);
        } else {
            accountTv.setVisibility(View.GONE);
            headIv.setImageResource(ImageResIds.ic_default_avator);
        }
        TextView moreTv = root.findViewById(ViewIds.more_tv);
        // The alternative-verification menu is available only for authType 0. Other values hide
        // the link with INVISIBLE, so it keeps its layout space.
        if (authType == 0) {
            moreTv.setOnClickListener(this::onMoreClick);
        } else {
            moreTv.setVisibility(View.INVISIBLE);
        }

        View loginApp = root.findViewById(ViewIds.login_app_btn);
        loginApp.setOnClickListener(this::onLoginAppClick);
    }

    private void onLoginAppClick(View view) {
        verifier.authenticateFragment(this, VerifyType.TYPE_LOGIN_APP);
    }


    private void onMoreClick(View view) {
        showMoreMenu();

        reporter.click("app_native.bio_verify.switch_more");
    }

    //进行手势密码验证
    private void onRetryClick(View view) {
        verifyLocalIdentity();
    }

    //去微信验证身份
    private void onForgetClick(View view) {
        Map<String, Object> verifyData = new HashMap<>();
        SecurityUpgradeHelper upgradeHelper = new SecurityUpgradeHelper();
        upgradeHelper.upgradeSecurityLevel(verifyData, (result, errorCode) ->
                onVerifyDone((Integer) result, (Integer) errorCode));
    }

    /**
     * The "not now" action does nothing by itself.
     */
    private static void onIgnoreClick(View view) {
    }

    /**
     * Same rule as the base class: only result 0 sends 0 to callback and finishes.
     */
    private Unit onVerifyDone(Integer result, Integer errorCode) {
        if (result == 0) {
            if (callback != null) {
                callback.send(0, null);
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        return null;
    }

    private void showMoreMenu() {
        ActionSheetBuilder builder = ActionSheetBuilder.create(getActivity());
        // The gesture option is added only when a gesture password is set, so the menu has either
        // two or three actions.
        if (ServiceLocator.get(IPasswordService.class).isGestrueOpen()) {
            builder.addAction(getString(StringIds.change_gesture_psd), this::onRetryClick);
        }
        builder.addAction(getString(StringIds.wechat_username_password_verify), this::onForgetClick)
                .addSeparator()
                .addAction(getString(StringIds.not_now), BioVerifyFragment::onIgnoreClick)
                .show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen prompts for biometrics again.
        verifier.authenticateFragment(this, VerifyType.TYPE_LOGIN_APP);
    }

    @Override
    public void onResume() {
        super.onResume();
        StartupReporter.INSTANCE.report(StartupStage.rootPageDidFinishLoad, "/app/lct/pages/bioAuth");
    }

}
