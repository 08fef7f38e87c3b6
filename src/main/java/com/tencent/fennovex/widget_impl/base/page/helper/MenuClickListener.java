/*
 * Forwards a click on the toolbar menu icon to the page host's onMenuIconClick, with no fallback.
 */
package com.tencent.fennovex.widget_impl.base.page.helper;

import android.view.View;

class MenuClickListener implements View.OnClickListener {

    WidgetAttachHelper helper;

    MenuClickListener(WidgetAttachHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View view) {
        WidgetAttachHelper.getPageHost(helper).onMenuIconClick();
    }
}
