/*
 * Screen that starts fingerprint verification as soon as its view is inflated and turns the
 * controller's result codes into navigation. Success finishes the activity with an exit animation,
 * notifies VerifySuccessHandler and sends 0 to resultReceiver. Code 1 moves to gesture
 * verification when gesture lock is on, otherwise to a fallback dialog. Code 4 shows its message
 * as a toast. A "more" menu offers gesture or login verification, and onDestroy releases the
 * controller.
 */
package com.tencent.fennovex.password.gesturelock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybelio.kmm.business.security.SecurityLevelService;
import com.tencent.fennovex.api.IPasswordService;
import com.tencent.fennovex.password.Anims;
import com.tencent.fennovex.password.Layouts;
import com.tencent.fennovex.password.Strings;
import com.tencent.fennovex.password.ViewIds;
import com.tencent.fennovex.statistics.LctMTAReporter;

import app.dialog2.ActionSheetBuilder;

import log.Logger;

import router.Router;

import app.toast.ToastHelper;

import verifysuccess.VerifySuccessHandler;

import java.util.HashMap;

import vp.v_2;

public class FingerprintVerifyFragment extends BaseVerifyFragment {

    private FingerprintVerifyController verifyController;

    protected LctMTAReporter reporter = new LctMTAReporter("/app/lct/pages/bioVerify");

    @Override
    public String getVerifyLabel() {
        return "指纹";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onCreateView calls bindViews, which starts
        // verification.
        verifyController = new FingerprintVerifyController(getActivity(), null);
        verifyController.setCallback(this::onControllerResult);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.fingerprintVerifyFragment, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (verifyController != null) {
            verifyController.release();
        }
        super.onDestroy();
    }

    private void bindViews(View view) {
        TextView btnMore = view.findViewById(ViewIds.moreButton);
        // Only authType 0 gets the more menu. INVISIBLE hides the button but keeps its layout
        // space.
        if (authType == 0) {
            btnMore.setOnClickListener(this::onSwitchMoreClick);
        } else {
            btnMore.setVisibility(View.INVISIBLE);
        }
        View btnRetry = view.findViewById(ViewIds.retryButton);
        btnRetry.setOnClickListener(this::onRetryClick);
        // Type 3 makes an error after a mismatch report code 4, while an error with no mismatch
        // keeps the dialog open.
        verifyController.startVerify(3);
    }

    private void onSwitchMoreClick(View v) {
        showOptionsMenu();
        reporter.reportClick("app_native.bio_verify.switch_more");
    }

    private void onRetryClick(View v) {
        // If the dialog is still showing, only authentication restarts. Otherwise the dialog is
        // rebuilt.
        verifyController.startVerify(3);
    }

    private void onControllerResult(boolean is, int errorCode, String des) {
        Logger.debug("is = " + is + ";errorCode = " + errorCode + "; des = " + des);
        if (is) {
            //成功
            if (getActivity() != null) {
                getActivity().finish();
                getActivity().overridePendingTransition(0, Anims.exit);
            }
            VerifySuccessHandler.onSuccess();
            if (resultReceiver != null) {
                resultReceiver.send(0, null);
            }
        } else {
            // Codes 2 (mismatch) and 3 (cancel button) need no action here. The dialog handles
            // both.
            if (errorCode == 1) {
                if (Router.getService(IPasswordService.class).isGestrueOpen()) {
                    submitVerify();
                } else {
                    showFallbackDialog();
                }
            } else if (errorCode == 4) {
                ToastHelper.showToast(getActivity(), des);
            }
        }
    }

    //更多菜单
    private void showOptionsMenu() {
        ActionSheetBuilder actionSheetBuilder = ActionSheetBuilder.create(getActivity());
        boolean isGestureOpen = Router.getService(IPasswordService.class).isGestrueOpen();
        if (isGestureOpen) {
            actionSheetBuilder.addItem(this.getString(Strings.gestureVerify), this::onGestureClick);
        }
        actionSheetBuilder.addItem(this.getString(Strings.loginVerify), this::onForgetClick)
                .addDivider()
                .addItem(this.getString(Strings.cancel), FingerprintVerifyFragment::onNoOpClick)
                .show();
    }

    private void onForgetClick(View v) {
        HashMap mapHasLogined = new HashMap();
        // Passes an empty map and routes the outcome to onSecurityResult.
        new SecurityLevelService().upgradeSecurityLevelByLoginForGesture(mapHasLogined, this::onSecurityResult);
    }

    private v_2 onSecurityResult(Integer result, Integer errorCode) {
        // Only result 0 reports success and closes the screen. Any other value leaves the user
        // here.
        if (result == 0) {
            if (resultReceiver != null) {
                resultReceiver.send(0, null);
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        return null;
    }

    private void onGestureClick(View v) {
        submitVerify();
    }

    private static void onNoOpClick(View v) {
    }

}
