/*
 * Opens a Voltron page only by navigating to an activity route; createFragment returns null.
 */
package app.evvivo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.window.BasePage;

import router.PageParams;
import router.Router;

public class VoltronPage extends BasePage {


    public VoltronPage(Activity activity, String schema, FragmentActivity fragmentActivity, boolean isFullPage, PageParams pageParams) {
        super(activity, schema, fragmentActivity, isFullPage, pageParams);
    }

    @Override
    protected Fragment createFragment(Bundle bundle) {
        return null;
    }

    @Override
    protected void showInActivity(Activity activity, Bundle bundle) {
        // Without a non-empty pageName nothing opens; otherwise that value is copied to the
        // "business" key before navigating, e.g. pageName=home also adds business=home.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("pageName"))) return;
        bundle.putString("business", bundle.getString("pageName"));
        Router.navigate(activity, "/pageentity/activity/voltron_page", bundle, pageParams);
    }
}
