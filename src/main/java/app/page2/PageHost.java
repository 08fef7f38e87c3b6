package app.page2;

import androidx.fragment.app.Fragment;

import com.tencent.fennovex.page.IPageService;

import java.lang.ref.WeakReference;

/**
 * Contract for a hosted page: its Fragment, a create method and go, which shows the created page.
 */
public interface PageHost {
    void setPageListener(IPageService.PageEventListener listener);
    Fragment getFragment();
    void setHostRef(WeakReference pageRef);
    PageHost go();
    PageHost create();
}
