package app.evvivo;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.window.BasePage;

import router.PageParams;
import router.Router;

/**
 * Opens the Evvivo container either as an activity or as a fragment. Both are looked up through
 * router paths under /pageentity.
 */
public class LctEvvivoPage extends BasePage {
    @Override
    protected void showInActivity(Activity activity, Bundle bundle) {
        Router.navigate(activity, "/pageentity/activity/lct_evvivo", bundle, pageParams);
    }

    @Override
    protected void onPrepareBundle(Bundle bundle) {

    }

    @Override
    protected Fragment createFragment(Bundle bundle) {
        // The caller's bundle becomes the fragment's arguments unchanged.
        Fragment fragment = Router.getFragment("/pageentity/fragment/lct_evvivo");
        fragment.setArguments(bundle);
        return fragment;
    }

    public LctEvvivoPage(Activity activity, String schema, FragmentActivity fragmentActivity, boolean isFullPage, PageParams pageParams) {
        super(activity, schema, fragmentActivity, isFullPage, pageParams);
    }
}
