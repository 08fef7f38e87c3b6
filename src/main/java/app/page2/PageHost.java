package app.page2;

import androidx.fragment.app.Fragment;

import com.tencent.fennovex.page.IPageService;

import java.lang.ref.WeakReference;

/**
 * Contract for a hosted page: its Fragment, its parent page and a create method.
 */
public interface PageHost {
    void setPageListener(IPageService.PageEventListener listener);
    Fragment getFragment();
    void setHostRef(WeakReference pageRef);
    PageHost getParentPage();
    PageHost create();
}
