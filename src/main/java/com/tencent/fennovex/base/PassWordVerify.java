/*
 * Password check service registered with the router. It reads the fingerprint and gesture switches
 * from the IPasswordService obtained through ServiceLocator. When a check is due, it opens the
 * fingerprint or gesture login screen with the flag as auth plus title and tip extras. A non-null
 * ResultReceiver rides along as the callback extra so the screen can report back. When no screen
 * opens, a code is sent straight to the receiver instead.
 */
package com.tencent.fennovex.base;

import android.os.ResultReceiver;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fennovex.api.IPasswordService;
import com.tencent.fennovex.api.IPasswordVerify;

import router2.ServiceLocator;

import app.common2.AppContext;

import app.system.BiometricHelper;

import router.Router;

@Route(path = "/passwordverify/service/passwordverify")
public class PassWordVerify extends BaseService implements IPasswordVerify {

    @Override
    public boolean needVerify() {
        // True if either switch is on, regardless of whether biometric hardware is ready.
        IPasswordService iPasswordService = (IPasswordService) ServiceLocator.getService(IPasswordService.class);
        return iPasswordService.isFingerprintOpen() || iPasswordService.isGestrueOpen();
    }

    @Override
    public void verifyByFinger(String title0, String title1, int flag, ResultReceiver callback) {
        // With fingerprint off, -1 is sent at once and nothing opens. This path skips the send
        // when callback is null.
        if (!((IPasswordService) ServiceLocator.getService(IPasswordService.class)).isFingerprintOpen()) {
            if (callback != null) {
                callback.send(-1, null);
            }
            return;
        }
        Postcard postcard = Router.getInstance().build("/password/activity/fingerprint_login")
                .withInt("auth", flag)
                .withString("title", title0)
                .withString("tip", title1);
        if (callback != null) {
            postcard.withParcelable("callback", callback);
        }
        postcard.navigation();
    }

    @Override
    public void verifyByGuesure(String title0, String title1, int flag, ResultReceiver callback) {
        // There is no switch check here: the gesture screen opens whenever this is called, with
        // guestrue_type_precheck set to true.
        Postcard postcard = Router.getInstance().build("/password/activity/gesture_login")
                .withInt("auth", flag)
                .withBoolean("guestrue_type_precheck", true)
                .withString("title", title0)
                .withString("tip", title1);
        if (callback != null) {
            postcard.withParcelable("callback", callback);
        }
        postcard.navigation();
    }

    @Override
    public void verifyForSafeLevelUpgrade(String title0, String title1, int flag, ResultReceiver callback) {
        IPasswordService iPasswordService = (IPasswordService) ServiceLocator.getService(IPasswordService.class);
        // The order of choice is fingerprint if it is on and biometrics are ready, otherwise
        // gesture if on, otherwise -1. With fingerprint off, it is gesture if on, otherwise 0. For
        // example, fingerprint on, hardware not ready and gesture off sends -1.
        if (iPasswordService.isFingerprintOpen()) {
            if (BiometricHelper.isBiometricReady(AppContext.getApplication())) {
                verifyByFinger(title0, title1, flag, callback);
            } else if (iPasswordService.isGestrueOpen()) {
                verifyByGuesure(title0, title1, flag, callback);
            } else {
                callback.send(-1, null);
            }
        } else if (iPasswordService.isGestrueOpen()) {
            verifyByGuesure(title0, title1, flag, callback);
        } else {
            callback.send(0, null);
        }
    }
}
