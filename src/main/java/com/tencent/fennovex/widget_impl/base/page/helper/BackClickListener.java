/*
 * Handles a click on the toolbar's left icon. If the page host's onNaviBarLeftIconClick returns
 * true, the click is consumed; otherwise the host activity is finished unless it is already
 * finishing.
 */
package com.tencent.fennovex.widget_impl.base.page.helper;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    WidgetAttachHelper helper;

    BackClickListener(WidgetAttachHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View view) {
        if (WidgetAttachHelper.getPageHost(helper).onNaviBarLeftIconClick()) return;
        if (!WidgetAttachHelper.getPageHost(helper).getPageActivity().isFinishing())
            WidgetAttachHelper.getPageHost(helper).getPageActivity().finish();
    }
}
