/*
 * Implements ITermKey by delegating to one TermDialogHelper, so term data loaded while building
 * the dialogs is reused when consent is recorded. The constructor registers a login observer, and
 * once a login reports the user as logged in, release records consent through the helper.
 */
package app.navigation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import com.cybelio.kmm.business.helper.KAppUtils;
import com.tencent.fennovex.login_api.ITermKey;

import model.CookieInfo;

import agreement.TermAgreementHelper;

import app.system.ResultCallback;

public class TermKeyProvider implements ITermKey {
    private final TermDialogHelper helper = new TermDialogHelper();

    public TermKeyProvider() {
        KAppUtils.registerLoginObserver(this, loginInfo -> onStartupEvent(loginInfo));
    }

    /**
     * Returns FALSE in every case; only a logged-in state triggers the consent write.
     */
    private Boolean onStartupEvent(CookieInfo loginInfo) {
        if (loginInfo.isLoggedIn()) {
            release();
        }
        return Boolean.FALSE;
    }

    @Override
    public void release() {
        helper.writeUserRecord();
    }

    @Override
    public void showTermsDialog(Activity activity, ResultCallback callback) {
        TermAgreementHelper.showTermDialog(this, activity, callback);
    }

    @Override
    public void showDetailDialog(
            @NonNull Activity activity,
            ITermKey.DetailDialogMode mode,
            boolean autoDismiss,
            @NonNull ResultCallback<Dialog> resultCallback) {
        this.helper.showDialog(activity, mode, autoDismiss, resultCallback);
    }

    @Override
    public @NonNull SpannableStringBuilder buildTermsText(Context context) {
        return this.helper.buildAgreementText(context);
    }

    @Override
    public void checkTermsAccepted(ResultCallback callback) {
        // The answer comes through callback, from the authorization query that fetchTermData
        // starts.
        helper.fetchTermData(callback);
    }
}
