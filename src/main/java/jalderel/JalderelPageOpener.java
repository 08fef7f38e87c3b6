package jalderel;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import bundle.args.BasePage;
import router2.RouterCallback;
import router2.ServiceLocator;

/**
 * Page type "jalderel" (PageFactory): a Kuikly page, opened as its activity with the URL's query
 * parameters as arguments; it has no fragment form.
 */
public class JalderelPageOpener extends BasePage {

    public JalderelPageOpener(String url, FragmentActivity activity, boolean standalone, RouterCallback callback) {
        super(activity, url, standalone, callback);
    }

    @Override
    protected void openPlugin(Activity activity, Bundle bundle) {
        ServiceLocator.startActivity(activity, "/pageentity/activity/lct_jalderel", bundle, callback);
    }

    @Override
    protected Fragment createFragment(Bundle bundle) {
        return null;
    }
}
