/*
 * Checks a drawn gesture by hashing the pattern's code with PatternHasher and comparing it with
 * IPasswordService.getGesturePsd(). A match sends 0 to the callback, clears the error state and
 * finishes the host activity. Each mismatch raises the stored error count and shows the attempts
 * left; at 5 it records the error time and offers a dialog leading to identity checks. Other
 * routes, namely fingerprint, a forgotten gesture and a security upgrade, come from an action
 * sheet, or from a single forgot link when authType is 1. The forgotten-gesture route opens the
 * password-forget page with a receiver that, on code 0, clears the error state and opens the
 * setting screen in modify mode.
 */
package com.tencent.fennovex.password.gesturelock;

import android.app.Dialog;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.cybelio.kmm.business.helper.KUserInfoHelper;
import com.tencent.fennovex.api.IPasswordService;
import com.tencent.fennovex.api.IPasswordVerify;
import com.tencent.fennovex.logger.StartupStage;
import com.tencent.fennovex.statistics.LctMTAReporter;
import com.tencent.fennovex.widget.widget.dialog.AlertDialogCustom2;
import com.tencent.fennovex.widget.widget.dialog.AlertDialogHelper;

import app.common.StartupReporter;
import app.device.PatternHasher;
import app.res.AnimIds;
import app.res.ColorIds;
import app.res.ImageResIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.toast.ToastHelper;
import kotlin.Unit;
import model.UserInfo;
import actionsheet.ActionSheetBuilder;
import router2.ServiceLocator;
import security.SecurityUpgradeHelper;
import router.Router;

import java.util.HashMap;
import java.util.List;

public class GuestureUnLockFragment extends BaseVerifyFragment {
    /**
     * Zero until the pattern view first reports a nonzero layout height, then fixed.
     */
    private int patternHeight = 0;
    private IPasswordService passwordService;
    /**
     * Created in onCreateView after initViews, so the listeners installed there only use it when
     * events arrive later.
     */
    private GestureErrorTipper patternHelper;
    private LctMTAReporter reporter = new LctMTAReporter("/app/lct/pages/gesture");

    private void initViews(View view) {
        TextView switchView = view.findViewById(ViewIds.switch_view);
        // With authType 1 the switch text becomes a direct forgot link. Any other value opens the
        // action sheet instead.
        if (authType == 1) {
            switchView.setText(StringIds.STRING_FORGOT_GESTURE);
            switchView.setOnClickListener(this::onForgotClick);
        } else {
            switchView.setOnClickListener(this::onSwitchClick);
        }

        UserInfo cookieInfo = KUserInfoHelper.INSTANCE.getUserInfo();

        ImageView avatar = view.findViewById(ViewIds.avatar_view);
        // A non-empty head URL is loaded through Glide, downsampled to 100x100 in RGB_565.
        // Otherwise the bundled default avatar is shown.
        if (!TextUtils.isEmpty(cookieInfo.getHeadUrl())) {
            Glide.with(getContext().getApplicationContext())
                    .load(cookieInfo.getHeadUrl())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .override(100,100)
                    .into(avatar);
        } else {
            avatar.setImageResource(ImageResIds.default_avatar);
        }

        TextView message = view.findViewById(ViewIds.message_view);
        // Starts in the default color; a mismatch switches it to the error color.
        message.setTextColor(getResources().getColor(ColorIds.fto_default_text));

        LockPatternView patternView = view.findViewById(ViewIds.pattern_view);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternDetected(List pattern) {
                String cur = PatternHasher.hash(LockPatternView.toPatternCode(pattern));
                // Compares hashes rather than raw patterns, because only the hash is stored by the
                // setting screen.
                if (cur.equals(ServiceLocator.get(IPasswordService.class).getGesturePsd())) {
                    if (callback != null) {
                        callback.send(0, null);
                    }
                    ServiceLocator.get(IPasswordService.class).resetGestureTryOutError();

                    GuestureUnLockFragment.this.getActivity().finish();
                    // Called after finish so the exit uses ANIM_ACTIVITY_EXIT instead of the
                    // default transition.
                    GuestureUnLockFragment.this.getActivity().overridePendingTransition(0, AnimIds.ANIM_ACTIVITY_EXIT);
                } else {
                    // 错误次数+1
                    int errorCount = passwordService.getGestureErrorCount() + 1;
                    // The count is persisted, so it carries across screens. Example: a stored 2
                    // becomes 3, and the message shows the error prefix followed by 2 (5 minus 3)
                    // and "次".
                    passwordService.putGestureErrorCount(errorCount);
                    // At 5 or more no remaining-attempts text is shown. The error time is saved
                    // and the dialog appears instead.
                    if (errorCount >= 5) {
                        ServiceLocator.get(IPasswordService.class).putGestureErrorTime(System.currentTimeMillis());
                        GuestureUnLockFragment.this.showErrorDialog();
                    } else {
                        String text = getString(StringIds.STRING_ERROR_PREFIX) + (5 - errorCount) + "次";
                        message.setText(text);
                        message.setTextColor(getResources().getColor(ColorIds.fto_error_text));
                        message.startAnimation(patternHelper.getShakeAnimation());
                    }
                    // Cleared in both mismatch branches, so the next attempt always starts from an
                    // empty grid.
                    patternView.clearPattern();
                }
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternProgress(List pattern) {
            }
        });
        observeLayoutHeight(view);
        // When showLockoutTip returns true, the touch is consumed before the pattern view handles
        // it, so no pattern can be drawn.
        patternView.setOnTouchListener(
            (v, event) -> onPatternTouch(message, v, event)
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the error-count path; the other paths fetch the service from ServiceLocator
        // again.
        passwordService = ServiceLocator.get(IPasswordService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view =  inflater.inflate(LayoutIds.gesture_unlock_layout, container, false);
        initViews(view);

        patternHelper = new GestureErrorTipper(this.getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on each resume, so the message view is refreshed when the user returns to the
        // screen.
        patternHelper.showLockoutTip(getView().findViewById(ViewIds.message_view));
        StartupReporter.INSTANCE.report(StartupStage.rootPageDidFinishLoad, "/app/lct/pages/gesture");
    }


    private void observeLayoutHeight(View view) {
        LockPatternView patternView = view.findViewById(ViewIds.pattern_view);
        patternView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Guards against later layout passes once a height has been captured.
                    if (patternHeight != 0) {
                        return;
                    }
                    patternHeight = (int) patternView.getLayoutHeight();
                    if (patternHeight != 0) {
                        // The listener stays attached through layout passes that still report zero
                        // height, and removes itself only after a nonzero reading.
                        patternView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        );
    }

    private void onForgotClick(View view) {
        openForgotPassword();
    }

    private void onSwitchClick(View view) {
        showMoreMenu();
        reporter.click("app_native.gest_verify.switch_more");
    }

    private boolean onPatternTouch(TextView message, View v, MotionEvent event) {
        return patternHelper.showLockoutTip(message);
    }

    private void onFingerprintClick(View view) {
        IPasswordVerify passwordVerify = ServiceLocator.get(IPasswordVerify.class);
        // Hands off the inherited title, tip, authType and callback, then finishes at once. From
        // then on the result arrives only through the callback passed along.
        passwordVerify.verifyByFinger(title, tip, authType, callback);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void onResetClick(View view) {
        openForgotPassword();
    }

    private Unit onResetResult(Integer code, Integer level) {
        // Only code 0 clears the error state and finishes; level is not read. The method returns
        // null to satisfy the Unit return type.
        if (code == 0) {
            ServiceLocator.get(IPasswordService.class).resetGestureTryOutError();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        return null;
    }

    private void onMoreClick(View view) {
        SecurityUpgradeHelper securityUpgradeHelper = new SecurityUpgradeHelper();
        HashMap hashMap = new HashMap<>();

        // Starts the upgrade with an empty parameter map and routes the outcome to onResetResult.
        securityUpgradeHelper.upgradeSecurityLevel(hashMap, this::onResetResult);
    }

    private void showMoreMenu() {
        ActionSheetBuilder builder = ActionSheetBuilder.create(this.getActivity());
        IPasswordService passwordService = ServiceLocator.get(IPasswordService.class);
        // The fingerprint entry is added only when fingerprint is enabled, so the sheet has either
        // three or four actions.
        if (passwordService.isFingerprintOpen()) {
            builder.addAction(getString(StringIds.STRING_FINGERPRINT), this::onFingerprintClick);
        }
        builder.addAction(getString(StringIds.STRING_FORGOT_GESTURE), this::onResetClick)
                .addAction(getString(StringIds.STRING_MORE), this::onMoreClick)
                .addSeparator()
                .addAction(getString(StringIds.STRING_CANCEL), GuestureUnLockFragment::onNoopClick)
                .show();
    }

    /**
     * Does nothing itself; it serves as the click handler for the cancel entry.
     */
    private static void onNoopClick(View view) {
    }

    @Override
    public String getVerifyTypeName() {
        return "手势";
    }

    protected void showErrorDialog() {
        // The 5 here matches the lockout threshold in onPatternDetected.
        String text = String.format("你已连续%s次输错手势密码，可以通过验证身份重新设置或关闭", 5);
        AlertDialogCustom2.ButtonInfo btn1 = new AlertDialogCustom2.ButtonInfo();
        btn1.text = "取消";
        // Cancel does nothing itself. Only the confirm button leads on to the forgot-password
        // flow.
        btn1.listener = GuestureUnLockFragment::onDialogCancel;

        AlertDialogCustom2.ButtonInfo btn2 = new AlertDialogCustom2.ButtonInfo();
        btn2.text = "前往验证";
        btn2.listener = this::onDialogConfirm;

        AlertDialogCustom2 dg = AlertDialogHelper.createDefaultTwoButtonDialog(
                getActivity(), "温馨提示", text,
                btn1,
                btn2
        );
        dg.show();
    }

    private static void onDialogCancel(Dialog dialog, View view) {
    }

    private void onDialogConfirm(Dialog dialog, View view) {
        openForgotPassword();
    }

    private void openForgotPassword() {
        // With a null Handler, results are delivered on the thread that sends them instead of
        // being posted. Any non-zero code is ignored.
        ResultReceiver callback = new ResultReceiver(null) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode != 0) {
                    return;
                }

                IPasswordService passwordService = ServiceLocator.get(IPasswordService.class);
                passwordService.resetGestureTryOutError();

                Router.getInstance().build("/password/activity/setting_lock")
                        .withInt("type", 1)
                        .withString("title", "修改手势密码")
                        .withString("tip", "请绘制手势密码")
                        .navigation();

                ToastHelper.showSuccess("信息核对成功，请重置手势密码");
            }
        };
        Router.getInstance().build("/password/activity/password_forget")
                .withParcelable("callback", callback)
                .navigation();
    }
}
