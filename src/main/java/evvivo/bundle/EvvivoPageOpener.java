package evvivo.bundle;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import bundle.args.BasePage;
import router2.RouterCallback;
import router2.ServiceLocator;

/**
 * Page type "evvivo" (PageFactory): a Hippy bundle page, opened as the Evvivo activity when
 * standalone, else as the Evvivo fragment. The URL's query parameters are the page arguments.
 */
public class EvvivoPageOpener extends BasePage {

    public EvvivoPageOpener(String url, FragmentActivity activity, boolean standalone, RouterCallback callback) {
        super(activity, url, standalone, callback);
    }

    @Override
    protected void openPlugin(Activity activity, Bundle bundle) {
        ServiceLocator.startActivity(activity, "/pageentity/activity/lct_evvivo", bundle, callback);
    }

    @Override
    protected Fragment createFragment(Bundle bundle) {
        Fragment fragment = ServiceLocator.newFragment("/pageentity/fragment/lct_evvivo");
        fragment.setArguments(bundle);
        return fragment;
    }
}
