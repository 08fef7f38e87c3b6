/*
 * Uses LctEvvivoFragment as the page content and passes the launching intent's extras to it as
 * arguments. Pull-to-refresh stays disabled through the parent's hook.
 */
package com.tencent.fortuneplat.pageentity_impl.evvivo.lcthippy;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.fortuneplat.pageentity_impl.evvivo.evvivo.EvvivoActivity;

import app.evvivo.fragment.LctEvvivoFragment;
import f.h.g.f0.page.state.PageState;

@Route(path = "/pageentity/activity/lct_evvivo")
public class LctEvvivoActivity extends EvvivoActivity {


    @Override
    public void configWidgetHook(PageState pageState) {
        super.configWidgetHook(pageState);
    }

    @Override
    public Fragment createFragment() {
        Fragment fragment = new LctEvvivoFragment();
        // This runs from the parent's onCreate, so the intent is set; if it has no extras, the
        // fragment gets null arguments.
        Bundle parameters = getIntent().getExtras();

        fragment.setArguments(parameters);
        return fragment;
    }

}
