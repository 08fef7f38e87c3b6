/*
 * Contract for a Fragment-backed page that takes its host activity as a weak reference, creates or
 * duplicates Page instances, and reports events to a listener.
 */
package page;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.fennovex.page_impl.IPageService;

import java.lang.ref.WeakReference;

public interface Page {
    Fragment getFragment();

    void bindActivity(WeakReference<FragmentActivity> weakReference);

    Page create();

    Page duplicate();

    void setListener(IPageService.PageEventListener pageEventListener);
}
