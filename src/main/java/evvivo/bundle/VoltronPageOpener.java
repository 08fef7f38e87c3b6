package evvivo.bundle;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import bundle.args.BasePage;
import router2.RouterCallback;
import router2.ServiceLocator;

/**
 * Page type "voltron" (PageFactory): opened as an activity only, and only with a pageName, which
 * is also handed on as "business", in the arguments and in the page scheme the bundle loader reads it from.
 */
public class VoltronPageOpener extends BasePage {

    public VoltronPageOpener(String url, FragmentActivity activity, boolean standalone, RouterCallback callback) {
        super(activity, url, standalone, callback);
    }

    @Override
    protected void openPlugin(Activity activity, Bundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString("pageName"))) return;
        bundle.putString("business", bundle.getString("pageName"));
        bundle.putString("page_scheme", Uri.parse(bundle.getString("page_scheme")).buildUpon().appendQueryParameter("business", bundle.getString("pageName")).toString());
        ServiceLocator.startActivity(activity, "/pageentity/activity/voltron_page", bundle, callback);
    }

    @Override
    protected Fragment createFragment(Bundle bundle) {
        return null;
    }
}
