/*
 * Shows one fragment as the page content, with pull-to-refresh turned off. onCreate asks
 * createFragment for that fragment after the base setup and keeps the result in contentFragment,
 * so subclasses change the content only by overriding createFragment.
 */
package com.tencent.fortuneplat.pageentity_impl.evvivo.evvivo;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;

import f.h.g.f0.page.state.PageState;

@Route(path = "/pageentity/activity/evvivo")
public class EvvivoActivity extends BaseActivity {

    @Nullable
    public Fragment contentFragment;

    @Override
    public void configWidgetHook(PageState pageState) {
        // Subclasses that call super keep pull-to-refresh disabled as well.
        pageState.pullRefresh.enabled.setValue(false);
    }

    /**
     * Subclasses override this to supply their own fragment; returning null falls back to a plain
     * EvvivoFragment.
     */
    public Fragment createFragment(){
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentFragment = createFragment();
        if (contentFragment == null){
            contentFragment = new EvvivoFragment();
        }
        // The Fragment taken here relies on an overload that BaseActivity supplies, since a plain
        // Activity only accepts a layout or a view.
        setContentView(contentFragment);
    }

}
