/*
 * Opens a page by URL through ServiceLocator; openPlugin stores a scheme-prefixed URL in the
 * bundle, then routes with the scheme stripped.
 */
package app.page;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import bundle.args.BasePage;
import router2.RouterCallback;
import router2.ServiceLocator;

public class FragmentPageOpener extends BasePage {


    public FragmentPageOpener(String url, FragmentActivity activity, boolean animated, RouterCallback callback) {
        super(activity, url, animated, callback);
    }


    @Override
    protected void openPlugin(Activity activity, Bundle bundle) {
        bundle.putString("page_scheme", url.startsWith("lct://") ? url : "lct:/" + url);
        String targetUrl=url;
        if (targetUrl.startsWith("lct://")) {
            // strip the scheme, keep the path with a leading slash
            targetUrl ="/" + targetUrl.substring(6);
        }

        // A URL that never had the prefix is routed unchanged, for example "/home" stays "/home".
        ServiceLocator.open(activity, targetUrl, bundle, callback);



    }

    @Override
    protected void onPrepare(Bundle bundle) {

    }

    @Override
    protected Fragment createFragment(Bundle bundle) {
        // Returns null, because the page is opened through openPlugin instead.
        return null;
    }
}
