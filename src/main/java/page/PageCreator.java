/*
 * Factory contract that builds either a single Page or a PageGroup from a page key, the
 * activities, a process flag and PageParams.
 */
package page;

import android.app.Activity;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import router.PageParams;

public interface PageCreator {
    Page createPage(String pageKey, Activity activity, String schemeHost, FragmentActivity parentActivity, boolean isMainProcess,
                    PageParams params);

    /**
     * The group's child page entries arrive as string pairs in pagesKeys.
     */
    PageGroup createPageGroup(String pageKey, Activity activity, ArrayList<Pair<String, String>> pagesKeys,
                              FragmentActivity parentActivity, boolean isMainProcess, PageParams params);
}
